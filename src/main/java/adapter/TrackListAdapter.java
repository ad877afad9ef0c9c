/*
 * Binds songs to item_music_row rows and marks one row, at an index set by the caller, as playing.
 * setPlayingPosition redraws only the old and new rows, and updatePlayState redraws the playing
 * row so its icon reflects MusicPlayerHelper's current play state. The nested Holder is also used
 * by the album, artist, folder and search adapters; its bind resets the title color and hides the
 * play-state icon, so each adapter starts from a clean row. Taps, long presses and the more button
 * report the position at click time to one listener.
 */
package adapter;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.music.session.MusicPlayerHelper;
import app.player.util.ImageLoader;
import artwork.ArtworkUtil;
import equalizer.music.player.bassboost.R;
import model.Song;

/**
 * Song rows (cover, title, artist, more button); the playing row is highlighted and shows the
 * play state.
 */
public class TrackListAdapter extends RecyclerView.Adapter<TrackListAdapter.Holder> {

    public interface TrackClickListener {
        void onItemClick(int position);

        void onMoreClick(int position, View view);

        void onItemLongClick(int position);
    }

    private final FragmentActivity activity;
    private final List<Song> songs;
    /**
     * An index, not a song id; inserting or removing songs before it moves the song without
     * changing this value. indexOfSong maps an id back to an index.
     */
    private int playingPosition = -1;
    /**
     * May stay null; clicks are then ignored.
     */
    private TrackClickListener listener;

    public TrackListAdapter(FragmentActivity activity, List<Song> songs) {
        this.activity = activity;
        this.songs = songs;
    }

    public void setTrackClickListener(TrackClickListener listener) {
        this.listener = listener;
    }

    public int getPlayingPosition() {
        return playingPosition;
    }

    /** -1 clears the highlight. */
    public void setPlayingPosition(int position) {
        // Example: moving from 2 to 5 redraws rows 2 and 5; the range checks skip -1 and any index
        // past the end.
        int old = playingPosition;
        playingPosition = position;
        if (old >= 0 && old < getItemCount()) {
            notifyItemChanged(old);
        }
        if (position >= 0 && position < getItemCount()) {
            notifyItemChanged(position);
        }
    }

    /**
     * Returns the first row whose song id matches, or -1.
     */
    public int indexOfSong(long songId) {
        for (int i = 0; i < getItemCount(); i++) {
            if (songs.get(i).getId() == songId) {
                return i;
            }
        }
        return -1;
    }

    /** Redraws the play state of the playing row. */
    public void updatePlayState() {
        // Play state is read only during bind, so after play or pause this redraw is what changes
        // the icon.
        if (playingPosition >= 0 && playingPosition < getItemCount()) {
            notifyItemChanged(playingPosition);
        }
    }

    @Override
    public int getItemCount() {
        return songs == null ? 0 : songs.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_music_row, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        Song song = songs.get(position);
        // A plain index comparison with playingPosition; -1 matches no row.
        boolean playing = position == playingPosition;
        // bind hides the play-state icon, so the visibility set next must come after it.
        holder.bind(activity, song.getTitle(), song.getArtist(), playing);
        ImageLoader.load(activity, ArtworkUtil.getArtworkPath(activity, song.getId(), song.getAlbumId()),
                R.drawable.default_cover, 48, holder.cover);
        holder.playState.setVisibility(playing ? View.VISIBLE : View.GONE);
        // The icon is chosen for every row but is visible only on the playing one.
        holder.playState.setImageResource(MusicPlayerHelper.isMusicPlaying() ? R.drawable.list_ic_playing : R.drawable.list_ic_paused);
        holder.itemView.setOnClickListener(v -> {
            if (listener != null && holder.getAdapterPosition() >= 0) {
                listener.onItemClick(holder.getAdapterPosition());
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            if (listener != null && holder.getAdapterPosition() >= 0) {
                listener.onItemLongClick(holder.getAdapterPosition());
            }
            // Consumes the long press so no plain click follows it.
            return true;
        });
        holder.more.setOnClickListener(v -> {
            if (listener != null && holder.getAdapterPosition() >= 0) {
                listener.onMoreClick(holder.getAdapterPosition(), v);
            }
        });
    }

    /** One row of item_music_row, shared by the library list adapters. */
    public static class Holder extends RecyclerView.ViewHolder {
        /**
         * Public so the other adapters in this package can fill and hide them.
         */
        public final ImageView cover, playState, more;
        public final TextView title, subtitle;
        /**
         * Captured at construction, before any highlight, so bind can restore the layout's own
         * colors when a highlighted holder is recycled.
         */
        private final ColorStateList titleColors;

        public Holder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.iv_cover);
            playState = itemView.findViewById(R.id.iv_play_state);
            more = itemView.findViewById(R.id.iv_more);
            title = itemView.findViewById(R.id.tv_title);
            subtitle = itemView.findViewById(R.id.tv_subtitle);
            titleColors = title.getTextColors();
        }

        public void bind(FragmentActivity activity, String titleText, String subtitleText, boolean highlighted) {
            title.setText(titleText);
            subtitle.setText(subtitleText);
            // Both branches set a color, so a recycled row never keeps a previous row's highlight.
            if (highlighted) {
                title.setTextColor(ContextCompat.getColor(activity, R.color.list_playing_text));
            } else {
                title.setTextColor(titleColors);
            }
            // Hidden for every caller; TrackListAdapter shows it again for the playing row after
            // bind.
            playState.setVisibility(View.GONE);
        }
    }
}
