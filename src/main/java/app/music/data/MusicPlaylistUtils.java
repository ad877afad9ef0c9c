/*
 * Static wrappers over ScanSettings for playlist membership, naming, favorites and the playing
 * song. Each guards against a null Context with a sentinel: -1 for ids and counts, 0 for the
 * playing song id, false, an empty list or no action. The single-song add and remove build a
 * one-element array and reuse the array versions. toggleFavorite turns ScanSettings' result type
 * into a toast.
 */
package app.music.data;

import android.content.Context;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import model.Playlist;
import res.ResultMessages;
import store.ScanSettings;

public class MusicPlaylistUtils {

    public static long getPlaylistIdByName(Context context, String playlistName) {
        if (context == null) {
            return -1;
        }
        return ScanSettings.getPlaylistId(context, playlistName);
    }

    /**
     * Wraps the single song id in a one-element array and shares the array path.
     */
    public static int removeSongFromPlaylist(Context context, long playlistId, long songId) {
        return removeSongsFromPlaylist(context, new long[]{songId}, playlistId);
    }

    /**
     * -1 comes back both for a null context and for a null songIds array, so the result does not
     * tell the two cases apart.
     */
    public static int removeSongsFromPlaylist(Context context, long[] songIds, long playlistId) {
        if (context != null && songIds != null) {
            return ScanSettings.removeFromPlaylist(context, songIds, playlistId);
        }
        return -1;
    }

    public static void renamePlaylist(Context context, String playlistName, long playlistId) {
        if (context == null) {
            return;
        }
        ScanSettings.renamePlaylist(context, playlistName, playlistId);
    }

    public static boolean isSongInFavorites(Context context, long songId) {
        if (context == null) {
            return false;
        }
        return ScanSettings.isFavorite(context, songId);
    }

    /**
     * A null context gives 0. Otherwise getSongId is called directly on the result of
     * getPlayingInfo.
     */
    public static long getPlayingSongId(Context context) {
        if (context == null) {
            return 0;
        }
        return ScanSettings.getPlayingInfo(context).getSongId();
    }

    public static int getPlaylistSongCount(Context context, long playlistId) {
        if (context == null) {
            return -1;
        }
        return ScanSettings.getPlaylistSongCount(context, playlistId);
    }

    /**
     * Writes "_ID" as the playlist sort order into ScanSettings and only then reads. The order is
     * changed as a stored setting rather than passed to the query.
     */
    public static List<Playlist> getPlaylistsSortedById(Context context) {
        if (context == null) {
            return new ArrayList<>();
        }
        ScanSettings.setPlaylistSortOrder(context, "_ID");
        return ScanSettings.getPlaylists(context);
    }

    /**
     * Makes the same sort-order write as getPlaylistsSortedById, then reads getAllPlaylists
     * instead.
     */
    public static List<Playlist> getAllPlaylistsSorted(Context context) {
        if (context == null) {
            return new ArrayList<>();
        }
        ScanSettings.setPlaylistSortOrder(context, "_ID");
        return ScanSettings.getAllPlaylists(context);
    }

    public static int addSongToPlaylist(Context context, long playlistId, long songId) {
        return addSongsToPlaylist(context, new long[]{songId}, playlistId);
    }

    public static int addSongsToPlaylist(Context context, long[] songIds, long playlistId) {
        if (context != null && songIds != null) {
            return ScanSettings.addToPlaylist(context, songIds, playlistId);
        }
        return -1;
    }

    /**
     * ScanSettings toggles the song's favorite and returns a type. Only types 1 and 2 show a
     * toast, and any other value shows nothing.
     */
    public static void toggleFavorite(Context context, long songId) {
        if (context == null) {
            return;
        }
        int resultType = ScanSettings.toggleFavorite(context, songId);

        if (resultType == 1) {
            Toast.makeText(context, ResultMessages.favouriteAddedMessage, Toast.LENGTH_SHORT).show();
        } else if (resultType == 2) {
            Toast.makeText(context, ResultMessages.favouriteRemovedMessage, Toast.LENGTH_SHORT).show();
        }
    }
}
