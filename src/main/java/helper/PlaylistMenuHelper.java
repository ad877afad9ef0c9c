/*
 * Builds PopupMenus for song lists and playlist rows and routes each choice: play goes to
 * MusicPlayerHelper.playList, removal and deletion go to MusicPlaylistUtils and SongListUtils, and
 * play next, add to queue and add to playlist go through addSongs. The three public showMenu
 * overloads all delegate to the private show, differing in the playlist id they pass and in
 * whether the menu acts on one song or the whole list. The item ids are shared constants, so every
 * click listener switches on them.
 */
package helper;

import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

import androidx.fragment.app.FragmentActivity;

import java.util.Collections;
import java.util.List;

import app.equalizer.ui.AddToPlaylistDialog;
import app.music.data.MusicPlaylistUtils;
import app.music.session.MusicPlayerHelper;
import dialog.CreatePlaylistDialog;
import equalizer.music.player.bassboost.R;
import hf.ToastUtil;
import model.Playlist;
import model.Song;
import playlist.PlaylistQuery;

/** The popup menus of a song row, a group of songs (album, artist, folder) and a playlist row. */
public class PlaylistMenuHelper {

    /**
     * Menu item ids; addSongs also compares its action argument against them.
     */
    private static final int PLAY = 1;
    private static final int PLAY_NEXT = 2;
    private static final int ADD_TO_QUEUE = 3;
    private static final int ADD_TO_PLAYLIST = 4;
    private static final int REMOVE = 5;
    private static final int DELETE = 6;
    private static final int RENAME = 7;

    /** Whether there is a play queue to show. */
    public static boolean isAvailable() {
        List<Song> queue = MusicPlayerHelper.getQueue();
        return queue != null && !queue.isEmpty();
    }

    /** Row of a song list: "play" plays the list from that row; a user playlist (type 1) can drop it. */
    public static void showMenu(Context context, View anchor, List<Song> songs, int position,
                                long playlistId, int playlistType) {
        // Only a user playlist (type 1) with a non-negative id keeps its id, which is what makes
        // the remove item appear; anything else passes -1. For example, type 1 with id 12 passes
        // 12, while type 2 with id 12 passes -1.
        show(context, anchor, songs, position, playlistType == 1 && playlistId >= 0 ? playlistId : -1, true);
    }

    /** One song (the playing one, a search result). */
    public static void showMenu(Context context, View anchor, Song song) {
        show(context, anchor, Collections.singletonList(song), 0, -1, true);
    }

    /** All songs of an album, artist or folder. */
    public static void showMenu(Context context, View anchor, List<Song> songs) {
        show(context, anchor, songs, 0, -1, false);
    }

    private static void show(Context context, View anchor, List<Song> songs, int position,
                             long playlistId, boolean single) {
        PopupMenu popup = new PopupMenu(context, anchor);
        Menu menu = popup.getMenu();
        menu.add(0, PLAY, 0, R.string.menu_play);
        menu.add(0, PLAY_NEXT, 1, R.string.menu_play_next);
        menu.add(0, ADD_TO_QUEUE, 2, R.string.menu_add_to_queue);
        menu.add(0, ADD_TO_PLAYLIST, 3, R.string.menu_add_to_playlist);
        if (playlistId >= 0) {
            menu.add(0, REMOVE, 4, R.string.menu_remove_from_playlist);
        }
        // Delete is offered only in single-song menus, so the album, artist and folder overload
        // never shows it.
        if (single) {
            menu.add(0, DELETE, 5, R.string.menu_delete);
        }
        popup.setOnMenuItemClickListener(item -> {
            if (songs == null || songs.isEmpty()) {
                ToastUtil.show(context, R.string.no_musics);
                return true;
            }
            // In single mode only the song at position is acted on, except PLAY, which still plays
            // the whole list from that position.
            List<Song> target = single ? Collections.singletonList(songs.get(position)) : songs;
            switch (item.getItemId()) {
                case PLAY:
                    MusicPlayerHelper.playList(songs, position);
                    break;
                case REMOVE:
                    // The update broadcast is sent only when at least one row was removed.
                    if (MusicPlaylistUtils.removeSongsFromPlaylist(context, SongListUtils.getSongIds(target), playlistId) > 0) {
                        ToastUtil.show(context, R.string.remove_success);
                        context.sendBroadcast(new Intent("equalizer.music.player.bassboost.UPDATE_PLAYLIST"));
                    }
                    break;
                case DELETE:
                    // The context must be a FragmentActivity for this cast; the delete result is
                    // ignored here.
                    SongListUtils.deleteSongs((FragmentActivity) context, target, deleted -> {
                    });
                    break;
                default:
                    addSongs(context, item.getItemId(), target);
            }
            return true;
        });
        popup.show();
    }

    /** Row of the playlist screen: play or queue its songs; user playlists can be renamed or deleted. */
    public static void show(Context context, View anchor, long playlistId, String name) {
        PopupMenu popup = new PopupMenu(context, anchor);
        Menu menu = popup.getMenu();
        menu.add(0, PLAY, 0, R.string.menu_play);
        menu.add(0, ADD_TO_QUEUE, 1, R.string.menu_add_to_queue);
        // Non-negative ids are user playlists and get rename and delete; other rows can only be
        // played or queued.
        if (playlistId >= 0) {
            menu.add(0, RENAME, 2, R.string.menu_rename);
            menu.add(0, DELETE, 3, R.string.menu_delete);
        }
        popup.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == RENAME) {
                CreatePlaylistDialog.rename(context, playlistId, name).show();
            } else if (item.getItemId() == DELETE) {
                SongListUtils.deletePlaylists((FragmentActivity) context,
                        Collections.singletonList(new Playlist(playlistId, name, 0)), deleted -> {
                        });
            } else {
                // Songs are loaded at click time, so the action uses the playlist's contents at
                // that moment; a null or empty result only shows the no-musics toast.
                List<Song> songs = PlaylistQuery.getPlaylistSongs(context, playlistId, null);
                if (songs == null || songs.isEmpty()) {
                    ToastUtil.show(context, R.string.no_musics);
                } else if (item.getItemId() == PLAY) {
                    MusicPlayerHelper.playList(songs, 0);
                } else {
                    // Only ADD_TO_QUEUE can reach this branch, since PLAY, RENAME and DELETE are
                    // handled above.
                    addSongs(context, ADD_TO_QUEUE, songs);
                }
            }
            return true;
        });
        popup.show();
    }

    /** Play next, add to queue and add to playlist. */
    private static void addSongs(Context context, int action, List<Song> songs) {
        List<Song> queue = MusicPlayerHelper.getQueue();
        if (action == ADD_TO_PLAYLIST) {
            AddToPlaylistDialog.newInstance(songs)
                    .show(((FragmentActivity) context).getSupportFragmentManager(), "Add2PlaylistDialogFragment");
            return;
        }
        // Play next inserts right after the current index, clamped to the queue size; for example,
        // current index 4 in a queue of 5 inserts at 5, the end. With no queue it falls back to
        // enqueueSongs, the same as add to queue.
        if (action == PLAY_NEXT && queue != null) {
            queue.addAll(Math.min(MusicPlayerHelper.getCurrentIndex() + 1, queue.size()), songs);
        } else {
            MusicPlayerHelper.enqueueSongs(songs);
        }
        ToastUtil.show(context, R.string.add_to_queue);
    }
}
