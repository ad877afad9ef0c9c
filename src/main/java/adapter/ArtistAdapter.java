/*
 * Binds a list of Artist objects into item_music_row rows through TrackListAdapter.Holder, showing
 * the name and an album/song-count line over a fixed placeholder image. A tap on the row and a tap
 * on its more button go to one OnItemClickListener, each with the position read at click time. The
 * list is kept by reference, so the caller notifies the adapter after changing it.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import equalizer.music.player.bassboost.R;
import model.Artist;

/**
 * Artist rows: name, album and song counts and a more button.
 */
public class ArtistAdapter extends RecyclerView.Adapter<TrackListAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(int position);

        void onMoreClick(int position, View view);
    }

    private final FragmentActivity activity;
    private final List<Artist> artists;
    /**
     * May stay null; taps are then ignored.
     */
    private OnItemClickListener listener;

    public ArtistAdapter(FragmentActivity activity, List<Artist> artists) {
        this.activity = activity;
        this.artists = artists;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return artists == null ? 0 : artists.size();
    }

    @Override
    public TrackListAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TrackListAdapter.Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_music_row, parent, false));
    }

    @Override
    public void onBindViewHolder(final TrackListAdapter.Holder holder, int position) {
        Artist artist = artists.get(position);
        // The format string takes album count first, then song count; false keeps the default
        // title colors.
        holder.bind(activity, artist.getName(), activity.getString(R.string.list_artist_info, artist.getAlbumCount(), artist.getSongCount()), false);
        // Artists have no artwork lookup; every row gets the same drawable.
        holder.cover.setImageResource(R.drawable.no_singer);
        holder.itemView.setOnClickListener(v -> {
            // The position is taken when tapped; NO_POSITION (negative) during removal or before
            // layout drops the tap.
            if (listener != null && holder.getAdapterPosition() >= 0) {
                listener.onItemClick(holder.getAdapterPosition());
            }
        });
        // The tapped button view is passed along with the position.
        holder.more.setOnClickListener(v -> {
            if (listener != null && holder.getAdapterPosition() >= 0) {
                listener.onMoreClick(holder.getAdapterPosition(), v);
            }
        });
    }
}
