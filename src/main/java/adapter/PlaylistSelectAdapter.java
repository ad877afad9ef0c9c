/*
 * Plugs playlists into SelectAdapter: the playlist id is the selection key, the name and a
 * song-count line are the row texts. Taps that toggle a row are passed on to an optional
 * OnSelectionChangedListener.
 */
package adapter;

import androidx.fragment.app.FragmentActivity;

import java.util.List;

import equalizer.music.player.bassboost.R;
import model.Playlist;

/** Multi-select playlist list of the playlist bulk (delete) screen. */
public class PlaylistSelectAdapter extends SelectAdapter<Playlist> {

    public interface OnSelectionChangedListener {
        void onSelectionChanged(int position);
    }

    /**
     * May stay null; toggles are then not reported.
     */
    private OnSelectionChangedListener selectionListener;

    public PlaylistSelectAdapter(FragmentActivity activity, List<Playlist> playlists) {
        super(activity, playlists);
    }

    public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
        this.selectionListener = listener;
    }

    @Override
    long idOf(Playlist playlist) {
        // The id is the key in selectedIds; two playlists with the same id would be selected
        // together.
        return playlist.getId();
    }

    @Override
    String titleOf(Playlist playlist) {
        return playlist.getName();
    }

    @Override
    String subtitleOf(Playlist playlist) {
        return activity.getString(R.string.playlist_song_count, playlist.getSongCount());
    }

    @Override
    void selectionChanged(int position) {
        // SelectAdapter calls this after it has toggled and redrawn the row.
        if (selectionListener != null) {
            selectionListener.onSelectionChanged(position);
        }
    }
}
