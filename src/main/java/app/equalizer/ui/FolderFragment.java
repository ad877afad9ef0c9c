/*
 * Shows the folder list with a count, an empty-state view and a fast-scroll letter index.
 * setupViews creates the handler, binds the views, builds the adapter over the shared folders
 * list, starts LoadFoldersTask, wires the listeners and registers a broadcast receiver, in that
 * order. Three broadcast actions each trigger a full reload; there is no search. Tapping a folder
 * opens a track list for its path, and the more button shows a playlist menu for that folder's
 * songs. A main-looper handler hides the letter index one second after the last scroll or index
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

import adapter.FolderAdapter;
import app.base.ClickableFragment;
import broadcast.BroadcastActions;
import app.music.data.MusicDataLoader;
import dialog.SortDialog;
import equalizer.music.player.bassboost.R;
import helper.PlaylistMenuHelper;
import index.AlbumIndexUtil;
import model.Folder;
import model.Song;
import app.player.util.ActionRunner;
import app.player.util.AppBarScrollUtil;
import app.player.util.SortSettings;

/**
 * 文件夹列表页面
 */
public class FolderFragment extends ClickableFragment {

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
     * The same instance is handed to the adapter. LoadFoldersTask clears and refills it while it
     * is non-null, so the adapter picks up each reload after notifyDataSetChanged.
     */
    private List<Folder> folders;
    private FolderAdapter adapter;

    /**
     * showLetterIndex reposts this runnable, so the hide happens 1000 ms after the latest scroll
     * or index touch.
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
     * Each action added in registerUpdateReceiver reloads the folders, and any other action is
     * ignored. The refresh action is rebuilt from the receiving context on every call.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("equalizer.music.player.bassboost.DELETE_MUSIC".equals(action)) {
                new LoadFoldersTask(FolderFragment.this).execute();
                return;
            }
            if (BroadcastActions.getRefreshAction(context).equals(action)) {
                new LoadFoldersTask(FolderFragment.this).execute();
                return;
            }
            if ("equalizer.music.player.bassboost.UPDATE_FOLDER_SORT".equals(action)) {
                new LoadFoldersTask(FolderFragment.this).execute();
                return;
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.fragment_playlist;
    }

    /**
     * setupFolderHeader and setupListeners use these fields without null checks, so this method
     * runs first.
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

    public static FolderFragment newInstance()
    {
        FolderFragment fragment = new FolderFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The adapter is attached to a new empty list before the load starts, so the task's results
     * fill the list the adapter already holds.
     */
    private void setupFolderHeader() {
        toolbar.setTitle(getResources().getString(R.string.folder));
        toolbar.setupToolbarGift(getActivity());
        emptyIcon.setImageResource(R.drawable.no_folder);
        emptyText.setText(R.string.music_eq_lbl_no_folders);
        folders = new ArrayList<>();
        adapter = new FolderAdapter(getActivity(), folders);
        recyclerView.setAdapter(adapter);
        new LoadFoldersTask(this).execute();
        // The load is still running at this point, so the count shows 0 until onPostExecute writes
        // the real size.
        countText.setText(getActivity().getResources().getString(R.string.folder) + "(" + folders.size() + ")");
    }

    /**
     * Uses the adapter created in setupFolderHeader, so it must run after that method.
     */
    private void setupListeners() {
        setClickListeners(sortButton);
        toolbar.setOnToolbarListener(new SearchToolbar.ToolbarListener() {
            @Override
            public void onBackClick() {
                getActivity().onBackPressed();
            }
        });

        adapter.setOnItemClickListener(new FolderAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                ActionRunner.run(getActivity(), () -> openFolder(position));
            }

            // Only a MainActivity host can open the folder's track list, which is built from the
            // folder's name and path. Under any other host a tap does nothing.
            private void openFolder(int position) {
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).replaceMainFragment(TrackListFragment.newPathInstance(
                            folders.get(position).getName(),
                                    folders.get(position).getPath()));
                }
            }

            @Override
            public void onMoreClick(int position, View view) {
                // Reads the folder's songs synchronously, through the minimum-duration query for
                // its path, before showing the menu.
                List<Song> songs = MusicDataLoader.getSongsWithMinDuration(getActivity(), folders.get(position).getPath());
                PlaylistMenuHelper.showMenu(getActivity(), view, songs);
            }
        });

        // AppBarScrollUtil links the app bar to list scrolling, while the listener below keeps the
        // letter index in step.
        AppBarScrollUtil.bind(recyclerView, appBar);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any non-idle scroll state shows the index and restarts its hide timer.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    showLetterIndex();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Highlights the initial of the top visible folder under the current folder sort.
                // For example, if row 5 is at the top and it maps to D, the index marks D.
                int firstVisible = AlbumIndexUtil.findFirstVisiblePosition(recyclerView);
                char currentLetter = AlbumIndexUtil.getFolderLetter(folders.get(firstVisible), SortSettings.getInstance().getFolderSort());
                letterIndexView.setCurrentLetter(currentLetter);
            }
        });

        letterIndexView.setOnLetterCallback(new LetterIndexView.OnLetterCallback() {
            @Override
            public void onIndexTouched() {
                // Collapses the app bar without animation while the index is being used.
                appBar.setExpanded(false, false);
                showLetterIndex();
            }

            @Override
            public void onLetterSelected(char letter) {
                // Uses the same folder sort as the letter list, so a selected letter lands on the
                // first folder that maps to it.
                int position = AlbumIndexUtil.findFolderPosition(folders, letter, SortSettings.getInstance().getFolderSort());
                AlbumIndexUtil.scrollToPosition(recyclerView, position);
            }
        });
    }

    @Override
    public void setupViews(View view) {
        // The handler comes first for showLetterIndex, and the receiver is registered last, once
        // the list and adapter exist.
        handler = new UiHandler(this);
        bindViews(view);
        setupFolderHeader();
        setupListeners();
        registerUpdateReceiver();
    }

    /**
     * Keeps only a weak reference, so a load that finishes late cannot hold a destroyed fragment.
     */
    private static class LoadFoldersTask extends AsyncTask<Void, Void, List<Folder>> {
        private WeakReference<FolderFragment> fragmentRef;

        public LoadFoldersTask(FolderFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        protected List<Folder> doInBackground(Void[] voids) {
            FolderFragment fragment = fragmentRef.get();
            // Returns null when the fragment is gone or detached, and onPostExecute then shows the
            // empty layout.
            if (fragment != null && fragment.getActivity() != null) {
                return MusicDataLoader.getFolders(fragment.getActivity());
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<Folder> folderList) {
            super.onPostExecute(folderList);
            FolderFragment fragment = fragmentRef.get();
            if (fragment == null) return;
            // Skips all UI work when the views were never bound.
            if (fragment.dataLayout == null || fragment.emptyLayout == null) return;
            // Null or empty results switch to the empty layout and leave the previous list, count
            // and letters untouched.
            if (folderList == null || folderList.size() <= 0) {
                fragment.dataLayout.setVisibility(View.GONE);
                fragment.emptyLayout.setVisibility(View.VISIBLE);
                return;
            }
            fragment.dataLayout.setVisibility(View.VISIBLE);
            fragment.emptyLayout.setVisibility(View.GONE);
            // Refilling in place keeps the adapter's instance. A new list is made only when the
            // field is null.
            if (fragment.folders == null) {
                fragment.folders = new ArrayList<>();
            } else {
                fragment.folders.clear();
            }
            fragment.folders.addAll(folderList);
            if (fragment.adapter != null) {
                fragment.adapter.notifyDataSetChanged();
            }
            if (fragment.getActivity() != null) {
                fragment.countText.setText(fragment.getActivity().getResources().getString(R.string.folder) + "(" + fragment.folders.size() + ")");
            }
            if (fragment.letterIndexView != null) {
                // Letters are rebuilt from this result with the current folder sort, matching what
                // findFolderPosition uses.
                fragment.letterIndexView.setLetterList(AlbumIndexUtil.getFolderLetters(folderList, SortSettings.getInstance().getFolderSort()));
            }
        }
    }

    /**
     * Removing the pending hide before posting a new one means repeated calls delay the hide
     * instead of queueing several.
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
            new SortDialog(getActivity(), 4).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration from setupViews. Any exception, such as the one for a receiver
        // that was never registered, is printed and ignored.
        try {
            getActivity().unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (handler != null) {
            // Dropping all callbacks cancels a pending hide runnable.
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void registerUpdateReceiver() {
        // Registers exactly the three actions the receiver tests for, on the activity rather than
        // on the fragment.
        IntentFilter filter = new IntentFilter();
        filter.addAction("equalizer.music.player.bassboost.DELETE_MUSIC");
        filter.addAction(BroadcastActions.getRefreshAction(getActivity()));
        filter.addAction("equalizer.music.player.bassboost.UPDATE_FOLDER_SORT");
        getActivity().registerReceiver(receiver, filter);
    }
    /**
     * Main-looper handler that holds the fragment weakly. showLetterIndex posts the delayed hide
     * through it.
     */
    private static class UiHandler extends Handler {
        private WeakReference<FolderFragment> fragmentRef;

        public UiHandler(FolderFragment fragment) {
            super(Looper.getMainLooper());
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FolderFragment fragment = fragmentRef.get();
        }
    }

}
