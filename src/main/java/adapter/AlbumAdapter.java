/*
 * Binds a list of Album objects into rows of the shared item_music_row layout, reusing
 * TrackListAdapter.Holder for its views. Each bind fills the title and an artist/song-count line,
 * loads the album cover by album id with a fallback drawable and hides the more button. It also
 * wires tap and long press to the registered AlbumClickListener, using the holder's position at
 * the moment of the click. The list is kept by reference, so after changing it the caller has to
 * notify the adapter.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.player.util.ImageLoader;
import artwork.ArtworkUtil;
import equalizer.music.player.bassboost.R;
import model.Album;

/**
 * Album rows: cover, title, artist and song count; tap opens, long press shows the menu.
 */
public class AlbumAdapter extends RecyclerView.Adapter<TrackListAdapter.Holder> {

    public interface AlbumClickListener {
        void onItemClick(int position);

        void onItemLongClick(int position, View view);
    }

    private final FragmentActivity activity;
    private final List<Album> albums;
    /**
     * May stay null; clicks are then ignored.
     */
    private AlbumClickListener listener;

    public AlbumAdapter(FragmentActivity activity, List<Album> albums) {
        this.activity = activity;
        this.albums = albums;
    }

    public void setOnAlbumClickListener(AlbumClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so binding is never reached for it.
        return albums == null ? 0 : albums.size();
    }

    @Override
    public TrackListAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TrackListAdapter.Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_music_row, parent, false));
    }

    @Override
    public void onBindViewHolder(final TrackListAdapter.Holder holder, int position) {
        Album album = albums.get(position);
        // Passing false keeps the title in its default colors; bind also hides the play-state
        // icon.
        holder.bind(activity, album.getTitle(), activity.getString(R.string.list_album_info, album.getArtist(), album.getSongCount()), false);
        // The cover path is looked up from the album id alone, with 0 in the other id slot;
        // no_album is the drawable ImageLoader falls back to.
        ImageLoader.load(activity, ArtworkUtil.getArtworkPath(activity, 0, album.getId()), R.drawable.no_album, 48, holder.cover);
        // This list has no per-row menu; the long press below takes that role.
        holder.more.setVisibility(View.GONE);
        holder.itemView.setOnClickListener(v -> {
            // getAdapterPosition is read at click time, not bind time, because rows can move after
            // binding; it is negative (NO_POSITION) while a row is being removed or not yet laid
            // out, and such clicks are dropped.
            if (listener != null && holder.getAdapterPosition() >= 0) {
                listener.onItemClick(holder.getAdapterPosition());
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            if (listener != null && holder.getAdapterPosition() >= 0) {
                listener.onItemLongClick(holder.getAdapterPosition(), v);
            }
            // Returning true consumes the long press even without a listener, so no plain click
            // follows it.
            return true;
        });
    }
}
