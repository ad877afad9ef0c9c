package playlist;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import app.music.data.MusicDataLoader;
import model.Playlist;
import model.Song;
import store.ScanSettings;

/**
 * Playlist reads: the playlist list, a playlist's songs, favourites, recently played, and the
 * songs that can still be added to a playlist.
 */
public class PlaylistQuery {

    /** Favourites, recently played and the user's playlists whose name contains search (all when null). */
    public static List<Playlist> query(Context context, String search) {
        List<Playlist> result = new ArrayList<>();
        for (Playlist playlist : ScanSettings.getAllPlaylists(context)) {
            if (contains(playlist.getName(), search)) result.add(playlist);
        }
        return result;
    }

    /** The playlist's songs whose title or artist contains keyword (all when empty). */
    public static List<Song> getPlaylistSongs(Context context, long playlistId, String keyword) {
        List<Song> result = new ArrayList<>();
        for (Song song : ScanSettings.getPlaylistSongs(context, playlistId)) {
            if (contains(song.getTitle(), keyword) || contains(song.getArtist(), keyword)) result.add(song);
        }
        return result;
    }

    /** The recently played songs, newest first. */
    public static List<Song> getRecentSongs(Context context) {
        return ScanSettings.getPlaylistSongs(context, ScanSettings.RECENT_ID);
    }

    public static List<Song> getFavoriteSongs(Context context) {
        return ScanSettings.getPlaylistSongs(context, ScanSettings.FAVORITES_ID);
    }

    /** Library songs not yet in the playlist. */
    public static List<Song> getSongsNotInPlaylist(Context context, long playlistId) {
        return MusicDataLoader.getSongsExcludingIds(context, ScanSettings.getPlaylistSongIds(context, playlistId));
    }

    private static boolean contains(String text, String keyword) {
        return TextUtils.isEmpty(keyword) || (text != null && text.toLowerCase().contains(keyword.toLowerCase()));
    }
}
