/*
 * Song version of SelectAdapter: the song id is the selection key, the title and artist the row
 * texts. It adds helpers to select a song by id from code and to find a song's row. Taps that
 * toggle a row are reported to an optional SelectionListener; selecting by id is not reported.
 */
package adapter;

import androidx.fragment.app.FragmentActivity;

import java.util.List;

import model.Song;

/** Multi-select song list of the add-tracks and bulk screens. */
public class TrackAdapter extends SelectAdapter<Song> {

    public interface SelectionListener {
        void onSelectionChanged(int position);
    }

    /**
     * May stay null; toggles are then not reported.
     */
    private SelectionListener selectionListener;

    public TrackAdapter(FragmentActivity activity, List<Song> songs) {
        super(activity, songs);
    }

    public void setSelectionListener(SelectionListener listener) {
        this.selectionListener = listener;
    }

    public List<Song> getSelectedSongs() {
        // The same list as getSelected, in list order.
        return getSelected();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void selectSongById(long id) {
        // The id is added even when no row holds it; getSelected ignores it until such a song
        // appears. The whole list is redrawn and selectionChanged is not called.
        selectedIds.add(id);
        notifyDataSetChanged();
    }

    /** Row of the song with that id, or -1. */
    public int getPositionById(long id) {
        // A linear scan that returns the first match.
        for (int i = 0; i < getItemCount(); i++) {
            if (items.get(i).getId() == id) {
                return i;
            }
        }
        return -1;
    }

    @Override
    long idOf(Song song) {
        return song.getId();
    }

    @Override
    String titleOf(Song song) {
        return song.getTitle();
    }

    @Override
    String subtitleOf(Song song) {
        return song.getArtist();
    }

    @Override
    void selectionChanged(int position) {
        if (selectionListener != null) {
            selectionListener.onSelectionChanged(position);
        }
    }
}
