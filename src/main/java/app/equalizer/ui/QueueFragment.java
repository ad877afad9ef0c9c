/*
 * Shows the current play queue in a list whose rows can be dragged to reorder, removed, or tapped
 * to play, plus buttons for play mode, clearing and closing. The fragment keeps its own list,
 * queue, which refreshQueue fills from MusicPlayerHelper, and the adapter shares that same list.
 * When a drag ends, the reordered list and the adjusted playing index are stored in
 * PlayQueueHolder as a new PlayQueue; a removal instead edits the PlayQueue already held there. A
 * receiver registered in setupViews and unregistered in onDestroy reacts to three broadcast
 * actions. Car mode, read from the arguments in onCreate, hides the clear and play-mode controls.
 */
package app.equalizer.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.base.LayoutFragment;
import app.equalizer.adapter.QueueAdapter;
import queue.PlayQueueHolder;
import model.Song;
import queue.PlayQueue;
import app.music.session.MusicPlayerHelper;
import app.player.util.LyricSettings;
import equalizer.music.player.bassboost.R;

public class QueueFragment extends LayoutFragment {
    private TextView titleView, closeButton; // 标题视图和关闭按钮
    private ImageView playModeView, clearButton; // 播放模式视图和清除按钮
    private RecyclerView queueView; // 播放队列视图

    private QueueAdapter queueAdapter; // 播放队列适配器

    private List<Song> queue; // 播放队列数据
    private boolean carMode; // 是否为车载模式

    /**
     * Drags start only through startDrag from the adapter's onStartDrag callback, because
     * long-press dragging is off. Swiping is disabled, so onSwiped is never reached.
     */
    private ItemTouchHelper touchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
        @Override
        public boolean isLongPressDragEnabled() {
            return false;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // A grid layout allows drags in all four directions; a linear list allows only up and
            // down.
            boolean isGrid = recyclerView.getLayoutManager() instanceof GridLayoutManager;
            int dragFlags = isGrid
                    ? ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT
                    : ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            int swipeFlags = 0;
            return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            int fromPos = viewHolder.getAdapterPosition(); // 获取拖动项的来源位置
            int toPos = target.getAdapterPosition(); // 获取拖动项的目标位置
            // Adjacent swaps shift the rows in between by one, which equals a remove followed by
            // an insert. Example: moving 1 to 4 swaps (1,2), (2,3), (3,4); the song lands at 4 and
            // the songs that were at 2 to 4 move to 1 to 3.
            if (fromPos < toPos) {
                for (int i = fromPos; i < toPos; i++) {
                    Collections.swap(queue, i, i + 1); // 交换队列中的歌曲位置
                }
            } else {
                for (int i = fromPos; i > toPos; i--) {
                    Collections.swap(queue, i, i - 1); // 交换队列中的歌曲位置
                }
            }
            // The playing index follows its song. Example: while 3 plays, moving 1 to 4 makes it
            // 2, and moving 5 to 2 makes it 4. Dragging the playing row itself sets the index to
            // toPos. Rows moved entirely above or below it leave the index unchanged.
            int playIndex = queueAdapter.getPlayingIndex();
            if (fromPos < playIndex && toPos >= playIndex) {
                playIndex--;
            } else if (fromPos > playIndex && toPos <= playIndex) {
                playIndex++;
            } else if (fromPos == playIndex) {
                playIndex = toPos;
            }
            queueAdapter.setPlayingIndex(playIndex); // 更新播放索引
            // Only this single move is animated here; the full rebind and the holder update wait
            // until the drag goes idle.
            queueAdapter.notifyItemMoved(fromPos, toPos); // 通知适配器更新位置
            return true; // 返回true表示拖动成功
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            // Idle means the dragged row was released. The work is posted to this thread's Handler
            // so it runs after the current touch and layout pass.
            if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            queueAdapter.notifyDataSetChanged();// 更新适配器
                            // While the RecyclerView is mid-layout, the holder is not updated,
                            // although queue itself has already been reordered.
                            if (!queueView.isComputingLayout()) {
                                // The new PlayQueue wraps the fragment's own list object together
                                // with the adapter's current playing index.
                                PlayQueue playQueue = new PlayQueue(queue, queueAdapter.getPlayingIndex());
                                PlayQueueHolder.getInstance().setPlayQueue(playQueue); // 更新播放队列
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    });

    /**
     * 使用BroadcastReceiver接收播放状态更新广播
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("equalizer.music.player.bassboost.UPDATE_PLAY_STATE".equals(action)) {
                // A play-state change only refreshes the adapter's state. A music-info change
                // reloads the whole queue.
                if (queueAdapter != null) {
                    queueAdapter.updatePlayState();
                }
            } else if ("equalizer.music.player.bassboost.UPDATE_MUSIC_INFO".equals(action)) {
                refreshQueue(); // 刷新播放队列
            } else if ("equalizer.music.player.bassboost.UPDATE_PLAY_MODE".equals(action)) {
                updatePlayModeIcon(); // 更新播放模式图标
            }
        }
    };

    /**
     * 刷新播放队列数据
     */
    private void refreshQueue() {
        updatePlayModeIcon();
        // When the helper returns null, only the play-mode icon has changed. Otherwise queue is
        // refilled in place so that the adapter keeps the same reference.
        List<Song> songs = MusicPlayerHelper.getQueue(); // 获取当前播放队列
        if (songs != null) {
            if (queue == null) {
                queue = new ArrayList<>();
            } else {
                queue.clear(); // 清空原有队列
            }
            queue.addAll(songs);
            if (queueAdapter != null) {
                queueAdapter.notifyDataSetChanged();
                queueAdapter.setPlayingIndex(MusicPlayerHelper.getCurrentIndex());
            }
            if (queueView != null) {
                // The list scrolls to the song the player reports as current.
                queueView.scrollToPosition(MusicPlayerHelper.getCurrentIndex());
            }
            if (titleView != null) {
                // The title shows the count, for example the queue label followed by "(12)" for
                // twelve songs.
                titleView.setText(getResources().getString(R.string.music_eq_queue) + "(" + queue.size() + ")");
            }
        }
    }

    private void setupListeners() {
        // These three clicks reach onViewClick, which dispatches on the view id.
        setClickListeners(playModeView, clearButton, closeButton); // 设置按钮的点击事件
        queueAdapter.setOnQueueItemListener(new QueueAdapter.OnQueueItemListener() {
            @Override
            public void onItemClick(int position) {
                // Tapping the row that is already playing toggles pause. Any other row starts
                // playback there, and the row is marked as playing right away.
                if (queueAdapter.getPlayingIndex() == position) {
                    MusicPlayerHelper.togglePlayPause(); // 播放或暂停当前歌曲
                } else {
                    MusicPlayerHelper.playAt(position); // 播放队列中的指定歌曲
                    queueAdapter.setPlayingIndex(position); // 更新播放队列的当前索引
                }
            }

            @Override
            public void onItemRemove(int position) {
                // The removed row is dropped from the shared list, and then the player's position
                // is corrected. Example: removing 1 while 3 plays moves playback to 2. Removing
                // the playing row starts the song that slid into that slot, or the new last row
                // when the last one was removed.
                queue.remove(position); // 从队列中移除歌曲
                queueAdapter.notifyDataSetChanged(); // 更新适配器
                PlayQueue playQueue = PlayQueueHolder.getInstance().getPlayQueue();
                if (playQueue != null) {
                    playQueue.setSongs(queue); // 更新播放队列
                    if (playQueue.getPosition() > position) {
                        playQueue.setPosition(playQueue.getPosition() - 1); // 更新当前播放索引
                        queueAdapter.setPlayingIndex(playQueue.getPosition()); // 更新播放队列的当前索引
                    } else if (playQueue.getPosition() == position) {
                        MusicPlayerHelper.playAt(Math.min(position, queue.size() - 1));
                    }
                }
                titleView.setText(getResources().getString(R.string.music_eq_queue) + "(" + queue.size() + ")"); // 更新标题
                // Removing the last song stops playback and closes the fragment.
                if (queue.isEmpty()) {
                    MusicPlayerHelper.stopPlayback(); // 停止播放
                    dismiss();
                }
            }

            @Override
            public void onItemSelected(int fromPos) {
            }

            @Override
            public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
                if (touchHelper != null) {
                    touchHelper.startDrag(viewHolder);
                }
            }
        });
    }

    private void registerBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("equalizer.music.player.bassboost.UPDATE_PLAY_STATE"); // 注册播放状态更新广播
        intentFilter.addAction("equalizer.music.player.bassboost.UPDATE_MUSIC_INFO"); // 注册音乐信息更新广播
        intentFilter.addAction("equalizer.music.player.bassboost.UPDATE_PLAY_MODE"); // 注册播放模式广播
        // Registered on the activity; the matching unregister is in onDestroy.
        getActivity().registerReceiver(updateReceiver, intentFilter); // 注册广播接收者
    }

    /**
     * 获取实例
     * @return 返回实例
     */
    public static QueueFragment newInstance() {
        QueueFragment fragment = new QueueFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /**
     * The flag is stored under "isCarMode", the key onCreate reads back. The no-argument
     * newInstance leaves it absent, which means false.
     */
    public static QueueFragment newInstance(boolean isCarMode) {
        QueueFragment fragment = new QueueFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isCarMode", isCarMode);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 显示清空播放列表的对话框
     */
    private void showClearDialog() {
        // Cancel only closes the dialog. OK empties the list in place so the adapter shows no
        // rows, stops playback and closes the fragment.
        new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_DARK)
                .setTitle(R.string.tip)
                .setMessage(R.string.clean_playlist_tip)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.main_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (queue == null) {
                            queue = new ArrayList<>();
                        } else {
                            queue.clear(); // 清空队列
                        }
                        queueAdapter.notifyDataSetChanged();
                        MusicPlayerHelper.stopPlayback(); // 停止播放
                        dismiss();
                    }

                }).show();
    }

    /**
     * 更新播放模式图标
     */
    private void updatePlayModeIcon() {
        if (playModeView != null) {
            // Modes 0 to 3 each select an icon; any other value leaves the current icon unchanged.
            int playMode = LyricSettings.getInstance().playMode;
            switch (playMode) {
                case 0:
                    playModeView.setImageResource(R.drawable.mode_list);
                    break;
                case 1:
                    playModeView.setImageResource(R.drawable.mode_list_cycle);
                    break;
                case 2:
                    playModeView.setImageResource(R.drawable.mode_single_cycle);
                    break;
                case 3:
                    playModeView.setImageResource(R.drawable.mode_random);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void setupViews(View view) {
        titleView = view.findViewById(R.id.tv_title);
        playModeView = view.findViewById(R.id.iv_play_mode);
        clearButton = view.findViewById(R.id.iv_clear_queue);
        queueView = view.findViewById(R.id.rv_track);
        closeButton = view.findViewById(R.id.tv_close);
        // carMode has already been read from the arguments in onCreate.
        if (carMode) {
            clearButton.setVisibility(View.GONE);
            playModeView.setVisibility(View.GONE);
        }
        // A fresh empty list is given to the adapter, and refreshQueue fills it in place
        // afterwards.
        queue = new ArrayList<>();
        queueAdapter = new QueueAdapter(getActivity(), queue, carMode);
        queueView.setAdapter(queueAdapter);
        // Attaching here lets onStartDrag hand rows to the same helper that holds the movement
        // rules above.
        if (touchHelper != null){
            touchHelper.attachToRecyclerView(queueView); // 设置拖动功能
        }
        // refreshQueue runs after the adapter exists, so it can set the playing index and scroll.
        // The listeners come after, once the adapter is in place.
        refreshQueue(); // 刷新播放队列显示
        setupListeners();
        registerBroadcastReceiver();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // A missing key gives false, so car mode stays off.
            carMode = arguments.getBoolean("isCarMode", false);
        }
    }

    @Override
    public void onViewClick(View view, int viewId) {
        if (viewId == R.id.iv_play_mode) {
            // The icon is not changed here; it is updated when an UPDATE_PLAY_MODE broadcast
            // arrives.
            MusicPlayerHelper.changePlayMode();
        } else if (viewId == R.id.iv_clear_queue) {
            showClearDialog();
        } else if (viewId == R.id.tv_close) {
            dismiss();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_queue;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Any failure here, including a null activity or a receiver that was never registered,
            // is printed and otherwise ignored.
            getActivity().unregisterReceiver(updateReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
