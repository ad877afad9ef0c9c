/*
 * Static façade over ScanSettings that returns albums, artists, folders, songs and sort-order
 * settings. A null Context gives an empty list, a null string or no action instead of a call. The
 * song readers built on ids, album, artist or all songs go through querySongsWithDuration, which
 * puts a minimum-duration clause first and uses the stored default sort order, then hands off to
 * querySongs. The search variants load the whole list first and then keep matches in memory with a
 * case-insensitive substring test. getSongsByIdList, getAllSongsUnfiltered and the album, artist
 * and folder getters call ScanSettings directly without that clause.
 */
package app.music.data;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import model.Album;
import model.Artist;
import model.Folder;
import model.Song;
import store.ScanSettings;

public class MusicDataLoader {

    public static List<Album> getAlbums(Context context, String keyword) {
        if (context == null) {
            return new ArrayList<>();
        }

        // An empty or null keyword falls back to the unfiltered getter rather than passing ""
        // through.
        if (TextUtils.isEmpty(keyword)) {
            return ScanSettings.getAlbums(context);
        }
        return ScanSettings.searchAlbums(context, keyword);
    }

    public static String getAlbumSortOrder(Context context) {
        if (context == null) {
            return null;
        }
        return ScanSettings.getAlbumSortOrder(context);
    }

    /**
     * Joins the ids into one IN clause, which querySongsWithDuration then ANDs after the duration
     * clause. For example {3, 5, 9} gives "_id IN (3,5,9)", and an empty array yields "_id IN ()".
     * The comma goes after every id but the last. context is not checked here because
     * querySongsWithDuration returns an empty list for a null context.
     */
    public static List<Song> getSongsByIds(Context context, long[] songIds) {
        if (songIds == null) {
            return new ArrayList<>();
        }

        StringBuilder selectionBuilder = new StringBuilder();
        selectionBuilder.append("_id IN (");
        for (int i = 0; i < songIds.length; i++) {
            selectionBuilder.append(songIds[i]);
            if (i < songIds.length - 1) {
                selectionBuilder.append(",");
            }
        }
        selectionBuilder.append(")");
        return querySongsWithDuration(context, selectionBuilder.toString());
    }

    /**
     * With a minimum duration setting of 30 and album 7, the final selection is "duration >= 30000
     * AND album_id = 7".
     */
    public static List<Song> getSongsInAlbum(Context context, long albumId) {
        return querySongsWithDuration(context, "album_id = " + albumId);
    }

    /**
     * Keeps songs whose title or artist contains query, ignoring case, so query "LOVE" matches the
     * title "Lovesong". An empty or null query returns the album's full list unchanged.
     */
    public static List<Song> searchSongsInAlbum(Context context, long albumId, String query) {
        List<Song> songs = getSongsInAlbum(context, albumId);
        if (TextUtils.isEmpty(query)) {
            return songs;
        }

        List<Song> filtered = new ArrayList<>();
        for (Song song : songs) {
            if (song.getTitle().toLowerCase().contains(query.toLowerCase()) ||
                    song.getArtist().toLowerCase().contains(query.toLowerCase())) {
                filtered.add(song);
            }
        }
        return filtered;
    }

    /**
     * A null base selection leaves only the duration clause, so this still drops songs shorter
     * than the minimum, unlike getAllSongsUnfiltered.
     */
    public static List<Song> getAllSongs(Context context) {
        return querySongsWithDuration(context, null);
    }

    /**
     * Unlike the album, artist and folder searches, this matches on title only, not on artist.
     */
    public static List<Song> searchAllSongs(Context context, String query) {
        List<Song> songs = getAllSongs(context);
        if (TextUtils.isEmpty(query)) {
            return songs;
        }

        List<Song> filtered = new ArrayList<>();
        for (Song song : songs) {
            if (song.getTitle().toLowerCase().contains(query.toLowerCase())) {
                filtered.add(song);
            }
        }
        return filtered;
    }

    /**
     * Builds the clause the same way as getSongsByIds but with NOT IN, so {3, 5} yields every song
     * of at least the minimum duration except ids 3 and 5.
     */
    public static List<Song> getSongsExcludingIds(Context context, long[] songIds) {
        if (songIds == null) {
            return new ArrayList<>();
        }

        StringBuilder selectionBuilder = new StringBuilder();
        selectionBuilder.append("_id NOT IN (");
        for (int i = 0; i < songIds.length; i++) {
            selectionBuilder.append(songIds[i]);
            if (i < songIds.length - 1) {
                selectionBuilder.append(",");
            }
        }
        selectionBuilder.append(")");
        return querySongsWithDuration(context, selectionBuilder.toString());
    }

    /**
     * Calls ScanSettings.getSongsByIds directly, so this class adds no duration clause and no
     * default sort order, unlike getSongsByIds.
     */
    public static List<Song> getSongsByIdList(Context context, long[] songIds) {
        if (context == null || songIds == null) {
            return new ArrayList<>();
        }
        return ScanSettings.getSongsByIds(context, songIds);
    }

    public static List<Artist> getArtists(Context context, String keyword) {
        if (context == null) {
            return new ArrayList<>();
        }

        if (TextUtils.isEmpty(keyword)) {
            return ScanSettings.getArtists(context);
        }
        return ScanSettings.searchArtists(context, keyword);
    }

    public static List<Song> getSongsByArtist(Context context, long artistId) {
        return querySongsWithDuration(context, "artist_id = " + artistId);
    }

    public static List<Song> searchSongsByArtist(Context context, long artistId, String query) {
        List<Song> songs = getSongsByArtist(context, artistId);
        if (TextUtils.isEmpty(query)) {
            return songs;
        }

        List<Song> filtered = new ArrayList<>();
        for (Song song : songs) {
            if (song.getTitle().toLowerCase().contains(query.toLowerCase()) ||
                    song.getArtist().toLowerCase().contains(query.toLowerCase())) {
                filtered.add(song);
            }
        }
        return filtered;
    }

    public static String getArtistSortOrder(Context context) {
        if (context == null) {
            return null;
        }
        return ScanSettings.getArtistSortOrder(context);
    }

    public static void setArtistSortOrder(Context context, String sortOrder) {
        if (context == null) {
            return;
        }
        ScanSettings.setArtistSortOrder(context, sortOrder);
    }

    public static List<Song> getSongsWithMinDuration(Context context, String folderPath) {
        if (context == null) {
            return new ArrayList<>();
        }

        // The duration clause is passed separately from folderPath, not joined into it. A
        // minimum duration setting of 30 gives "duration >= 30000".
        return ScanSettings.queryFilteredSongs(context, folderPath,
                "duration >= " + ScanSettings.getMinDuration(context) * 1000,
                ScanSettings.getDefaultSortOrder(context));
    }

    /**
     * Uses the same title-or-artist filter as searchSongsInAlbum, applied after
     * getSongsWithMinDuration has queried the folder.
     */
    public static List<Song> searchSongsWithMinDuration(Context context, String folderPath, String query) {
        List<Song> songs = getSongsWithMinDuration(context, folderPath);
        if (TextUtils.isEmpty(query)) {
            return songs;
        }

        List<Song> filtered = new ArrayList<>();
        for (Song song : songs) {
            if (song.getTitle().toLowerCase().contains(query.toLowerCase()) ||
                    song.getArtist().toLowerCase().contains(query.toLowerCase())) {
                filtered.add(song);
            }
        }
        return filtered;
    }

    /**
     * Builds "duration >= N" from the minimum duration setting times 1000 and appends " AND " plus
     * baseSelection when it is non-empty. It then queries with the stored default sort order.
     * getSongsByIds, getSongsInAlbum, getAllSongs, getSongsExcludingIds and getSongsByArtist all
     * funnel through here.
     */
    public static List<Song> querySongsWithDuration(Context context, String baseSelection) {
        if (context == null) {
            return new ArrayList<>();
        }

        StringBuilder selectionBuilder = new StringBuilder();
        selectionBuilder.append("duration >= " + ScanSettings.getMinDuration(context) * 1000);

        // baseSelection is appended as raw text. Within this class every caller passes either null
        // or a clause built only from long values.
        if (!TextUtils.isEmpty(baseSelection)) {
            selectionBuilder.append(" AND " + baseSelection);
        }

        String sortOrder = ScanSettings.getDefaultSortOrder(context);
        return querySongs(context, selectionBuilder.toString(), sortOrder);
    }

    /**
     * A null context yields null rather than a default order, as the other sort-order getters here
     * do.
     */
    public static String getDefaultSortOrder(Context context) {
        if (context == null) {
            return null;
        }
        return ScanSettings.getDefaultSortOrder(context);
    }

    public static void setDefaultSortOrder(Context context, String sortOrder) {
        if (context == null) {
            return;
        }
        ScanSettings.setDefaultSortOrder(context, sortOrder);
    }

    public static void setAlbumSortOrder(Context context, String sortOrder) {
        if (context == null) {
            return;
        }
        ScanSettings.setAlbumSortOrder(context, sortOrder);
    }

    public static String getFolderSortOrder(Context context) {
        if (context == null) {
            return null;
        }
        return ScanSettings.getFolderSortOrder(context);
    }

    public static void setFolderSortOrder(Context context, String sortOrder) {
        if (context == null) {
            return;
        }
        ScanSettings.setFolderSortOrder(context, sortOrder);
    }

    public static String getGenreSortOrder(Context context) {
        if (context == null) {
            return null;
        }
        return ScanSettings.getGenreSortOrder(context);
    }

    public static void setGenreSortOrder(Context context, String selection) {
        if (context == null) {
            return;
        }
        ScanSettings.setGenreSortOrder(context, selection);
    }

    public static void setSongSelection(Context context, String selection) {
        if (context == null) {
            return;
        }
        ScanSettings.setSongSelection(context, selection);
    }

    /**
     * The log line runs before the null check, so a call with a null context is still logged.
     */
    public static List<Song> querySongs(Context context, String selection, String sortOrder) {
        Log.d("BaseDataLoader", "getMusicListBase: selection=" + selection
                + " sortOrder=" + sortOrder);

        if (context == null) {
            return new ArrayList<>();
        }
        return ScanSettings.querySongs(context, selection, sortOrder);
    }

    /**
     * Returns ScanSettings' full song list without the minimum-duration clause that getAllSongs
     * adds.
     */
    public static List<Song> getAllSongsUnfiltered(Context context) {
        if (context == null) {
            return new ArrayList<>();
        }
        return ScanSettings.getAllSongs(context);
    }

    public static List<Folder> getFolders(Context context) {
        if (context == null) {
            return new ArrayList<>();
        }
        return ScanSettings.getFolders(context);
    }
}
