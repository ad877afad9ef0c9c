/*
 * Binds a list of songs to queue rows and hands row clicks, remove clicks and drag-handle presses
 * to one OnQueueItemListener, always passing the holder's position at the moment of the event.
 * playingIndex is the shared state: setPlayingIndex and updatePlayState redraw only the affected
 * rows through notifyRow with the PLAY_STATE payload. onBindViewHolder then recolours the title
 * and picks the playing or paused icon from MusicPlayerHelper. The list is kept as passed, not
 * copied, so changes made to it by its owner show after a notify.
 */
package app.equalizer.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.music.session.MusicPlayerHelper;
import equalizer.music.player.bassboost.R;
import model.Song;

/**
 * Rows of the queue sheet: the playing row is marked, a handle starts a drag and a button removes
 * the row. Car mode shows neither handle nor remove button.
 */
public class QueueAdapter extends RecyclerView.Adapter<QueueAdapter.Holder> {

    /**
     * Callbacks from the rows; a finger going down on the drag handle fires onItemSelected and
     * then onStartDrag, in that order.
     */
    public interface OnQueueItemListener {
        void onItemClick(int position);

        void onItemRemove(int position);

        void onItemSelected(int position);

        void onStartDrag(RecyclerView.ViewHolder viewHolder);
    }

    /**
     * Payload for notifyItemChanged; a non-empty payload lets RecyclerView rebind the same holder
     * in place instead of swapping in a new view, which is what keeps a running drag alive.
     */
    private static final Object PLAY_STATE = new Object();

    private final FragmentActivity activity;
    private final List<Song> songs;
    private final boolean carMode;
    /**
     * -1 means no row is marked; any value outside 0 to getItemCount()-1 marks nothing.
     */
    private int playingIndex = -1;
    private OnQueueItemListener listener;

    public QueueAdapter(FragmentActivity activity, List<Song> songs, boolean carMode) {
        this.activity = activity;
        this.songs = songs;
        this.carMode = carMode;
    }

    public void setOnQueueItemListener(OnQueueItemListener listener) {
        this.listener = listener;
    }

    public int getPlayingIndex() {
        return playingIndex;
    }

    /** Moves the mark; the rows are redrawn in place, so a running drag goes on. */
    public void setPlayingIndex(int index) {
        // Both the row losing the mark and the row gaining it are redrawn; moving from 2 to 5
        // rebinds rows 2 and 5, and from -1 to 0 rebinds row 0 alone because notifyRow skips -1.
        int old = playingIndex;
        playingIndex = index;
        notifyRow(old);
        notifyRow(index);
    }

    /** Redraws the playing mark after play/pause. */
    public void updatePlayState() {
        notifyRow(playingIndex);
    }

    private void notifyRow(int position) {
        // Filters out -1 and indexes past the end, so notifyItemChanged is only asked about rows
        // that exist.
        if (position >= 0 && position < getItemCount()) {
            notifyItemChanged(position, PLAY_STATE);
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.item_queue, parent, false));
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Song song = songs.get(position);
        // The mark is tied to a position, not a song, so it stays on whichever song sits at
        // playingIndex.
        boolean playing = position == playingIndex;
        holder.title.setText(song.getTitle());
        holder.artist.setText(song.getArtist());
        holder.title.setTextColor(ContextCompat.getColor(activity,
                playing ? R.color.list_playing_text : R.color.list_title));
        holder.playing.setVisibility(playing ? View.VISIBLE : View.GONE);
        // The icon follows the global play state at bind time; updatePlayState rebinds the marked
        // row to refresh it.
        holder.playing.setImageResource(MusicPlayerHelper.isMusicPlaying()
                ? R.drawable.list_ic_playing : R.drawable.list_ic_paused);
        holder.remove.setVisibility(carMode ? View.GONE : View.VISIBLE);
        holder.drag.setVisibility(carMode ? View.GONE : View.VISIBLE);
        holder.itemView.setOnClickListener(v -> {
            // The position is read when the click happens rather than captured at bind, so rows
            // moved by a drag report their current index; NO_POSITION, for a row being removed or
            // not yet laid out, drops the click.
            if (listener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                listener.onItemClick(holder.getAdapterPosition());
            }
        });
        holder.remove.setOnClickListener(v -> {
            if (listener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                listener.onItemRemove(holder.getAdapterPosition());
            }
        });
        holder.drag.setOnTouchListener((v, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN && listener != null) {
                listener.onItemSelected(holder.getAdapterPosition());
                listener.onStartDrag(holder);
            }
            // Returns false so the event also goes on to the handle view's own touch handling.
            return false;
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so notifyRow then ignores every index.
        return songs == null ? 0 : songs.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final ImageView playing;
        final TextView title;
        final TextView artist;
        final ImageView remove;
        final ImageView drag;

        Holder(View itemView) {
            super(itemView);
            playing = itemView.findViewById(R.id.iv_playing);
            title = itemView.findViewById(R.id.tv_title);
            artist = itemView.findViewById(R.id.tv_artist);
            remove = itemView.findViewById(R.id.iv_remove);
            drag = itemView.findViewById(R.id.iv_drag);
        }
    }
}
