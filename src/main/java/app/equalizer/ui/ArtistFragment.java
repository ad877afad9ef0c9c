/*
 * Shows the artist list with a count, an empty-state view and a fast-scroll letter index.
 * setupViews creates the handler, binds the views, builds the adapter over the shared artists
 * list, starts a background load, wires the listeners and registers a broadcast receiver, in that
 * order, because each step uses what the earlier ones made. Every reload goes through
 * LoadArtistsTask, whether it comes from a search change or one of three broadcast actions. The
 * task refills the same artists list on the main thread and then updates the count and the
 * letters. A main-looper handler hides the letter index one second after the last scroll or index
 * touch.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.letterindex.LetterIndexView;
import com.fenvaro.musicplayer5.ui.activity.MainActivity;
import com.fenvaro.musicplayer5.ui.view.SearchToolbar;
import com.google.android.material.appbar.AppBarLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import adapter.ArtistAdapter;
import app.base.ClickableFragment;
import broadcast.BroadcastActions;
import app.music.data.MusicDataLoader;
import dialog.SortDialog;
import equalizer.music.player.bassboost.R;
import helper.PlaylistMenuHelper;
import index.AlbumIndexUtil;
import model.Artist;
import model.Song;
import app.player.util.ActionRunner;
import app.player.util.AppBarScrollUtil;
import app.player.util.SortSettings;

/**
 * 歌手列表页面
 */
public class ArtistFragment extends ClickableFragment {

    private SearchToolbar toolbar;
    private ViewGroup dataLayout;
    private AppBarLayout appBar;
    private TextView countText;
    private ImageView sortButton;
    private RecyclerView recyclerView;
    private LetterIndexView letterIndexView;
    private LinearLayout emptyLayout;
    private ImageView emptyIcon;
    private TextView emptyText;

    private UiHandler handler;
    /**
     * The adapter receives this same list instance. While the list is non-null, LoadArtistsTask
     * clears and refills it rather than replacing it, so notifyDataSetChanged is enough for the
     * adapter to show each reload.
     */
    private List<Artist> artists;
    private ArtistAdapter adapter;

    /**
     * showLetterIndex removes and reposts this runnable, so the index disappears 1000 ms after the
     * most recent scroll or index touch.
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
     * Each of the three actions registered in registerUpdateReceiver starts a fresh load, and any
     * other action is ignored. The refresh action is built from the receiving context on each call
     * rather than stored.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("equalizer.music.player.bassboost.DELETE_MUSIC".equals(action)) {
                new LoadArtistsTask(ArtistFragment.this).execute();
                return;
            }
            if (BroadcastActions.getRefreshAction(context).equals(action)) {
                new LoadArtistsTask(ArtistFragment.this).execute();
                return;
            }
            if ("equalizer.music.player.bassboost.UPDATE_ARTIST_SORT".equals(action)) {
                new LoadArtistsTask(ArtistFragment.this).execute();
                return;
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.fragment_playlist;
    }

    /**
     * Must run before setupArtistList and setupListeners, which use these fields without null
     * checks.
     */
    private void bindViews(View view) {
        toolbar = view.findViewById(R.id.toolbar);
        dataLayout = view.findViewById(R.id.dataLayout);
        appBar = view.findViewById(R.id.app_bar);
        countText = view.findViewById(R.id.tv_num);
        sortButton = view.findViewById(R.id.iv_sort);
        recyclerView = view.findViewById(R.id.rv_playlist);
        letterIndexView = view.findViewById(R.id.letter_index_view);
        emptyLayout = view.findViewById(R.id.emptyLayout);
        emptyIcon = view.findViewById(R.id.iv_empty);
        emptyText = view.findViewById(R.id.tv_empty);
    }

    public static ArtistFragment newInstance()
    {
        ArtistFragment fragment = new ArtistFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Attaches the adapter to a new empty list before the load starts, so the task's results land
     * in the list the adapter already holds.
     */
    private void setupArtistList() {
        toolbar.setTitle(getResources().getString(R.string.artist));
        toolbar.setMenuBtn2(R.drawable.home_ic8_search);
        toolbar.setupToolbarGift(getActivity());
        emptyIcon.setImageResource(R.drawable.no_singer);
        emptyText.setText(R.string.music_eq_tab_artist_no_artist);
        artists = new ArrayList<>();
        adapter = new ArtistAdapter(getActivity(), artists);
        recyclerView.setAdapter(adapter);
        new LoadArtistsTask(this).execute();
        // The load is asynchronous, so this count shows the list size at this moment, which is 0.
        // onPostExecute rewrites it when the results arrive.
        countText.setText(getActivity().getResources().getString(R.string.artist) + "(" + artists.size() + ")");
    }

    /**
     * Uses the adapter from setupArtistList, so it has to run after that method.
     */
    private void setupListeners() {
        setClickListeners(sortButton);
        toolbar.setOnToolbarListener(new SearchToolbar.ToolbarListener() {
            @Override
            public void onMenuBtn2Click(View view) {
                toolbar.openSearch();
            }

            @Override
            public void onSearchChanged(boolean isSearch, String query) {
                // Each search change starts a new task. The task's constructor reads the toolbar's
                // query at that moment, so later typing leads to a later task.
                new LoadArtistsTask(ArtistFragment.this).execute();
            }

            @Override
            public void onBackClick() {
                getActivity().onBackPressed();
            }
        });

        adapter.setOnItemClickListener(new ArtistAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                ActionRunner.run(getActivity(), () -> openArtist(position));
            }

            private void openArtist(int position) {
                // Only a MainActivity host can swap in the track list; under any other host a tap
                // does nothing. The position indexes the same artists list that the adapter
                // renders.
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).replaceMainFragment(TrackListFragment.newPlaylistInstance(
                            artists.get(position).getName(),
                            artists.get(position).getId(),
                            2));
                }
            }

            @Override
            public void onMoreClick(int position, View view) {
                // Loads the artist's songs synchronously on the calling thread and then shows the
                // playlist menu for them.
                List<Song> songs = MusicDataLoader.getSongsByArtist(getActivity(), artists.get(position).getId());
                PlaylistMenuHelper.showMenu(getActivity(), view, songs);
            }
        });

        // AppBarScrollUtil ties the app bar to list scrolling, and the listener added below drives
        // the letter index.
        AppBarScrollUtil.bind(recyclerView, appBar);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Each drag or fling shows the index and restarts its hide timer. Reaching the
                // idle state lets the pending timer expire.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    showLetterIndex();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Marks the initial of the top visible artist under the current artist sort. For
                // example, if row 12 is at the top and that artist maps to M, the index highlights
                // M.
                int firstVisible = AlbumIndexUtil.findFirstVisiblePosition(recyclerView);
                Artist artist = artists.get(firstVisible);
                char currentLetter = AlbumIndexUtil.getArtistLetter(artist, SortSettings.getInstance().getArtistSort());
                letterIndexView.setCurrentLetter(currentLetter);
            }
        });

        letterIndexView.setOnLetterCallback(new LetterIndexView.OnLetterCallback() {
            @Override
            public void onIndexTouched() {
                // Collapses the app bar instantly, without animation, while the index is in use.
                appBar.setExpanded(false, false);
                showLetterIndex();
            }

            @Override
            public void onLetterSelected(char letter) {
                // Looks up the position with the same artist sort that the letter list was built
                // with, so a selected letter scrolls to its first matching row.
                int position = AlbumIndexUtil.findArtistPosition(artists, letter, SortSettings.getInstance().getArtistSort());
                AlbumIndexUtil.scrollToPosition(recyclerView, position);
            }
        });
    }

    @Override
    public void setupViews(View view) {
        // The handler is created first because showLetterIndex posts to it. The receiver comes
        // last, after the list and adapter exist for the reloads it triggers.
        handler = new UiHandler(this);
        bindViews(view);
        setupArtistList();
        setupListeners();
        registerUpdateReceiver();
    }

    /**
     * Holds the fragment weakly so that a pending load does not keep a destroyed fragment alive.
     * The query is captured once, when the task is constructed.
     */
    private static class LoadArtistsTask extends AsyncTask<Void, Void, List<Artist>> {
        private WeakReference<ArtistFragment> fragmentRef;
        private String query;

        public LoadArtistsTask(ArtistFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
            // query stays null when the toolbar is missing or not searching, and that null is
            // passed to getArtists unchanged.
            if (fragment.toolbar != null && fragment.toolbar.isSearching()) {
                query = fragment.toolbar.getSearch();
            }
        }

        @Override
        protected List<Artist> doInBackground(Void[] voids) {
            ArtistFragment fragment = fragmentRef.get();
            // Returns null when the fragment is gone or detached, and onPostExecute treats that
            // the same as an empty result.
            if (fragment != null && fragment.getActivity() != null) {
                return MusicDataLoader.getArtists(fragment.getActivity(), query);
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<Artist> artistList) {
            super.onPostExecute(artistList);
            ArtistFragment fragment = fragmentRef.get();
            if (fragment == null) return;
            // Stops when the views were never bound.
            if (fragment.dataLayout == null || fragment.emptyLayout == null) return;
            // A null or empty result only swaps in the empty layout. The previous list, adapter
            // contents, count and letters stay as they were.
            if (artistList == null || artistList.size() <= 0) {
                fragment.dataLayout.setVisibility(View.GONE);
                fragment.emptyLayout.setVisibility(View.VISIBLE);
                return;
            }
            fragment.dataLayout.setVisibility(View.VISIBLE);
            fragment.emptyLayout.setVisibility(View.GONE);
            // Refills in place so that the adapter keeps the same instance. A new list is created
            // only when none exists.
            if (fragment.artists == null) {
                fragment.artists = new ArrayList<>();
            } else {
                fragment.artists.clear();
            }
            fragment.artists.addAll(artistList);
            if (fragment.adapter != null) {
                fragment.adapter.notifyDataSetChanged();
            }
            if (fragment.getActivity() != null) {
                fragment.countText.setText(fragment.getActivity().getResources().getString(R.string.artist) + "(" + fragment.artists.size() + ")");
            }
            if (fragment.letterIndexView != null) {
                // Rebuilds the letters from the new result with the current artist sort, which
                // keeps them in step with findArtistPosition.
                fragment.letterIndexView.setLetterList(AlbumIndexUtil.getArtistLetters(artistList, SortSettings.getInstance().getArtistSort()));
            }
        }
    }

    /**
     * Removing the pending runnable before reposting it means rapid calls push the hide back
     * instead of stacking several hides.
     */
    private void showLetterIndex() {
        letterIndexView.setVisibility(View.VISIBLE);
        if (handler != null) {
            handler.removeCallbacks(hideLetterRunnable);
            handler.postDelayed(hideLetterRunnable, 1000L);
        }
    }

    @Override
    public void onViewClick(View view, int viewId) {
        if (viewId == R.id.iv_sort) {
            new SortDialog(getActivity(), 1).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Undoes the registration made in setupViews. Any exception is printed and ignored,
            // including the one thrown for a receiver that was never registered.
            getActivity().unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (handler != null) {
            // Clearing the handler drops any pending hide runnable.
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void registerUpdateReceiver() {
        // Registers the same three actions that the receiver checks. The receiver is registered on
        // the activity, not on the fragment.
        IntentFilter filter = new IntentFilter();
        filter.addAction("equalizer.music.player.bassboost.DELETE_MUSIC");
        filter.addAction(BroadcastActions.getRefreshAction(getActivity()));
        filter.addAction("equalizer.music.player.bassboost.UPDATE_ARTIST_SORT");
        getActivity().registerReceiver(receiver, filter);
    }

    /**
     * Runs posted work on the main looper and holds the fragment only weakly. showLetterIndex uses
     * it for the delayed hide.
     */
    private static class UiHandler extends Handler {
        private WeakReference<ArtistFragment> fragmentRef;

        public UiHandler(ArtistFragment fragment) {
            super(Looper.getMainLooper());
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ArtistFragment fragment = fragmentRef.get();
        }
    }
}
