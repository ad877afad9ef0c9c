/*
 * Shows Artist, Album and Song objects mixed in one list, all in the shared item_music_row layout
 * through TrackListAdapter.Holder. The kind of each item is chosen by instanceof: Artist, then
 * Album, and anything else is cast to Song. Every row reports taps by position; only song rows
 * show a more button, which reports the Song object itself. The list is kept by reference and
 * refresh rebinds everything after the caller changes it.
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
import model.Artist;
import model.Song;

/**
 * Search results in one list: artists, albums and songs (songs have a more button).
 */
public class SearchResultAdapter extends RecyclerView.Adapter<TrackListAdapter.Holder> {

    public interface SearchItemListener {
        void onItemClick(int position);

        void onItemMenuClick(Song song, View view);
    }

    private final FragmentActivity activity;
    /**
     * Holds Artist, Album and Song objects; any other type fails the Song cast during binding.
     */
    private final List<Object> items;
    private SearchItemListener listener;

    public SearchResultAdapter(FragmentActivity activity, List<Object> items) {
        this.activity = activity;
        this.items = items;
    }

    public void setItemListener(SearchItemListener listener) {
        this.listener = listener;
    }

    public void refresh() {
        // Redraws every row, since the adapter cannot tell which items in the shared list changed.
        notifyDataSetChanged();
    }

    /** 0 song, 1 artist, 2 album. */
    public int getItemType(int position) {
        // Example: an Artist gives 1, an Album 2, and a Song falls through both checks to 0.
        Object item = items.get(position);
        if (item instanceof Artist) {
            return 1;
        }
        return item instanceof Album ? 2 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Every type inflates the same layout; distinct types only keep RecyclerView from reusing
        // a holder of one kind for another.
        return getItemType(position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public TrackListAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TrackListAdapter.Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_music_row, parent, false));
    }

    @Override
    public void onBindViewHolder(final TrackListAdapter.Holder holder, int position) {
        Object item = items.get(position);
        // Reset on every bind because holders are recycled; only the song branch shows the button
        // again.
        holder.more.setVisibility(View.GONE);
        if (item instanceof Artist) {
            Artist artist = (Artist) item;
            holder.bind(activity, artist.getName(), activity.getString(R.string.list_artist_info, artist.getAlbumCount(), artist.getSongCount()), false);
            holder.cover.setImageResource(R.drawable.no_singer);
        } else if (item instanceof Album) {
            Album album = (Album) item;
            holder.bind(activity, album.getName(), activity.getString(R.string.list_album_info, album.getArtist(), album.getSongCount()), false);
            // The cover is looked up from the album id with 0 in the other id slot, falling back
            // to no_album.
            ImageLoader.load(activity, ArtworkUtil.getArtworkPath(activity, 0, album.getId()), R.drawable.no_album, 48, holder.cover);
        } else {
            final Song song = (Song) item;
            holder.bind(activity, song.getTitle(), song.getArtist(), false);
            // Songs pass both their own id and album id for the cover, with default_cover as the
            // fallback.
            ImageLoader.load(activity, ArtworkUtil.getArtworkPath(activity, song.getId(), song.getAlbumId()), R.drawable.default_cover, 48, holder.cover);
            holder.more.setVisibility(View.VISIBLE);
            // The Song is captured here rather than a position, so the menu gets the item bound to
            // this row; the listener field is read at tap time.
            holder.more.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemMenuClick(song, v);
                }
            });
        }
        holder.itemView.setOnClickListener(v -> {
            // The position is read when tapped; a negative value during removal or before layout
            // drops the tap.
            if (listener != null && holder.getAdapterPosition() >= 0) {
                listener.onItemClick(holder.getAdapterPosition());
            }
        });
    }
}
