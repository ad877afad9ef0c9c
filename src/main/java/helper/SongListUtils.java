package helper;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import java.util.List;

import model.Playlist;
import model.Song;
import store.ScanSettings;

/**
 * Helpers over song and playlist lists: their ids, and deleting them.
 */
public class SongListUtils {

    /** Told when a delete has finished. */
    public interface DeleteCallback {
        void onResult(boolean deleted);
    }

    public static long[] getSongIds(List<Song> songs) {
        if (songs == null) return new long[0];
        long[] ids = new long[songs.size()];
        for (int i = 0; i < ids.length; i++) ids[i] = songs.get(i).getId();
        return ids;
    }

    /**
     * Deletes the songs from the device and the playlists and sends DELETE_MUSIC. On Android 11+
     * the system may ask the user first; the result then arrives later.
     */
    public static void deleteSongs(FragmentActivity activity, List<Song> songs, DeleteCallback callback) {
        if (songs == null || songs.isEmpty()) {
            callback.onResult(false);
            return;
        }
        ScanSettings.deleteSongs(activity, songs, callback::onResult);
    }

    /** Deletes the user playlists (not favourites or recently played) and sends UPDATE_PLAYLIST. */
    public static void deletePlaylists(FragmentActivity activity, List<Playlist> playlists, DeleteCallback callback) {
        boolean deleted = false;
        if (playlists != null) {
            for (Playlist playlist : playlists) {
                if (playlist.getId() >= 0) {
                    ScanSettings.deletePlaylist(activity, playlist.getId());
                    deleted = true;
                }
            }
        }
        if (deleted) activity.sendBroadcast(new Intent("equalizer.music.player.bassboost.UPDATE_PLAYLIST"));
        callback.onResult(deleted);
    }
}
