/*
 * Reuses PlaylistAdapter rows for choosing a playlist, adapting its two-callback listener to a
 * single PlaylistClickListener. After the parent binds each row, the more button is hidden, so
 * only whole-row taps reach the caller.
 */
package adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import java.util.List;

import app.equalizer.adapter.PlaylistAdapter;
import model.Playlist;

/** Playlist rows of the "add to playlist" dialog: a tap picks the playlist; no "more" button. */
public class PlaylistChooserAdapter extends PlaylistAdapter {

    public interface PlaylistClickListener {
        void onPlaylistClick(int position);
    }

    public PlaylistChooserAdapter(FragmentActivity activity, List<Playlist> playlists) {
        super(activity, playlists);
    }

    public void setOnPlaylistClickListener(PlaylistClickListener listener) {
        // Replaces any listener set earlier on the parent through setOnItemClickListener.
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position is whatever PlaylistAdapter passes; it does not filter out
                // RecyclerView.NO_POSITION (-1).
                listener.onPlaylistClick(position);
            }

            @Override
            public void onMoreClick(int position, View view) {
            }
        });
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // The parent fills the name, count and click handlers first; only then is the button
        // hidden.
        super.onBindViewHolder(holder, position);
        holder.more.setVisibility(View.GONE);
    }
}
