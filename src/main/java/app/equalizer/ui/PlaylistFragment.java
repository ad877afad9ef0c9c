/*
 * Lists the playlists returned by PlaylistQuery under a search toolbar, and switches to an
 * empty-state layout when there are none. setupViews(View) binds the views, creates the playlists
 * list and its adapter, starts a background load, wires the toolbar and row listeners, and
 * registers a broadcast receiver. Each load copies its result into the same list object the
 * adapter was built with, then calls notifyDataSetChanged. The receiver starts a new load on any
 * of three actions and is unregistered in onDestroy.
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

import broadcast.BroadcastActions;
import app.base.ClickableFragment;
import app.equalizer.adapter.PlaylistAdapter;
import dialog.CreatePlaylistDialog;
import helper.PlaylistMenuHelper;
import playlist.PlaylistQuery;
import model.Playlist;
import app.player.util.ActionRunner;
import equalizer.music.player.bassboost.R;

public class PlaylistFragment extends ClickableFragment {
    private SearchToolbar toolbar; // 顶部工具栏
    private ViewGroup dataLayout; // 数据容器布局
    private LinearLayout emptyLayout; // 空状态布局

    private AppBarLayout appBar; // 应用栏

    private RecyclerView playlistView; // 播放列表视图

    private List<Playlist> playlists; // 播放列表数据
    private PlaylistAdapter adapter; // 播放列表适配器

    /**
     * Runs the playlist query off the main thread. The fragment is held through a WeakReference,
     * so a pending task does not keep it reachable, and a collected fragment makes both callbacks
     * do nothing.
     */
    private static class LoadPlaylistsTask extends AsyncTask<Void, Void, List<Playlist>> {
        private WeakReference<PlaylistFragment> fragmentRef;
        private String search;

        public LoadPlaylistsTask(PlaylistFragment playlistFragment) {
            fragmentRef = new WeakReference<>(playlistFragment);
            // The search term is read when the task is created, not when it runs. Outside search
            // mode it stays null, and the query receives null.
            if (playlistFragment.toolbar != null && playlistFragment.toolbar.isSearching()) {
                search = playlistFragment.toolbar.getSearch(); // 获取搜索关键词
            }
        }

        @Override
        protected List<Playlist> doInBackground(Void... params) {
            PlaylistFragment fragment = fragmentRef.get(); // 获取弱引用的Fragment
            // Returns null when the fragment is gone or detached. onPostExecute treats null the
            // same as an empty result.
            if (fragment != null) {
                Context ct = fragment.getActivity();
                if (ct != null) {
                    return PlaylistQuery.query(ct, search); // 查询播放列表
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<Playlist> playlists) {
            super.onPostExecute(playlists);
            PlaylistFragment playlistFragment = fragmentRef.get(); // 获取弱引用的Fragment
            if (playlistFragment == null) {
                return;
            }
            // A result that arrives before setupViews has found these views is dropped.
            if (playlistFragment.dataLayout == null || playlistFragment.emptyLayout == null) {
                return;
            }

            // An empty or null result shows the empty layout. The old rows stay in playlists but
            // are hidden, and the adapter is not notified.
            if (playlists == null || playlists.size() <= 0) {
                playlistFragment.dataLayout.setVisibility(View.GONE);
                playlistFragment.emptyLayout.setVisibility(View.VISIBLE);
            } else {
                playlistFragment.dataLayout.setVisibility(View.VISIBLE);
                playlistFragment.emptyLayout.setVisibility(View.GONE);
                // The list is refilled in place rather than replaced, because the adapter holds
                // this same reference. A new list object would leave the adapter showing stale
                // rows.
                if (playlistFragment.playlists == null) {
                    playlistFragment.playlists = new ArrayList<>();
                } else {
                    playlistFragment.playlists.clear();
                }
                playlistFragment.playlists.addAll(playlists);
                if (playlistFragment.adapter != null) {
                    playlistFragment.adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * 设置视图
     */
    private void setupViews() {
        // Needs toolbar and playlistView already bound by setupViews(View). playlists is created
        // before the adapter so that both share one list.
        toolbar.setTitle(getResources().getString(R.string.playlist)); // 设置标题
        toolbar.setMenuBtn1(R.drawable.home_ic_add); // 设置第一个菜单按钮图标
        toolbar.setMenuBtn2(R.drawable.ic_list_selection); // 设置第二个菜单按钮图标
        toolbar.setupToolbarGift(getActivity()); // 设置礼物按钮
        playlists = new ArrayList<>();
        adapter = new PlaylistAdapter(getActivity(), playlists); // 创建适配器
        playlistView.setAdapter(adapter); // 设置适配器

        // The result arrives later on the main thread, after the caller has also run
        // setupListeners and registered the receiver.
        new LoadPlaylistsTask(this).execute(); // 异步加载列表
    }

    /**
     * 设置监听器
     */
    private void setupListeners() {
        // Button 1 opens the create-playlist dialog. Button 2 shows the bulk-select fragment as a
        // child of this fragment.
        toolbar.setOnToolbarListener(new SearchToolbar.ToolbarListener() {
            @Override
            public void onBackClick() {
                getActivity().onBackPressed();
            }

            @Override
            public void onMenuBtn1Click(View view) {
                CreatePlaylistDialog.create(getActivity(), null).show(); // 创建播放列表
            }

            @Override
            public void onMenuBtn2Click(View view) {
                BulkSelectFragment fragment = BulkSelectFragment.newInstance();
                fragment.show(getChildFragmentManager(), "PlaylistBulkDialogFragment"); // 批量操作
            }

        });
        // The position indexes playlists, the adapter's backing list, so it names the row the user
        // saw.
        adapter.setOnItemClickListener(new PlaylistAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                ActionRunner.run(getActivity(), () -> openPlaylist(position)); // 打开播放列表
            }

            private void openPlaylist(int position) {
                // Opening only happens when the host is a MainActivity; in any other host the
                // click does nothing.
                if (getActivity() instanceof MainActivity) {
                    MainActivity activity = (MainActivity) getActivity();
                    activity.replaceMainFragment(TrackListFragment.newPlaylistInstance(playlists.get(position).getName(), playlists.get(position).getId(), 1));
                }

            }

            @Override
            public void onMoreClick(int position, View view) {
                // The popup menu is anchored to the tapped view and receives the playlist's id and
                // name.
                PlaylistMenuHelper.show(getActivity(), view, playlists.get(position).getId(), playlists.get(position).getName());
            }

        });
    }

    /**
     * Every matching broadcast starts a separate load task. When several are pending, the one that
     * finishes last decides the shown list.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("equalizer.music.player.bassboost.DELETE_MUSIC".equals(action)) {
                new LoadPlaylistsTask(PlaylistFragment.this).execute(); // 删除音乐后刷新
            } else if ("equalizer.music.player.bassboost.UPDATE_PLAYLIST".equals(action)) {
                new LoadPlaylistsTask(PlaylistFragment.this).execute(); // 更新播放列表后刷新
            } else if (BroadcastActions.getRefreshAction(context).equals(action)) {
                new LoadPlaylistsTask(PlaylistFragment.this).execute(); // 刷新列表
            }
        }
    };

    private void registerBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("equalizer.music.player.bassboost.DELETE_MUSIC"); // 注册广播
        intentFilter.addAction("equalizer.music.player.bassboost.UPDATE_PLAYLIST"); // 注册广播
        // The refresh action is computed from the activity here and from the receiving context in
        // onReceive, so both calls must produce the same string for refreshes to match.
        intentFilter.addAction(BroadcastActions.getRefreshAction(getActivity())); // 注册广播
        // Registered on the activity, so onDestroy must unregister it on that same activity.
        getActivity().registerReceiver(receiver, intentFilter); // 注册广播接收器
    }

    /**
     * 获取Fragment实例
     * @return 返回Fragment实例
     */
    public static PlaylistFragment newInstance() {
        PlaylistFragment fragment = new PlaylistFragment();
        // An empty bundle is set so getArguments() is non-null.
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void setupViews(View view) {
        toolbar = view.findViewById(R.id.toolbar);
        dataLayout = view.findViewById(R.id.dataLayout);
        appBar = view.findViewById(R.id.app_bar);
        appBar.setVisibility(View.GONE); // 隐藏应用栏
        playlistView = view.findViewById(R.id.rv_playlist);
        emptyLayout = view.findViewById(R.id.emptyLayout);
        // The order matters: setupViews() needs the bound views, and setupListeners() uses the
        // adapter that setupViews() creates.
        setupViews(); // 设置视图
        setupListeners(); // 设置监听器
        registerBroadcastReceiver(); // 注册广播

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_playlist; // 返回布局ID
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, for example when setupViews never ran.
        try {
            // The broad catch also covers getActivity() returning null at this point; either
            // failure is only printed.
            getActivity().unregisterReceiver(receiver); // 注销广播接收器

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
