/*
 * Shows search results for the query passed in the fragment's arguments, mixing artists, albums
 * and songs in one list. onCreate reads the query, and setupViews binds the views, builds the
 * adapter over the shared items list, starts a background load, wires the toolbar and item clicks,
 * and registers a receiver for music-change broadcasts. LoadSearchTask refills that same items
 * list in place and asks the adapter to refresh, so no new adapter is ever built. Tapping a song
 * plays it or toggles its playback, and tapping an artist or album opens its track list through
 * the host activity.
 */
package app.equalizer.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.musicplayer5.ui.activity.MainActivity;
import com.fenvaro.musicplayer5.ui.view.SearchToolbar;
import com.google.android.material.appbar.AppBarLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import adapter.SearchResultAdapter;
import app.base.ClickableFragment;
import broadcast.BroadcastActions;
import app.music.data.MusicDataLoader;
import helper.PlaylistMenuHelper;
import app.music.session.MusicPlayerHelper;
import app.player.util.ActionRunner;
import model.Album;
import model.Artist;
import model.Song;
import equalizer.music.player.bassboost.R;

public class SearchMusicFragment extends ClickableFragment {

    /**
     * The query is stored under "name"; onCreate reads it back into the name field, which the load
     * task passes to all three loader queries.
     */
    public static SearchMusicFragment newInstance(String name) {
        SearchMusicFragment fragment = new SearchMusicFragment();
        Bundle args = new Bundle();
        args.putString("name", name);
        fragment.setArguments(args);
        return fragment;
    }

    private SearchToolbar toolbar;
    private ViewGroup dataLayout;
    private AppBarLayout appBarLayout;
    private RecyclerView recyclerView;
    private LinearLayout emptyLayout;

    private List<Object> items;
    private SearchResultAdapter adapter;
    /**
     * Stays null when no arguments were set, and is passed to the loaders unchanged.
     */
    private String name;

    @Override
    public void setupViews(View rootView) {
        toolbar = rootView.findViewById(R.id.toolbar);
        dataLayout = rootView.findViewById(R.id.dataLayout);
        appBarLayout = rootView.findViewById(R.id.app_bar);
        // The layout is the playlist one, and its app bar is hidden here so only the search
        // toolbar and the result list show.
        appBarLayout.setVisibility(View.GONE);
        recyclerView = rootView.findViewById(R.id.rv_playlist);
        emptyLayout = rootView.findViewById(R.id.emptyLayout);

        toolbar.setTitle(getResources().getString(R.string.search_music));
        toolbar.setupToolbarGift(getActivity());
        // The list is created before the adapter is given it; later loads clear and refill it
        // rather than replacing it, so positions the adapter reports index straight into items.
        items = new ArrayList<>();
        adapter = new SearchResultAdapter(getActivity(), items);
        recyclerView.setAdapter(adapter);

        // The load starts before the listeners and receiver are set up, but its results are
        // delivered on the main thread, so they can only arrive after setupViews has returned.
        new LoadSearchTask(this).execute();
        setupListeners();
        registerUpdateReceiver();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_playlist;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null)
            name = args.getString("name");
    }

    private void setupListeners() {
        toolbar.setOnToolbarListener(new SearchToolbar.ToolbarListener() {
            @Override
            public void onBackClick() {
                getActivity().onBackPressed();
            }
        });
        adapter.setItemListener(new SearchResultAdapter.SearchItemListener() {
            @Override
            public void onItemClick(int position) {
                // item types: 0 song, 1 artist, 2 album
                if (adapter.getItemType(position) == 0) {
                    // The cast to Song relies on getItemType matching the object stored at that
                    // position, since LoadSearchTask puts artists, albums and songs into the same
                    // list.
                    Song song = (Song) items.get(position);
                    // If the tapped song has the same id as the current song, playback is only
                    // toggled; otherwise a new list holding just this song is played from index 0.
                    if (MusicPlayerHelper.getCurrentSong() != null &&
                            MusicPlayerHelper.getCurrentSong().getId() == song.getId()) {
                        MusicPlayerHelper.togglePlayPause();
                    } else {
                        List<Song> songs = new ArrayList<>();
                        songs.add(song);
                        MusicPlayerHelper.playList(songs, 0);
                    }
                } else if (adapter.getItemType(position) == 1) {
                    // The artist is looked up only when ActionRunner fires onConfirm, using the
                    // position captured at click time; artists pass 2 and albums pass 3 as the
                    // last argument of newPlaylistInstance.
                    ActionRunner.run(getActivity(), new ActionRunner.ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            Artist artist = (Artist) items.get(position);
                            // The replacement happens only when the host is MainActivity; under
                            // any other host the confirmed click does nothing.
                            if (getActivity() instanceof MainActivity) {
                                ((MainActivity) getActivity()).replaceMainFragment(TrackListFragment.newPlaylistInstance(artist.getName(), artist.getId(), 2));
                            }
                        }
                    });
                } else if (adapter.getItemType(position) == 2) {
                    ActionRunner.run(getActivity(), new ActionRunner.ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            Album album = (Album) items.get(position);
                            if (getActivity() instanceof MainActivity) {
                                ((MainActivity) getActivity()).replaceMainFragment(TrackListFragment.newPlaylistInstance(album.getName(), album.getId(), 3));
                            }
                        }
                    });
                }
            }

            @Override
            public void onItemMenuClick(Song song, View view) {
                PlaylistMenuHelper.showMenu(getActivity(), view, song);
            }
        });
    }

    /**
     * Cover updates only redraw the existing rows, while info changes, deletions and the refresh
     * action each start a fresh search. Every matching broadcast starts its own task, so several
     * broadcasts in a row run several loads, and each one clears and refills items when it
     * finishes.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("equalizer.music.player.bassboost.UPDATE_COVER".equals(action)) {
                if (adapter != null) {
                    adapter.refresh();
                }
            } else if ("equalizer.music.player.bassboost.CHANGE_MUSIC_INFO".equals(action)) {
                new LoadSearchTask(SearchMusicFragment.this).execute();
            } else if ("equalizer.music.player.bassboost.DELETE_MUSIC".equals(action)) {
                new LoadSearchTask(SearchMusicFragment.this).execute();
            } else if (BroadcastActions.getRefreshAction(context).equals(action)) {
                new LoadSearchTask(SearchMusicFragment.this).execute();
            }
        }
    };

    /**
     * The receiver is registered on the activity in setupViews and removed in onDestroy; the
     * try/catch there absorbs the exception thrown if it was never registered or the activity is
     * gone.
     */
    private void registerUpdateReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("equalizer.music.player.bassboost.UPDATE_COVER");
        filter.addAction("equalizer.music.player.bassboost.CHANGE_MUSIC_INFO");
        filter.addAction("equalizer.music.player.bassboost.DELETE_MUSIC");
        filter.addAction(BroadcastActions.getRefreshAction(getActivity()));
        getActivity().registerReceiver(updateReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            getActivity().unregisterReceiver(updateReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the fragment only weakly so a pending load does not keep a destroyed fragment alive;
     * both steps re-read the reference and do nothing useful if it has been cleared.
     */
    private static class LoadSearchTask extends AsyncTask<Void, Void, List<Object>> {
        private WeakReference<SearchMusicFragment> fragmentRef;

        public LoadSearchTask(SearchMusicFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        protected List<Object> doInBackground(Void... unused) {
            // Returns null when the fragment or its activity is gone; onPostExecute treats null
            // the same as an empty result.
            SearchMusicFragment fragment = fragmentRef.get();
            if (fragment != null && fragment.getActivity() != null) {
                List<Object> data = new ArrayList<>();
                // The same query runs against artists, albums and songs, and the results are
                // joined in that order. For example, 1 artist, 2 albums and 5 songs give the
                // artist position 0, the albums positions 1 to 2 and the songs positions 3 to 7.
                List<Artist> artists = MusicDataLoader.getArtists(fragment.getActivity(), fragment.name);
                List<Album> albums = MusicDataLoader.getAlbums(fragment.getActivity(), fragment.name);
                List<Song> songs = MusicDataLoader.searchAllSongs(fragment.getActivity(), fragment.name);
                if (!artists.isEmpty()) data.addAll(artists);
                if (!albums.isEmpty()) data.addAll(albums);
                if (!songs.isEmpty()) data.addAll(songs);
                return data;
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<Object> result) {
            super.onPostExecute(result);
            SearchMusicFragment fragment = fragmentRef.get();
            if (fragment != null) {
                // Nothing changes unless both layouts are bound. A null or empty result only swaps
                // to the empty layout and leaves the previous items in the hidden list.
                if (fragment.dataLayout != null && fragment.emptyLayout != null) {
                    if (result != null && result.size() > 0) {
                        fragment.dataLayout.setVisibility(View.VISIBLE);
                        fragment.emptyLayout.setVisibility(View.GONE);
                        if (fragment.items == null) {
                            fragment.items = new ArrayList<>();
                        } else {
                            fragment.items.clear();
                        }
                        fragment.items.addAll(result);
                        if (fragment.adapter != null) {
                            fragment.adapter.refresh();
                        }
                    } else {
                        fragment.dataLayout.setVisibility(View.GONE);
                        fragment.emptyLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }
}
