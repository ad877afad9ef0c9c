/*
 * Lets the user put a list of songs into an existing playlist or a new one, shown as a
 * custom-window dialog. setupViews binds the toolbar and list and starts PlaylistLoadTask to fill
 * the adapter in the background, then wires the listeners. Both routes end with dismiss and a call
 * to the OnPlaylistAddedListener, if one is set. The songs must be given through newInstance or
 * setSongs before onCreate, which dismisses the dialog when none were set.
 */
package app.equalizer.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.musicplayer5.ui.view.SearchToolbar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import adapter.PlaylistChooserAdapter;
import app.base.LayoutFragment;
import app.music.data.MusicPlaylistUtils;
import dialog.CreatePlaylistDialog;
import equalizer.music.player.bassboost.R;
import helper.SongListUtils;
import hf.ToastUtil;
import model.Playlist;
import model.Song;

public class AddToPlaylistDialog extends LayoutFragment {

    /**
     * Songs to add, set directly on the instance rather than through the arguments bundle; their
     * ids are read again on each add.
     */
    private List<Song> songs;
    /**
     * The same list object the adapter holds. PlaylistLoadTask refills it in place, so positions
     * from click callbacks index into it.
     */
    private List<Playlist> playlists;
    private OnPlaylistAddedListener addListener;

    private SearchToolbar toolbar;
    private RecyclerView recyclerView;
    private PlaylistChooserAdapter playlistAdapter;


    private void setupListeners() {
        toolbar.setOnToolbarListener(new SearchToolbar.ToolbarListener() {
            @Override
            public void onBackClick() {
                dismiss();
            }

            @Override
            public void onMenuBtn1Click(View view) {
                // The menu button creates a new playlist seeded with these song ids. This dialog
                // is dismissed from the creation callback, not when the button is tapped.
                CreatePlaylistDialog.create(getActivity(), SongListUtils.getSongIds(songs), new CreatePlaylistDialog.NewPlaylistCallback() {
                    @Override
                    public void onPlaylistCreated() {
                        dismiss();
                        if (addListener != null)
                            addListener.onPlaylistAdded();
                    }
                }).show();
            }
        });

        playlistAdapter.setOnPlaylistClickListener(new PlaylistChooserAdapter.PlaylistClickListener() {
            @Override
            public void onPlaylistClick(int position) {
                // A count above zero from addSongsToPlaylist counts as success. Zero or less shows
                // the already-exists message instead and sends no broadcast.
                if (MusicPlaylistUtils.addSongsToPlaylist(getActivity(), SongListUtils.getSongIds(songs), playlists.get(position).getId()) > 0) {
                    ToastUtil.show(getActivity(),R.string.music_eq_mi_add_to_playlist);
                    // Tells other screens that playlist contents changed; it is sent only after a
                    // successful add.
                    getActivity().sendBroadcast(new Intent("equalizer.music.player.bassboost.UPDATE_PLAYLIST"));
                } else {
                    ToastUtil.show(getActivity(),R.string.is_exist);
                }
                // Dismiss and the listener call run on both outcomes, so the listener hears of an
                // attempt even when nothing was added.
                dismiss();
                if (addListener != null)
                    addListener.onPlaylistAdded();
            }
        });
    }


    /**
     * Stores the list reference on the new fragment; a null or empty list makes onCreate dismiss
     * it.
     */
    public static AddToPlaylistDialog newInstance(List<Song> list) {
        AddToPlaylistDialog instance = new AddToPlaylistDialog();
        instance.setSongs(list);
        return instance;
    }

    @Override
    public void setupViews(View view) {
        toolbar = view.findViewById(R.id.toolbar);
        recyclerView = view.findViewById(R.id.rv_playlist);

        // A null list counts as zero songs, so the title can still be formatted.
        int songCount = songs != null ? songs.size() : 0;

        toolbar.setTitle(getResources().getString(R.string.add_tracks_to_list, String.valueOf(songCount)));
        toolbar.setMenuBtn1(R.drawable.home_ic_add);
        toolbar.setupToolbarGift(getActivity());

        playlists = new ArrayList<>();
        playlistAdapter = new PlaylistChooserAdapter(getActivity(), playlists);
        recyclerView.setAdapter(playlistAdapter);

        // The load starts after the adapter is attached, so its result lands in the list the
        // adapter displays.
        new PlaylistLoadTask(this).execute();

        setupListeners();
    }


    @Override
    protected boolean usesCustomWindow() {
        return true;
    }


    @Override
    public int getLayoutId() {
        return R.layout.dialog_add2playlist;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With nothing to add, the dialog closes right away.
        if (songs == null || songs.isEmpty())
            dismiss();
    }

    public AddToPlaylistDialog setOnPlaylistAddedListener(OnPlaylistAddedListener listener) {
        this.addListener = listener;
        return this;
    }

    public void setSongs(List<Song> songs) {
        this.songs = songs;
    }

    public interface OnPlaylistAddedListener {
        void onPlaylistAdded();
    }

    /**
     * Loads playlists off the main thread. The weak reference lets the fragment be collected if it
     * goes away while the query runs.
     */
    private static class PlaylistLoadTask extends AsyncTask<Void, Void, List<Playlist>> {

        private WeakReference<AddToPlaylistDialog> fragmentRef;

        public PlaylistLoadTask(AddToPlaylistDialog fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        protected List<Playlist> doInBackground(Void... voids) {
            AddToPlaylistDialog fragment = fragmentRef.get();
            // A collected or detached fragment yields null, which onPostExecute treats like an
            // empty result.
            if (fragment == null || fragment.getActivity() == null) {
                return null;
            }
            return MusicPlaylistUtils.getPlaylistsSortedById(fragment.getActivity());
        }

        @Override
        protected void onPostExecute(List<Playlist> playlists) {
            super.onPostExecute(playlists);
            AddToPlaylistDialog fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            // An empty or null result leaves the current list and the adapter untouched.
            if (playlists != null && playlists.size() > 0) {
                // Refills the list in place instead of replacing it, which keeps the adapter's
                // reference valid.
                if (fragment.playlists == null) {
                    fragment.playlists = new ArrayList<>();
                } else {
                    fragment.playlists.clear();
                }
                fragment.playlists.addAll(playlists);
                if (fragment.playlistAdapter != null)
                    fragment.playlistAdapter.notifyDataSetChanged();
            }
        }
    }
}
