/*
 * Full-screen page for choosing playlists and deleting them together. setupViews binds the views,
 * gives a PlaylistSelectAdapter the shared playlists list and starts LoadPlaylistsTask. When that
 * task finishes, it refills the list and calls updateSelection to sync the select-all box, the
 * title count and the delete button. Toggling select-all or any row calls updateSelection again,
 * and the delete button passes the current selection to SongListUtils and closes the page when its
 * callback reports back.
 */
package app.equalizer.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.musicplayer5.ui.view.SearchToolbar;

import adapter.PlaylistSelectAdapter;
import app.base.LayoutFragment;
import app.music.data.MusicPlaylistUtils;
import equalizer.music.player.bassboost.R;
import util.TintUtils;
import model.Playlist;
import helper.SongListUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 批量选择页面
 */
public class BulkSelectFragment extends LayoutFragment {

    private SearchToolbar toolbar;
    private LinearLayout checkLayout;
    private CheckBox selectAllBox;
    private RecyclerView recyclerView;
    private TextView deleteButton;

    /**
     * Holds playlists. It is the same list instance given to the adapter and is refilled in place
     * by LoadPlaylistsTask.
     */
    private List<Playlist> playlists;
    private PlaylistSelectAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_playlist_bulk;
    }

    @Override
    protected boolean usesCustomWindow() {
        return true;
    }

    /**
     * Does nothing when getActivity() returns null. Otherwise it rebuilds the select-all state, the title
     * count, and the delete button's enabled state and colour from the adapter's current
     * selection. For example, three selected playlists give the selected string followed by "(3)",
     * and the delete button is enabled and white.
     */
    private void updateSelection() {
        if (getActivity() != null)
        {
            selectAllBox.setChecked(adapter.isAllSelected());
            toolbar.setTitle(getResources().getString(R.string.selected) + "(" + adapter.getSelected().size() + ")");
            boolean hasSelection = !adapter.getSelected().isEmpty();
            deleteButton.setEnabled(hasSelection);
            int textColor;
            if (hasSelection) {
                textColor = ContextCompat.getColor(getActivity(), R.color.white);
            } else {
                textColor = ContextCompat.getColor(getActivity(), R.color.transWhite);
            }
            deleteButton.setTextColor(textColor);
            // Index 1 is the top compound drawable. It is tinted with the same colour as the text,
            // so the icon and the label dim and brighten together.
            deleteButton.setCompoundDrawables(null, TintUtils.tint(deleteButton.getCompoundDrawables()[1], textColor), null, null);
        }
    }

    private void setupListeners() {
        // Both the select-all row and the delete button are handled in onViewClick.
        setClickListeners(checkLayout, deleteButton);
        toolbar.setOnToolbarListener(new SearchToolbar.ToolbarListener() {
            @Override
            public void onBackClick() {
                dismiss();
            }
        });

        // Each row toggle reports here. The position is not used because the whole header is
        // recomputed from the adapter.
        adapter.setOnSelectionChangedListener(new PlaylistSelectAdapter.OnSelectionChangedListener() {
            @Override
            public void onSelectionChanged(int position) {
                updateSelection();
            }
        });
    }

    public static BulkSelectFragment newInstance()
    {
        BulkSelectFragment fragment = new BulkSelectFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setupViews(View rootView) {
        toolbar = rootView.findViewById(R.id.toolbar);
        recyclerView = rootView.findViewById(R.id.rv_playlist);
        checkLayout = rootView.findViewById(R.id.checkLayout);
        selectAllBox = rootView.findViewById(R.id.cb_selectAll);
        deleteButton = rootView.findViewById(R.id.btn_delete);
        // The title starts at zero selected, before any data has loaded.
        toolbar.setTitle(getResources().getString(R.string.selected) + "(0)");
        toolbar.setupToolbarGift(getActivity());
        playlists = new ArrayList<>();
        // The adapter gets the playlists list itself, which LoadPlaylistsTask later refills.
        adapter = new PlaylistSelectAdapter(getActivity(), playlists);
        recyclerView.setAdapter(adapter);
        // The task starts before setupListeners runs. Its onPostExecute is delivered on the main
        // thread after setupViews returns, so the listeners are in place by then.
        new LoadPlaylistsTask(this).execute();
        setupListeners();
    }

    @Override
    public void onViewClick(View view, int id) {
        if (id == R.id.checkLayout) {
            // The header is refreshed here, right after the select-all toggle.
            adapter.toggleSelectAll();
            updateSelection();
            return;
        }
        // Deletes the adapter's selection at the moment of the click. The callback calls dismiss
        // whether deleted is true or false.
        if (id == R.id.btn_delete) {
            List<Playlist> selected = adapter.getSelected();
            SongListUtils.deletePlaylists(getActivity(), selected, new SongListUtils.DeleteCallback() {
                @Override
                public void onResult(boolean deleted) {
                    dismiss();
                }
            });
        }
    }

    /**
     * Holds the fragment weakly. A load that finishes after the fragment is gone, or while getActivity()
     * returns null, changes nothing.
     */
    private static class LoadPlaylistsTask extends AsyncTask<Void, Void, List<Playlist>> {
        private WeakReference<BulkSelectFragment> fragmentRef;

        public LoadPlaylistsTask(BulkSelectFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        protected List<Playlist> doInBackground(Void[] voids) {
            BulkSelectFragment fragment = fragmentRef.get();
            if (fragment != null && fragment.getActivity() != null) {
                return MusicPlaylistUtils.getPlaylistsSortedById(fragment.getActivity());
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<Playlist> playlistList) {
            super.onPostExecute(playlistList);
            BulkSelectFragment fragment = fragmentRef.get();
            if (fragment != null && fragment.getActivity() != null) {
                // A null or empty result keeps the current list, but updateSelection still runs so
                // the header matches the adapter.
                if (playlistList != null && playlistList.size() > 0) {
                    if (fragment.playlists == null) {
                        fragment.playlists = new ArrayList<>();
                    } else {
                        fragment.playlists.clear();
                    }
                    fragment.playlists.addAll(playlistList);
                    if (fragment.adapter != null) {
                        fragment.adapter.notifyDataSetChanged();
                    }
                }
                fragment.updateSelection();
            }
        }
    }

}
