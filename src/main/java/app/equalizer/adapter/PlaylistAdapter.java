/*
 * Binds Playlist objects to item_playlist rows with a name and a song-count line, and reports row
 * taps and more-button taps to one listener. Click handlers are made anew on each bind and read
 * the holder's position at tap time. Holder and its fields are public, so a subclass in another
 * package can change a row after super.onBindViewHolder; PlaylistChooserAdapter does this to hide
 * the more button.
 */
package app.equalizer.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import equalizer.music.player.bassboost.R;
import model.Playlist;

/** Rows of the playlist screen: name, song count and a "more" button. */
public class PlaylistAdapter extends RecyclerView.Adapter<PlaylistAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(int position);

        void onMoreClick(int position, View view);
    }

    protected final FragmentActivity activity;
    private final List<Playlist> playlists;
    /**
     * Only one listener is kept; a later setOnItemClickListener call replaces it.
     */
    private OnItemClickListener listener;

    public PlaylistAdapter(FragmentActivity activity, List<Playlist> playlists) {
        this.activity = activity;
        this.playlists = playlists;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with the activity, not the parent's context.
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.item_playlist, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Playlist playlist = playlists.get(position);
        holder.name.setText(playlist.getName());
        holder.count.setText(activity.getString(R.string.playlist_song_count, playlist.getSongCount()));
        // Captures the holder, not position, so the callback gets the position the row has when
        // tapped.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // No NO_POSITION check here: a tap during a removal can pass -1 to the listener.
                listener.onItemClick(holder.getAdapterPosition());
            }
        });
        holder.more.setOnClickListener(v -> {
            if (listener != null) {
                listener.onMoreClick(holder.getAdapterPosition(), v);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return playlists == null ? 0 : playlists.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final TextView name;
        public final TextView count;
        public final ImageView more;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_name);
            count = itemView.findViewById(R.id.tv_count);
            more = itemView.findViewById(R.id.iv_more);
        }
    }
}
