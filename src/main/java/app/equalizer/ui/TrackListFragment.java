/*
 * Shows the songs of one source, loads them off the main thread with TrackLoadTask, and keeps them
 * in sync with player and library broadcasts. setupViews binds the views, creates the adapter over
 * the fragment's tracks list, starts the first load and registers the receiver. Each load result
 * is copied into that same list, so the adapter sees it after notifyDataSetChanged. Every reload
 * uses the toolbar's search text at the moment the task is created. Scrolling reveals the letter
 * index and the locate button, which handler-posted runnables hide again after delays. The bulk
 * button and a long-press both open TrackBulkDialogFragment over this same list.
 */
package app.equalizer.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.letterindex.LetterIndexView;
import com.fenvaro.musicplayer5.ui.activity.MainActivity;
import com.fenvaro.musicplayer5.ui.view.SearchToolbar;
import com.google.android.material.appbar.AppBarLayout;

import adapter.TrackListAdapter;
import broadcast.BroadcastActions;
import app.player.util.AppBarScrollUtil;
import app.player.util.SortSettings;
import app.music.data.MusicDataLoader;
import dialog.SortDialog;
import equalizer.music.player.bassboost.R;
import helper.PlaylistMenuHelper;
import index.AlbumIndexUtil;
import app.music.session.MusicPlayerHelper;
import app.base.ClickableFragment;
import playlist.PlaylistQuery;
import store.ScanSettings;
import model.Song;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Song list for one source chosen by playlistType: 0 all songs, 1 playlist, 2 group, 3 collection,
 * 4 folder by path, 5 getAllSongsUnfiltered. It reloads or refreshes on app broadcasts.
 */
public class TrackListFragment extends ClickableFragment {

    /**
     * Created in onCreate on the main looper and used only to post the two hide runnables. Its
     * pending callbacks are cleared in onDestroy.
     */
    private FragmentHandler handler;

    private SearchToolbar toolbar;
    private ViewGroup dataLayout;
    private AppBarLayout appBarLayout;
    private ViewGroup shuffleLayout;
    private TextView shuffleText;
    private ImageView sortButton;
    private ImageView bulkButton;
    private ImageView locationButton;
    private ViewGroup emptyLayout;
    private RecyclerView recyclerView;
    private LetterIndexView letterIndexView;

    /**
     * Shared by the adapter, shuffle, item playback, the letter index and the bulk dialog. Reloads
     * clear and refill this list instead of replacing it, so the adapter keeps pointing at current
     * data.
     */
    private List<Song> tracks;
    private TrackListAdapter adapter;
    private String title;
    private String path;

    private int playlistType = 0;
    /**
     * Passed to the playlist, group and collection queries. FAVORITES_ID and RECENT_ID change
     * which toolbar buttons, sort button and letter index appear.
     */
    private long playlistId = -1;

    /**
     * Posted 1000 ms after each showLetterIndex call. The null check covers a run after the views
     * are gone.
     */
    private Runnable hideLetterRunnable = new Runnable() {
        @Override
        public void run() {
            if (letterIndexView != null) {
                letterIndexView.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Posted 3000 ms after scrolling becomes idle.
     */
    private Runnable hideLocationRunnable = new Runnable() {
        @Override
        public void run() {
            if (locationButton != null) {
                locationButton.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.fragment_track;
    }

    @Override
    public void setupViews(View view) {
        toolbar = view.findViewById(R.id.toolbar);
        dataLayout = view.findViewById(R.id.dataLayout);
        appBarLayout = view.findViewById(R.id.app_bar);
        shuffleLayout = view.findViewById(R.id.shuffleLayout);
        shuffleText = view.findViewById(R.id.tv_shuffle);
        sortButton = view.findViewById(R.id.iv_sort);
        bulkButton = view.findViewById(R.id.iv_bulk);
        locationButton = view.findViewById(R.id.iv_location);
        emptyLayout = view.findViewById(R.id.emptyLayout);
        recyclerView = view.findViewById(R.id.rv_track);
        letterIndexView = view.findViewById(R.id.letter_index_view);

        toolbar.setTitle(title);
        // The add-songs button appears only for a playlist that is neither favourites nor recent.
        // It is the only way into onMenuBtn1Click's add screen.
        if (playlistType == 1 && playlistId != ScanSettings.FAVORITES_ID && playlistId != ScanSettings.RECENT_ID) {
            toolbar.setMenuBtn1(R.drawable.home_ic_add);
        }
        toolbar.setMenuBtn2(R.drawable.home_ic8_search);
        toolbar.setupToolbarGift(getActivity());

        // The recent playlist gets no sort button, and showLetterIndex also skips the index for
        // it.
        if (playlistType == 1 && playlistId == ScanSettings.RECENT_ID) {
            sortButton.setVisibility(View.GONE);
        }

        // Each view build starts with a fresh list that the adapter holds. onPostExecute fills
        // this same object later.
        tracks = new ArrayList<>();
        adapter = new TrackListAdapter(getActivity(), tracks);
        recyclerView.setAdapter(adapter);

        // The first load. The task constructor reads the search keyword from the toolbar now, on
        // the main thread.
        new TrackLoadTask(TrackListFragment.this).execute();
        setupListeners();
        registerUpdateReceiver();
    }

    @Override
    public void onViewClick(View view, int viewId) {
        if (viewId == R.id.shuffleLayout) {
            // The repeat mode is set before shuffled playback begins over the whole loaded list.
            MusicPlayerHelper.setRepeatMode(3);
            MusicPlayerHelper.playShuffled(tracks);
        } else if (viewId == R.id.iv_sort) {
            new SortDialog(getActivity(), 0).show();
        } else if (viewId == R.id.iv_bulk) {
            // Opens the bulk sheet with context id -1. A long-press passes the tapped song's id
            // instead.
            showBulkDialog(-1);
        } else if (viewId == R.id.iv_location) {
            appBarLayout.setExpanded(false);
            // Collapses the app bar and scrolls to the adapter's playing row. Any exception from
            // the scroll is caught and logged.
            try {
                recyclerView.scrollToPosition(adapter.getPlayingPosition());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Read in onCreate, before setupViews uses these fields. Absent keys fall back to Bundle
        // defaults. Title and path instances therefore get playlistId 0, not the field's -1.
        Bundle arguments = getArguments();
        if(arguments != null) {
            title = arguments.getString("title");
            path = arguments.getString("path");
            playlistType = arguments.getInt("playlistType");
            playlistId = arguments.getLong("playlistId");
        }
        handler = new FragmentHandler(TrackListFragment.this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // The catch covers an activity that is already gone and a receiver that was never
            // registered, which happens when setupViews did not run.
            getActivity().unregisterReceiver(updateReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(handler != null) {
            // Clearing all callbacks stops the pending hide runnables from touching views after
            // destruction.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Holds the fragment weakly, so a pending load does not keep it alive. When the fragment has
     * been collected, onPostExecute does nothing.
     */
    private static class TrackLoadTask extends AsyncTask<Void, Void, List<Song>> {

        private WeakReference<TrackListFragment> fragmentRef;
        private String searchKeyword;
        /**
         * True only for loads started by the DELETE_MUSIC broadcast.
         */
        private boolean deleteMode;

        public TrackLoadTask(TrackListFragment fragment) {
            this(fragment, false);
        }

        public TrackLoadTask(TrackListFragment fragment, boolean deleteMode) {
            this.fragmentRef = new WeakReference<>(fragment);
            // The keyword is captured here so that doInBackground never touches the toolbar. It
            // stays null when the toolbar is not searching.
            if(fragment.toolbar != null && fragment.toolbar.isSearching()) {
                this.searchKeyword = fragment.toolbar.getSearch();
            }
            this.deleteMode = deleteMode;
        }

        @Override
        protected List<Song> doInBackground(Void... voids) {
            TrackListFragment fragment = fragmentRef.get();
            List<Song> result = null;
            if(fragment != null) {
                Context context = fragment.getActivity();
                if(context != null) {
                    // Selects the query by playlistType. An unknown type, or a missing activity,
                    // yields null, which onPostExecute shows as the empty layout. Type 5 ignores
                    // the keyword.
                    if (fragment.playlistType == 0) {
                        result = MusicDataLoader.searchAllSongs(context, searchKeyword);
                    } else if (fragment.playlistType == 1) {
                        result = PlaylistQuery.getPlaylistSongs(context, fragment.playlistId, searchKeyword);
                    } else if (fragment.playlistType == 2) {
                        result = MusicDataLoader.searchSongsByArtist(context, fragment.playlistId, searchKeyword);
                    } else if (fragment.playlistType == 3) {
                        result = MusicDataLoader.searchSongsInAlbum(context, fragment.playlistId, searchKeyword);
                    } else if (fragment.playlistType == 4) {
                        result = MusicDataLoader.searchSongsWithMinDuration(context, fragment.path, searchKeyword);
                    } else if (fragment.playlistType == 5) {
                        result = MusicDataLoader.getAllSongsUnfiltered(context);
                    }
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(List<Song> songs) {
            super.onPostExecute(songs);
            TrackListFragment fragment = fragmentRef.get();
            if(fragment != null) {
                // Views not bound yet means there is nothing to update, so the result is dropped.
                if (fragment.dataLayout == null || fragment.emptyLayout == null) {
                    return;
                }

                if (songs != null && songs.size() > 0) {
                    fragment.dataLayout.setVisibility(View.VISIBLE);
                    fragment.emptyLayout.setVisibility(View.GONE);

                    // Refilled in place rather than reassigned, so the adapter keeps the same list
                    // instance.
                    if (fragment.tracks == null) {
                        fragment.tracks = new ArrayList<>();
                    } else {
                        fragment.tracks.clear();
                    }
                    fragment.tracks.addAll(songs);

                    if (fragment.adapter != null) {
                        fragment.adapter.notifyDataSetChanged();
                        // Song positions may have shifted, so the playing row is looked up again
                        // by the current song's id.
                        fragment.refreshSelectedTrack();
                    }

                    if(fragment.shuffleText != null) {
                        Context context = fragment.getActivity();
                        if(context != null) {
                            // The shuffle label shows the song count. With 12 loaded songs it
                            // reads the music_eq_shuffle text followed by "(12)".
                            fragment.shuffleText.setText(context.getString(R.string.music_eq_shuffle) + "(" + fragment.tracks.size() + ")");
                        }
                    }

                    if (fragment.letterIndexView != null) {
                        // Index letters are rebuilt from the new songs under the current title
                        // sort.
                        fragment.letterIndexView.setLetterList(AlbumIndexUtil.getLetterList(songs, SortSettings.getInstance().getTitleSort()));
                    }
                } else {
                    fragment.dataLayout.setVisibility(View.GONE);
                    fragment.emptyLayout.setVisibility(View.VISIBLE);

                    // When a deletion empties a group, collection or folder list, the screen goes
                    // back. All songs, playlists and type 5 just show the empty layout.
                    if(deleteMode && (fragment.playlistType == 2 || fragment.playlistType == 3 || fragment.playlistType == 4)) {
                        if(fragment.getActivity() != null) {
                            fragment.getActivity().onBackPressed();
                        }
                    }
                }
            }
        }
    }

    /**
     * An all-songs list. No playlistId or path is stored.
     */
    public static TrackListFragment newTitleInstance(String title) {
        TrackListFragment fragment = new TrackListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putInt("playlistType", 0);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * playlistType is supplied by the caller, so this factory serves groups and collections as
     * well as playlists.
     */
    public static TrackListFragment newPlaylistInstance(String title, long playlistId, int playlistType) {
        TrackListFragment fragment = new TrackListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putLong("playlistId", playlistId);
        bundle.putInt("playlistType", playlistType);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * A folder list, type 4, queried by path.
     */
    public static TrackListFragment newPathInstance(String title, String path) {
        TrackListFragment fragment = new TrackListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("path", path);
        bundle.putInt("playlistType", 4);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void setupListeners() {
        setClickListeners(shuffleLayout, sortButton, bulkButton, locationButton);

        toolbar.setOnToolbarListener(new SearchToolbar.ToolbarListener() {
            @Override
            public void onBackClick() {
                getActivity().onBackPressed();
            }

            @Override
            public void onMenuBtn1Click(View v) {
                Context context = getActivity();
                if(context instanceof MainActivity) {
                    ((MainActivity) context).replaceMainFragment(TrackAddFragment.newInstance(playlistId));
                }
            }

            @Override
            public void onMenuBtn2Click(View v) {
                toolbar.openSearch();
            }

            // Every open, close or text change starts a fresh load with the keyword as it stands
            // now.
            @Override
            public void onSearchChanged(boolean open, String text) {
                new TrackLoadTask(TrackListFragment.this).execute();
            }
        });

        adapter.setTrackClickListener(new TrackListAdapter.TrackClickListener() {
            @Override
            public void onItemClick(int position) {
                // Tapping the playing row toggles play and pause. Any other row starts the whole
                // list at that position and marks it as playing.
                if(adapter.getPlayingPosition() == position) {
                    MusicPlayerHelper.togglePlayPause();
                } else {
                    MusicPlayerHelper.playList(tracks, position);
                    adapter.setPlayingPosition(position);
                }
            }

            @Override
            public void onMoreClick(int position, View v) {
                PlaylistMenuHelper.showMenu(getActivity(), v, tracks, position, playlistId, playlistType);
            }

            @Override
            public void onItemLongClick(int position) {
                // A long-press opens the bulk sheet with the pressed song preselected by id.
                showBulkDialog(tracks.get(position).getId());
            }
        });

        AppBarScrollUtil.bind(recyclerView, appBarLayout);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // On idle, any earlier hide post is removed and a new one queued, so only the
                // latest idle counts. Any other scroll state shows the locate button when a row is
                // playing, and shows the letter index.
                if(newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if(handler != null) {
                        handler.removeCallbacks(hideLocationRunnable);
                        handler.postDelayed(hideLocationRunnable, 3000);
                    }
                } else {
                    if (adapter.getPlayingPosition() >= 0) {
                        locationButton.setVisibility(View.VISIBLE);
                    }
                    showLetterIndex();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The highlighted letter follows the first visible song under the current title
                // sort.
                int firstPosition = AlbumIndexUtil.findFirstVisiblePosition(recyclerView);
                String currentLetter = AlbumIndexUtil.getLetter(tracks.get(firstPosition), SortSettings.getInstance().getTitleSort());
                letterIndexView.setCurrentLetter(currentLetter);
            }
        });

        letterIndexView.setOnLetterCallback(new LetterIndexView.OnLetterCallback() {
            @Override
            public void onLetterSelected(char letter) {
                // Finds the first position for the chosen letter under the current title sort and
                // scrolls there.
                int index = AlbumIndexUtil.findLetterPosition(tracks, letter, SortSettings.getInstance().getTitleSort());
                AlbumIndexUtil.scrollToPosition(recyclerView, index);
            }

            @Override
            public void onIndexTouched() {
                // Collapses the app bar without animation. Each touch restarts the one-second hide
                // timer, so the index stays visible while it is in use.
                appBarLayout.setExpanded(false, false);
                showLetterIndex();
            }
        });
    }

    /**
     * Play state and cover changes only refresh the adapter. A music-info change reloads the
     * recent playlist and only re-marks the playing row elsewhere. Info changes, refresh and sort
     * changes always reload. A delete reloads in deleteMode. A playlist update reloads only when
     * playlistType is 1.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if("equalizer.music.player.bassboost.UPDATE_PLAY_STATE".equals(action)) {
                if(adapter != null) {
                    adapter.updatePlayState();
                }
            } else if("equalizer.music.player.bassboost.UPDATE_MUSIC_INFO".equals(action)) {
                if(playlistType == 1 && playlistId == ScanSettings.RECENT_ID) {
                    new TrackLoadTask(TrackListFragment.this).execute();
                } else {
                    refreshSelectedTrack();
                }
            } else if("equalizer.music.player.bassboost.UPDATE_COVER".equals(action)) {
                if(adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else if("equalizer.music.player.bassboost.CHANGE_MUSIC_INFO".equals(action)) {
                new TrackLoadTask(TrackListFragment.this).execute();
            } else if("equalizer.music.player.bassboost.DELETE_MUSIC".equals(action)) {
                new TrackLoadTask(TrackListFragment.this, true).execute();
            } else if("equalizer.music.player.bassboost.UPDATE_PLAYLIST".equals(action)) {
                if(playlistType == 1) {
                    new TrackLoadTask(TrackListFragment.this).execute();
                }
            } else if(BroadcastActions.getRefreshAction(context).equals(action)) {
                new TrackLoadTask(TrackListFragment.this).execute();
            } else if("equalizer.music.player.bassboost.UPDATE_MUSIC_SORT".equals(action)) {
                new TrackLoadTask(TrackListFragment.this).execute();
            }
        }
    };

    private void registerUpdateReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("equalizer.music.player.bassboost.UPDATE_PLAY_STATE");
        filter.addAction("equalizer.music.player.bassboost.UPDATE_MUSIC_INFO");
        filter.addAction("equalizer.music.player.bassboost.UPDATE_COVER");
        filter.addAction("equalizer.music.player.bassboost.CHANGE_MUSIC_INFO");
        filter.addAction("equalizer.music.player.bassboost.DELETE_MUSIC");
        filter.addAction("equalizer.music.player.bassboost.UPDATE_PLAYLIST");
        // The refresh action depends on context. onReceive calls the same method to compare
        // against it.
        filter.addAction(BroadcastActions.getRefreshAction(getActivity()));
        filter.addAction("equalizer.music.player.bassboost.UPDATE_MUSIC_SORT");
        // Registered in setupViews and unregistered in onDestroy.
        getActivity().registerReceiver(updateReceiver, filter);
    }

    /**
     * Passes this list by reference and playlistType as sourceType, which the sheet uses to decide
     * whether remove is shown.
     */
    private void showBulkDialog(long contextId) {
        TrackBulkDialogFragment.newInstance(tracks, contextId, playlistId, playlistType)
                .show(getChildFragmentManager(), "TrackBulkDialogFragment");
    }

    private void showLetterIndex() {
        // The recent playlist never shows the letter index.
        if (playlistType == 1 && playlistId == ScanSettings.RECENT_ID) {
            return;
        }

        letterIndexView.setVisibility(View.VISIBLE);
        if(handler != null) {
            handler.removeCallbacks(hideLetterRunnable);
            handler.postDelayed(hideLetterRunnable, 1000);
        }
    }

    /**
     * Marks the adapter row of the current song by id, or -1 when nothing is playing. The scroll
     * listener then keeps the locate button hidden, because it requires a position of 0 or more.
     */
    private void refreshSelectedTrack() {
        if(adapter != null) {
            Song song = MusicPlayerHelper.getCurrentSong();
            if (song != null) {
                adapter.setPlayingPosition(adapter.indexOfSong(song.getId()));
            } else {
                adapter.setPlayingPosition(-1);
            }
        }
    }

    /**
     * Bound to the main looper, so the posted runnables run on the UI thread. The fragment is held
     * weakly.
     */
    private static class FragmentHandler extends Handler {

        private WeakReference<TrackListFragment> fragmentRef;

        public FragmentHandler(TrackListFragment fragment) {
            super(Looper.getMainLooper());
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            TrackListFragment fragment = fragmentRef.get();
        }
    }
}
