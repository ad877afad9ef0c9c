/*
 * Shows the device's albums in a list with search, a sort dialog and a letter index for fast
 * scrolling, and swaps to an empty view when no albums match. Every reload goes through
 * AlbumLoadTask. It reads the current search text, loads albums in the background and refills the
 * shared albums list in place, then updates the adapter, the count text and the index letters.
 * Reloads come from the first setup, from search changes and from broadcasts for deleted music, a
 * refresh or an album sort change. The letter index appears while scrolling and is hidden one
 * second after the last activity; the receiver and pending callbacks are dropped in onDestroyView.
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

import adapter.AlbumAdapter;
import broadcast.BroadcastActions;
import app.base.ClickableFragment;
import app.music.data.MusicDataLoader;
import dialog.SortDialog;
import equalizer.music.player.bassboost.R;
import helper.PlaylistMenuHelper;
import index.AlbumIndexUtil;
import app.player.util.ActionRunner;
import app.player.util.AppBarScrollUtil;
import app.player.util.SortSettings;
import model.Album;
import model.Song;

public class AlbumListFragment extends ClickableFragment {

    private SearchToolbar toolbar;
    private ViewGroup dataLayout;
    private AppBarLayout appBar;
    private TextView countText;
    private ImageView sortIcon, emptyIcon;
    private LetterIndexView letterIndexView;
    private LinearLayout emptyLayout;
    private TextView emptyText;
    private RecyclerView recyclerView;
    /**
     * The single list instance shared with albumAdapter. Click, scroll and letter callbacks index
     * into it, so after setup it is only cleared and refilled, never replaced.
     */
    private List<Album> albums;
    private AlbumAdapter albumAdapter;
    private MainHandler handler;
    /**
     * Posted by showLetterIndex to hide the index after the idle delay. It checks the view in case
     * it runs after the view is gone.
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
     * All three actions lead to the same full reload, which also picks up the current search text
     * and sort order.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("equalizer.music.player.bassboost.DELETE_MUSIC".equals(action)) {
                new AlbumLoadTask(AlbumListFragment.this).execute();
            } else if (BroadcastActions.getRefreshAction(context).equals(action)) {
                new AlbumLoadTask(AlbumListFragment.this).execute();
            } else if ("equalizer.music.player.bassboost.UPDATE_ALBUM_SORT".equals(action)) {
                new AlbumLoadTask(AlbumListFragment.this).execute();
            }
        }
    };

    private void setupToolbar() {
        toolbar.setTitle(getResources().getString(R.string.album));
        toolbar.setMenuBtn2(R.drawable.home_ic8_search);
        toolbar.setupToolbarGift(getActivity());

        emptyIcon.setImageResource(R.drawable.no_album);
        emptyText.setText(R.string.music_eq_tab_album_no_artist);

        albums = new ArrayList<>();
        albumAdapter = new AlbumAdapter(getActivity(), albums);
        recyclerView.setAdapter(albumAdapter);

        // The load is asynchronous, so the count set just below still shows (0); the task rewrites
        // it when the albums arrive.
        new AlbumLoadTask(this).execute();

        countText.setText(getActivity().getResources().getString(R.string.album) + "(" + albums.size() + ")");
    }

    private void setupListeners() {
        setClickListeners(sortIcon);

        toolbar.setOnToolbarListener(new SearchToolbar.ToolbarListener() {
            @Override
            public void onBackClick() {
                getActivity().onBackPressed();
            }

            @Override
            public void onMenuBtn2Click(View view) {
                toolbar.openSearch();
            }

            @Override
            public void onSearchChanged(boolean isClearing, String text) {
                // Each text change starts a new load that captures the current query; earlier
                // tasks are not cancelled.
                new AlbumLoadTask(AlbumListFragment.this).execute();
            }
        });

        albumAdapter.setOnAlbumClickListener(new AlbumAdapter.AlbumClickListener() {
            // Opens the album's tracks only when the host is MainActivity; in any other host the
            // click does nothing.
            private void openAlbum(int position) {
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).replaceMainFragment(TrackListFragment.newPlaylistInstance(albums.get(position).getTitle(), albums.get(position).getId(), 3));
                }
            }

            @Override
            public void onItemClick(int position) {
                ActionRunner.run(getActivity(), () -> openAlbum(position));
            }

            @Override
            public void onItemLongClick(int position, View view) {
                // Songs for the long-pressed album are queried on the calling thread before the
                // playlist menu is shown for them.
                List<Song> songs = MusicDataLoader.getSongsInAlbum(getActivity(), albums.get(position).getId());
                PlaylistMenuHelper.showMenu(getActivity(), view, songs);
            }
        });

        AppBarScrollUtil.bind(recyclerView, appBar);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any non-idle state, dragging or settling, shows the index and restarts its hide
                // delay.
                if (newState != RecyclerView.SCROLL_STATE_IDLE)
                    showLetterIndex();
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int position = AlbumIndexUtil.findFirstVisiblePosition(recyclerView);
                // The letter follows the first visible album and uses the album sort setting.
                // findPositionForLetter and getLetterList use the same setting, so the three stay
                // consistent.
                letterIndexView.setCurrentLetter(AlbumIndexUtil.getAlbumLetter(albums.get(position), SortSettings.getInstance().getAlbumSort()));
            }
        });

        letterIndexView.setOnLetterCallback(new LetterIndexView.OnLetterCallback() {
            @Override
            public void onLetterSelected(char letter) {
                // Finds the position for the chosen letter in the current albums list and scrolls
                // there.
                int pos = AlbumIndexUtil.findPositionForLetter(albums, letter, SortSettings.getInstance().getAlbumSort());
                AlbumIndexUtil.scrollToPosition(recyclerView, pos);
            }

            @Override
            public void onIndexTouched() {
                // Collapses the app bar at once, without animation, and keeps the index on screen
                // while it is touched.
                appBar.setExpanded(false, false);
                showLetterIndex();
            }
        });
    }

    private void registerUpdateReceiver() {
        // The filter lists the same three actions the receiver checks; an action added to one must
        // be added to the other.
        IntentFilter filter = new IntentFilter();
        filter.addAction("equalizer.music.player.bassboost.DELETE_MUSIC");
        filter.addAction(BroadcastActions.getRefreshAction(getActivity()));
        filter.addAction("equalizer.music.player.bassboost.UPDATE_ALBUM_SORT");
        getActivity().registerReceiver(receiver, filter);
    }


    private void bindViews(View view) {
        toolbar = view.findViewById(R.id.toolbar);
        dataLayout = view.findViewById(R.id.dataLayout);
        appBar = view.findViewById(R.id.app_bar);
        countText = view.findViewById(R.id.tv_num);
        sortIcon = view.findViewById(R.id.iv_sort);
        recyclerView = view.findViewById(R.id.rv_playlist);
        letterIndexView = view.findViewById(R.id.letter_index_view);
        emptyLayout = view.findViewById(R.id.emptyLayout);
        emptyIcon = view.findViewById(R.id.iv_empty);
        emptyText = view.findViewById(R.id.tv_empty);
    }

    /**
     * Gives the fragment an empty arguments bundle; it takes no parameters.
     */
    public static AlbumListFragment newInstance() {
        AlbumListFragment instance = new AlbumListFragment();

        instance.setArguments(new Bundle());

        return instance;
    }

    /**
     * Removing the pending hide before posting a new one makes the delay count from the last call.
     * Touches at 0 s and 0.6 s hide the index at 1.6 s, not at 1.0 s.
     */
    private void showLetterIndex() {
        letterIndexView.setVisibility(View.VISIBLE);
        if (handler != null) {
            handler.removeCallbacks(hideLetterRunnable);
            handler.postDelayed(hideLetterRunnable, 1000);
        }
    }

    @Override
    public void setupViews(View view) {
        // The order matters. Views are bound before setupToolbar uses them, and setupToolbar
        // creates albumAdapter before setupListeners attaches its click listener.
        handler = new MainHandler(this);
        bindViews(view);
        setupToolbar();
        setupListeners();
        registerUpdateReceiver();
    }

    @Override
    public void onViewClick(View view, int id) {
        if (id == R.id.iv_sort) {
            new SortDialog(getActivity(), 2).show();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering a receiver that was never registered throws, so the call is guarded.
        // removeCallbacksAndMessages(null) then drops any pending hide of the index.
        try {
            getActivity().unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_playlist;
    }

    /**
     * Bound to the main looper, so hideLetterRunnable runs on the UI thread. The weak reference
     * keeps queued work from holding the fragment.
     */
    private static class MainHandler extends Handler {

        private WeakReference<AlbumListFragment> fragmentRef;

        public MainHandler(AlbumListFragment fragment) {
            super(Looper.getMainLooper());
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            AlbumListFragment fragment = fragmentRef.get();
        }
    }

    private static class AlbumLoadTask extends AsyncTask<Void, Void, List<Album>> {

        private WeakReference<AlbumListFragment> fragmentRef;
        /**
         * Search text captured at construction on the calling thread; it stays null when the
         * toolbar is not searching.
         */
        private String searchQuery;

        public AlbumLoadTask(AlbumListFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
            if (fragment.toolbar != null && fragment.toolbar.isSearching())
                searchQuery = fragment.toolbar.getSearch();
        }

        @Override
        protected List<Album> doInBackground(Void... voids) {
            AlbumListFragment fragment = fragmentRef.get();
            // Returns null when the fragment was collected or detached. For a detached fragment
            // whose views are still bound, the null result shows the empty layout.
            if (fragment == null || fragment.getActivity() == null) {
                return null;
            }
            return MusicDataLoader.getAlbums(fragment.getActivity(), searchQuery);
        }

        @Override
        protected void onPostExecute(List<Album> list) {
            super.onPostExecute(list);
            AlbumListFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            // Nothing is updated unless both layouts were bound.
            if (fragment.dataLayout == null || fragment.emptyLayout == null) {
                return;
            }
            // Null or empty results switch to the empty layout and leave the previous albums in
            // the list.
            if (list != null && list.size() > 0) {
                fragment.dataLayout.setVisibility(View.VISIBLE);
                fragment.emptyLayout.setVisibility(View.GONE);

                if (fragment.albums == null) {
                    fragment.albums = new ArrayList<>();
                } else {
                    fragment.albums.clear();
                }
                fragment.albums.addAll(list);
                if (fragment.albumAdapter != null)
                    fragment.albumAdapter.notifyDataSetChanged();

                // With 12 albums loaded, the text reads as the album label followed by (12).
                if (fragment.getActivity() != null)
                    fragment.countText.setText(fragment.getActivity().getResources().getString(R.string.album) + "(" + fragment.albums.size() + ")");

                // Letters come from the fresh result with the current album sort order, the same
                // order the scroll and letter callbacks use.
                if (fragment.letterIndexView != null)
                    fragment.letterIndexView.setLetterList(AlbumIndexUtil.getLetterList(list, SortSettings.getInstance().getAlbumSort()));
            } else {
                fragment.dataLayout.setVisibility(View.GONE);
                fragment.emptyLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
