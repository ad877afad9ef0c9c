/*
 * A multi-select sheet over a song list supplied by the caller, from which the selected songs can
 * be queued, added to a playlist, removed from the current playlist or deleted. newInstance stores
 * the data through setData, and setupViews then builds the adapter over that list, preselects the
 * song with contextId and scrolls to it. Every selection change, whether from the adapter or from
 * the select-all row, goes through refreshSelectionState, which keeps the checkbox, the title
 * count and the enabled state of the buttons in step. Queue, remove and delete close the sheet
 * themselves, while add-to-playlist closes it only when the child dialog reports success.
 */
package app.equalizer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.musicplayer5.ui.view.SearchToolbar;

import adapter.TrackAdapter;
import app.base.LayoutFragment;
import app.music.data.MusicPlaylistUtils;
import equalizer.music.player.bassboost.R;
import helper.SongListUtils;
import app.music.session.MusicPlayerHelper;
import util.TintUtils;
import hf.ToastUtil;
import store.ScanSettings;

import java.util.ArrayList;
import java.util.List;

public class TrackBulkDialogFragment extends LayoutFragment{

    /**
     * Starts as an empty list, but setData replaces it with the caller's reference rather than a
     * copy, so the list shown here is the caller's own list.
     */
    private List<model.Song> tracks = new ArrayList<>();
    /**
     * Id of the song to preselect and scroll to. The list screen passes -1 from its bulk button
     * and the tapped song's id from a long-press.
     */
    private long contextId = -1;
    private long playlistId = -1;
    /**
     * The caller's playlistType. Only 1, meaning a playlist, can make the remove button visible.
     */
    private int sourceType = 0;

    private SearchToolbar toolbar;
    private LinearLayout trackLayout;
    private LinearLayout emptyLayout;
    private RecyclerView trackRecyclerView;
    private LinearLayout checkLayout;
    private CheckBox selectAllCheckBox;
    private TextView addQueueButton;
    private TextView addPlaylistButton;
    private TextView removeButton;
    private TextView deleteButton;

    private TrackAdapter adapter;

    /**
     * Must run before setupViews, which builds the adapter over this exact list. A null list is
     * accepted here; onCreate and refreshContentVisibility handle it.
     */
    public void setData(List<model.Song> tracks, long contextId, long playlistId, int sourceType) {
        this.tracks = tracks;
        this.contextId = contextId;
        this.playlistId = playlistId;
        this.sourceType = sourceType;
    }

    public static TrackBulkDialogFragment newInstance(List<model.Song> tracks, long contextId, long playlistId, int sourceType) {
        TrackBulkDialogFragment fragment = new TrackBulkDialogFragment();
        fragment.setData(tracks, contextId, playlistId, sourceType);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_track_bulk;
    }

    @Override
    public void setupViews(View view) {
        toolbar = view.findViewById(R.id.toolbar);
        trackLayout = view.findViewById(R.id.trackLayout);
        emptyLayout = view.findViewById(R.id.emptyLayout);
        trackRecyclerView = view.findViewById(R.id.rv_track);
        checkLayout = view.findViewById(R.id.checkLayout);
        selectAllCheckBox = view.findViewById(R.id.cb_selectAll);
        addQueueButton = view.findViewById(R.id.btn_add_queue);
        addPlaylistButton = view.findViewById(R.id.btn_add_playlist);
        removeButton = view.findViewById(R.id.btn_remove);
        deleteButton = view.findViewById(R.id.btn_delete);

        // 设置标题栏
        toolbar.setTitle(getResources().getString(R.string.selected) + "(0)");
        toolbar.setupToolbarGift(getActivity());

        // 判断移除按钮是否显示
        if (sourceType != 1 || playlistId == ScanSettings.FAVORITES_ID || playlistId == ScanSettings.RECENT_ID) {
            removeButton.setVisibility(View.GONE);
        } else {
            removeButton.setVisibility(View.VISIBLE);
        }

        // The adapter must exist before refreshContentVisibility runs, because that method
        // preselects and counts through it.
        adapter = new TrackAdapter(getActivity(), tracks);
        trackRecyclerView.setAdapter(adapter);
        refreshContentVisibility();

        setupListeners();
    }

    @Override
    protected boolean usesCustomWindow() {
        return true;
    }

    @Override
    public void onViewClick(View view, int viewId) {
        if(viewId == R.id.checkLayout) {
            // Tapping anywhere on the row toggles all songs, and the selection UI is then
            // refreshed directly.
            adapter.toggleSelectAll();
            refreshSelectionState();
        } else if(viewId == R.id.btn_add_queue) {
            MusicPlayerHelper.enqueueSongs(adapter.getSelectedSongs());
            ToastUtil.show(getActivity(), R.string.add_to_queue);
            dismiss();
        } else if(viewId == R.id.btn_add_playlist) {
            AddToPlaylistDialog.newInstance(adapter.getSelectedSongs())
                    .setOnPlaylistAddedListener(new AddToPlaylistDialog.OnPlaylistAddedListener() {
                        @Override
                        public void onPlaylistAdded() {
                            dismiss();
                        }
                    })
                    .show(getChildFragmentManager(), "Add2PlaylistDialogFragment");
        } else if(viewId == R.id.btn_remove) {
            // Both the toast and the UPDATE_PLAYLIST broadcast are sent only when at least one row
            // was removed. That broadcast makes a playlist-type list screen reload, and the sheet
            // closes either way.
            int count = MusicPlaylistUtils.removeSongsFromPlaylist(getActivity(), SongListUtils.getSongIds(adapter.getSelectedSongs()), playlistId);
            if (count > 0) {
                ToastUtil.show(getActivity(), R.string.remove_success);
                getActivity().sendBroadcast(new Intent("equalizer.music.player.bassboost.UPDATE_PLAYLIST"));
            }
            dismiss();
        } else if(viewId == R.id.btn_delete) {
            // Deletion reports back through a callback. deleteSuccess is not checked, so the sheet
            // closes after a failure too. The catch keeps a late callback from crashing when
            // dismiss throws IllegalStateException.
            SongListUtils.deleteSongs(getActivity(), adapter.getSelectedSongs(), new SongListUtils.DeleteCallback() {
                @Override
                public void onResult(boolean deleteSuccess) {
                    try {
                        dismiss();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A null or empty list closes the sheet as soon as it is created.
        if (tracks == null || tracks.isEmpty()) {
            dismiss();
        }
    }

    private void setupListeners() {
        setClickListeners(checkLayout, addQueueButton, addPlaylistButton, removeButton, deleteButton);

        toolbar.setOnToolbarListener(new SearchToolbar.ToolbarListener() {
            @Override
            public void onBackClick() {
                dismiss();
            }
        });

        adapter.setSelectionListener(new TrackAdapter.SelectionListener() {
            @Override
            public void onSelectionChanged(int position) {
                refreshSelectionState();
            }
        });
    }

    /**
     * Derives every selection-dependent view from the adapter. For example, with 3 of 10 songs
     * selected the checkbox is unchecked, the title ends in "(3)" and all four buttons are
     * enabled. The remove button is styled even while it is hidden.
     */
    private void refreshSelectionState() {
        // 判断是否全选
        selectAllCheckBox.setChecked(adapter.isAllSelected());

        // 更新标题
        toolbar.setTitle(getResources().getString(R.string.selected) + "(" + adapter.getSelectedSongs().size() + ")");

        // 更新按钮状态
        boolean enable = !adapter.getSelectedSongs().isEmpty();
        styleActionButton(addQueueButton, enable);
        styleActionButton(addPlaylistButton, enable);
        styleActionButton(removeButton, enable);
        styleActionButton(deleteButton, enable);
    }

    /**
     * In the non-empty branch, the context song is selected before refreshSelectionState runs so
     * that it is already counted, and the list then scrolls to its position.
     */
    private void refreshContentVisibility() {
        if (tracks != null && tracks.size() > 0) {
            trackLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);

            adapter.selectSongById(contextId);
            refreshSelectionState();

            trackRecyclerView.scrollToPosition(adapter.getPositionById(contextId));
        } else {
            trackLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * setEnabled always runs. Colouring is skipped only when the fragment has no activity. The
     * text and the top compound drawable (index 1) share the colour, white when enabled and
     * transWhite when disabled. The other three drawable slots are set to null.
     */
    private void styleActionButton(TextView button, boolean enabled) {
        button.setEnabled(enabled);
        if (getActivity() != null) {
            int color;
            if (enabled) {
                color = ContextCompat.getColor(getActivity(), R.color.white);
            } else {
                color = ContextCompat.getColor(getActivity(), R.color.transWhite);
            }

            button.setTextColor(color);
            button.setCompoundDrawables(null, TintUtils.tint(button.getCompoundDrawables()[1], color), null, null);
        }
    }
}
