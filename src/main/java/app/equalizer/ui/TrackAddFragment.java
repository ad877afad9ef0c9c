/*
 * Lets the user pick songs that are not yet in a given playlist and add them to it. onCreate reads
 * the playlist id, and setupViews builds the adapter over a tracks list that a background task
 * later fills with the songs outside that playlist. Each selection change and the select-all row
 * re-read the adapter's state to update the checkbox and the "(n)" count in the title. The
 * toolbar's confirm button adds the selected song ids, shows a toast, broadcasts UPDATE_PLAYLIST
 * and goes back.
 */
package app.equalizer.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.musicplayer5.ui.view.SearchToolbar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import adapter.TrackAdapter;
import app.base.ClickableFragment;
import hf.ToastUtil;
import app.music.data.MusicPlaylistUtils;
import helper.SongListUtils;
import playlist.PlaylistQuery;
import model.Song;
import equalizer.music.player.bassboost.R;

public class TrackAddFragment extends ClickableFragment {

    public static TrackAddFragment newInstance(long id) {
        TrackAddFragment fragment = new TrackAddFragment();
        Bundle args = new Bundle();
        args.putLong("playlistId", id);
        fragment.setArguments(args);
        return fragment;
    }

    private SearchToolbar toolbar;
    private LinearLayout trackLayout;
    private LinearLayout checkLayout;
    private CheckBox selectAllBox;
    private RecyclerView recyclerView;
    private LinearLayout emptyLayout;

    private List<Song> tracks;
    private TrackAdapter adapter;
    /**
     * Stays -1 when no arguments were set, and is passed unchanged both to the query and to the
     * add call.
     */
    private long playlistId = -1;

    @Override
    public void setupViews(View rootView) {
        toolbar = rootView.findViewById(R.id.toolbar);
        trackLayout = rootView.findViewById(R.id.trackLayout);
        emptyLayout = rootView.findViewById(R.id.emptyLayout);
        recyclerView = rootView.findViewById(R.id.rv_track);
        checkLayout = rootView.findViewById(R.id.checkLayout);
        selectAllBox = rootView.findViewById(R.id.cb_selectAll);

        // The title starts with a count of 0; refreshSelectionState rebuilds it with the current
        // count, for example "(3)" after three songs are ticked.
        toolbar.setTitle(getResources().getString(R.string.selected) + "(0)");
        toolbar.setMenuBtn1(R.drawable.home_ic_ok);
        tracks = new ArrayList<>();
        adapter = new TrackAdapter(getActivity(), tracks);
        recyclerView.setAdapter(adapter);

        new LoadTracksTask(this).execute();
        setupListeners();
    }

    @Override
    public void onViewClick(View view, int viewId) {
        // The whole row toggles select-all, then the checkbox and count are re-read from the
        // adapter so they match what it actually selected.
        if (viewId == R.id.checkLayout) {
            adapter.toggleSelectAll();
            refreshSelectionState();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_track_add;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null)
            playlistId = args.getLong("playlistId");
    }

    private void refreshSelectionState() {
        selectAllBox.setChecked(adapter.isAllSelected());
        toolbar.setTitle(getResources().getString(R.string.selected) + "(" + adapter.getSelectedSongs().size() + ")");
    }

    private void setupListeners() {
        setClickListeners(checkLayout);
        toolbar.setOnToolbarListener(new SearchToolbar.ToolbarListener() {
            @Override
            public void onBackClick() {
                getActivity().onBackPressed();
            }

            @Override
            public void onMenuBtn1Click(View view) {
                List<Song> selectedTracks = adapter.getSelectedSongs();
                if (selectedTracks != null && !selectedTracks.isEmpty()) {
                    // A result above 0 shows the added toast, and 0 or less shows the
                    // already-exists toast. The playlist broadcast and the back navigation happen
                    // in both cases.
                    int result = MusicPlaylistUtils.addSongsToPlaylist(getActivity(), SongListUtils.getSongIds(selectedTracks), playlistId);
                    if (result > 0) {
                        ToastUtil.show(getActivity(), R.string.music_eq_mi_add_to_playlist);
                    } else {
                        ToastUtil.show(getActivity(), R.string.is_exist);
                    }
                    getActivity().sendBroadcast(new Intent("equalizer.music.player.bassboost.UPDATE_PLAYLIST"));
                    getActivity().onBackPressed();
                } else {
                    // With nothing selected the screen stays open and no broadcast is sent.
                    ToastUtil.show(getActivity(), R.string.no_musics);
                }
            }
        });
        adapter.setSelectionListener(new TrackAdapter.SelectionListener() {
            // Called for each single-item toggle, keeping the select-all box and the title count
            // in step with the adapter.
            @Override
            public void onSelectionChanged(int position) {
                refreshSelectionState();
            }
        });
    }

    /**
     * Uses the same weak-reference pattern as the search loader, so a pending load does not hold a
     * destroyed fragment.
     */
    private static class LoadTracksTask extends AsyncTask<Void, Void, List<Song>> {
        private WeakReference<TrackAddFragment> fragmentRef;

        public LoadTracksTask(TrackAddFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        protected List<Song> doInBackground(Void... unused) {
            TrackAddFragment fragment = fragmentRef.get();
            if (fragment != null && fragment.getActivity() != null) {
                // Returns only songs not already in the playlist, so the add call normally
                // receives new ids; null is returned if the fragment or its activity is gone.
                return PlaylistQuery.getSongsNotInPlaylist(fragment.getActivity(), fragment.playlistId);
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<Song> result) {
            super.onPostExecute(result);
            TrackAddFragment fragment = fragmentRef.get();
            if (fragment != null) {
                // A null or empty result shows the empty layout and leaves any earlier tracks in
                // the hidden list; nothing changes if either layout is unbound.
                if (fragment.trackLayout != null && fragment.emptyLayout != null) {
                    if (result != null && result.size() > 0) {
                        fragment.trackLayout.setVisibility(View.VISIBLE);
                        fragment.emptyLayout.setVisibility(View.GONE);
                        if (fragment.tracks == null) {
                            fragment.tracks = new ArrayList<>();
                        } else {
                            fragment.tracks.clear();
                        }
                        fragment.tracks.addAll(result);
                        if (fragment.adapter != null) {
                            fragment.adapter.refresh();
                        }
                    } else {
                        fragment.trackLayout.setVisibility(View.GONE);
                        fragment.emptyLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }
}
