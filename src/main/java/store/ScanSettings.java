/*
 * Gives the app one static entry point to the music library. Every song read goes through load,
 * which queries MediaStore for music and drops songs in left-out folders; library adds the
 * minimum-duration clause. Albums, artists, folders and playlist counts are all built in memory
 * from that list. Sort and filter choices are read from preferences on each call, so a change
 * shows on the next query. Playlists, favourites and recently played share one playlist_songs
 * table in a lazily opened SQLite helper, and a delete that needs consent waits in static fields
 * until handleActivityResult finishes it.
 */
package store;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.player.util.SharedPrefs;
import broadcast.BroadcastActions;
import equalizer.music.player.bassboost.R;
import model.Album;
import model.Artist;
import model.Folder;
import model.Playlist;
import model.Song;
import queue.PlayQueueHolder;
import t4.ScanListener;

/**
 * The music library store: songs from MediaStore with the track filter (left-out folders, minimum
 * duration), albums/artists/folders grouped from them, the sort and selection preferences, and
 * the playlists and favourites in the app's own SQLite database.
 */
public class ScanSettings {

    /** Sort strings kept by SortSettings: a song ORDER BY, also read for albums, artists, folders. */
    public static final String SORT_TITLE = "title COLLATE NOCASE";
    public static final String SORT_ARTIST = "artist COLLATE NOCASE";
    public static final String SORT_ALBUM = "album COLLATE NOCASE";
    public static final String SORT_DATE = "date_added DESC";
    public static final String SORT_DURATION = "duration DESC";
    /** For albums, artists and folders: most songs first (songs fall back to title). */
    public static final String SORT_COUNT = "count DESC";

    /** Playlist ids of the favourites and the recently played list. */
    public static final long FAVORITES_ID = -10000001;
    /**
     * Both ids are negative, so they cannot clash with the AUTOINCREMENT ids SQLite gives user
     * playlists, which start at 1. Neither of them has a row in the playlists table; their members
     * live only in playlist_songs.
     */
    public static final long RECENT_ID = -10000002;
    /** Lyric option: the .lrc beside the song, else the one saved in the app's files folder. */
    public static final int LYRIC_LOCAL = 0;
    /** Request code of the system's delete-consent screen. */
    public static final int REQUEST_DELETE = 0x5d1;

    private static final String KEY_MIN_DURATION = "scan_min_duration";
    private static final String KEY_FILTER_FOLDERS = "scan_filter_folders";
    private static final String KEY_SIGNATURE = "scan_signature";
    private static final String KEY_TITLE_SORT = "sort_title";
    private static final String KEY_ALBUM_SORT = "sort_album";
    private static final String KEY_ARTIST_SORT = "sort_artist";
    private static final String KEY_FOLDER_SORT = "sort_folder";
    private static final String KEY_SELECTION = "sort_selection";
    private static final String KEY_PLAYLIST_SORT = "sort_playlist";
    /**
     * This value is in seconds. The queries multiply it by 1000 because MediaStore durations are
     * in milliseconds, so the default keeps tracks of 30000 ms or longer.
     */
    private static final int DEFAULT_MIN_DURATION = 30;
    /**
     * The cap addToRecent trims the recently played rows to.
     */
    private static final int RECENT_MAX = 100;

    /**
     * The column order matters because load reads the cursor by index: 6 is the file path and 7
     * the duration.
     */
    private static final String[] PROJECTION = {
            MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ALBUM_ID,
            MediaStore.Audio.Media.ARTIST_ID, MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.DURATION};

    /**
     * Created on first use by db() and kept for the life of the process.
     */
    private static Db db;
    /**
     * These hold the songs and listener of the one delete waiting for the user's consent; a later
     * consent request from deleteSongs replaces both.
     */
    private static List<Song> pendingDelete;
    private static DeleteListener pendingListener;

    /** Told when a delete that needed the user's consent has finished. */
    public interface DeleteListener {
        void onDone(boolean deleted);
    }

    /** What is playing now. */
    public static class PlayingInfo {
        private final long songId;

        PlayingInfo(long songId) {
            this.songId = songId;
        }

        public long getSongId() {
            return songId;
        }
    }

    // ---- sort and selection preferences ----

    private static String getString(Context context, String key, String def) {
        return (String) SharedPrefs.readPref(context, key, def);
    }

    /** ORDER BY of song queries: the title (song list) sort. */
    public static String getDefaultSortOrder(Context context) {
        return getString(context, KEY_TITLE_SORT, SORT_TITLE);
    }

    public static void setDefaultSortOrder(Context context, String sort) {
        SharedPrefs.writePref(context, KEY_TITLE_SORT, sort);
    }

    public static String getAlbumSortOrder(Context context) {
        // Albums default to album-name order. searchAlbums only checks whether the value starts
        // with artist or count.
        return getString(context, KEY_ALBUM_SORT, SORT_ALBUM);
    }

    public static void setAlbumSortOrder(Context context, String sort) {
        SharedPrefs.writePref(context, KEY_ALBUM_SORT, sort);
    }

    /** The artist list sort. */
    public static String getArtistSortOrder(Context context) {
        return getString(context, KEY_ARTIST_SORT, SORT_ARTIST);
    }

    public static void setArtistSortOrder(Context context, String sort) {
        SharedPrefs.writePref(context, KEY_ARTIST_SORT, sort);
    }

    /** The folder list sort. */
    public static String getFolderSortOrder(Context context) {
        // Folders default to name order. getFolders only tells count apart from every other value.
        return getString(context, KEY_FOLDER_SORT, SORT_TITLE);
    }

    public static void setFolderSortOrder(Context context, String sort) {
        SharedPrefs.writePref(context, KEY_FOLDER_SORT, sort);
    }

    public static String getGenreSortOrder(Context context) {
        // Reads the same key that setSongSelection and setGenreSortOrder write.
        return getString(context, KEY_SELECTION, SORT_TITLE);
    }

    public static void setSongSelection(Context context, String selection) {
        SharedPrefs.writePref(context, KEY_SELECTION, selection);
    }

    /** Same stored value as setSongSelection. */
    public static void setGenreSortOrder(Context context, String selection) {
        setSongSelection(context, selection);
    }

    public static void setPlaylistSortOrder(Context context, String sort) {
        SharedPrefs.writePref(context, KEY_PLAYLIST_SORT, sort);
    }

    // ---- track filter ----

    /** Minimum song duration in seconds. */
    public static int getMinDuration(Context context) {
        return (Integer) SharedPrefs.readPref(context, KEY_MIN_DURATION, DEFAULT_MIN_DURATION);
    }

    /**
     * Takes seconds, the same unit getMinDuration returns.
     */
    public static void setScanDuration(Context context, int seconds) {
        SharedPrefs.writePref(context, KEY_MIN_DURATION, seconds);
    }

    /** Paths of the folders left out of the library. */
    public static List<String> getFilterFolders(Context context) {
        // Paths are stored joined by newlines. Empty pieces are skipped, so nothing saved yields
        // an empty list.
        String saved = getString(context, KEY_FILTER_FOLDERS, "");
        List<String> folders = new ArrayList<>();
        for (String path : saved.split("\n")) {
            if (!path.isEmpty()) folders.add(path);
        }
        return folders;
    }

    public static void setFilterFolders(Context context, List<String> folders) {
        SharedPrefs.writePref(context, KEY_FILTER_FOLDERS, TextUtils.join("\n", folders));
    }

    /** Opens the track-filter screen with the count of songs it lists (left-out folders too) and the minimum duration. */
    public static void openSettings(Activity activity) {
        int minDuration = getMinDuration(activity);
        // filtered is false, so songs in left-out folders are counted too. A 30-second minimum
        // becomes the bind argument "30000".
        List<Song> songs = load(activity, "duration >= ?", new String[]{String.valueOf(minDuration * 1000)},
                null, false);
        Intent intent = new Intent().setClassName(activity,
                "com.fenvaro.music.base.ui.activity.ScanFilterFolderActivity");
        // The screen receives the song count and the minimum duration in seconds.
        intent.putExtra("scan_num", songs.size());
        intent.putExtra("scan_duration", minDuration);
        activity.startActivity(intent);
    }

    public static int getLyricOption() {
        return LYRIC_LOCAL;
    }

    // ---- songs ----

    /** Runs a MediaStore audio query and keeps the songs outside the left-out folders. */
    private static List<Song> load(Context context, String selection, String[] args, String sortOrder,
                                   boolean filtered) {
        List<Song> songs = new ArrayList<>();
        // IS_MUSIC != 0 leaves out non-music audio. A caller's selection is wrapped in parentheses
        // so that an OR inside it cannot escape the AND.
        String where = MediaStore.Audio.Media.IS_MUSIC + " != 0"
                + (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")");
        // When unfiltered this is an empty set, so the contains check below never drops a song.
        Set<String> excluded = filtered ? new HashSet<>(getFilterFolders(context)) : Collections.emptySet();
        try (Cursor c = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                PROJECTION, where, args, sortOrder)) {
            while (c != null && c.moveToNext()) {
                String path = c.getString(6);
                // Only the direct parent path is compared, so a song in a subfolder of a left-out
                // folder stays in the list. A song with a null path is never dropped.
                if (path != null && excluded.contains(new File(path).getParent())) continue;
                // The cursor indices follow PROJECTION order.
                songs.add(new Song(c.getLong(0), c.getString(1), c.getString(2), c.getString(3),
                        c.getLong(4), c.getLong(5), path, c.getLong(7), 0));
            }
        } catch (SecurityException e) {
            // A missing read permission makes the query throw, and the songs gathered before that
            // are returned instead of failing.
            e.printStackTrace();
        }
        return songs;
    }

    /** All music, without the track filter. */
    public static List<Song> getAllSongs(Context context) {
        // Neither a duration clause nor the folder filter applies, so short tracks and left-out
        // folders are included.
        return load(context, null, null, getDefaultSortOrder(context), false);
    }

    /** Songs with the given ids, without the track filter. */
    public static List<Song> getSongsByIds(Context context, long[] ids) {
        String[] args = new String[ids.length];
        StringBuilder in = new StringBuilder();
        for (int i = 0; i < ids.length; i++) {
            // Builds one placeholder per id: ids {5, 9} give "_id IN (?,?)" with the arguments "5"
            // and "9".
            in.append(i == 0 ? "?" : ",?");
            args[i] = String.valueOf(ids[i]);
        }
        return load(context, "_id IN (" + in + ")", args, getDefaultSortOrder(context), false);
    }

    /** Library songs matching the selection (the caller adds the duration clause). */
    public static List<Song> querySongs(Context context, String selection, String sortOrder) {
        // The selection is passed without bind arguments, so it must carry its values inline.
        return load(context, selection, null, sortOrder, true);
    }

    /** Library songs directly inside folderPath (all folders when null) passing durationClause. */
    public static List<Song> queryFilteredSongs(Context context, String folderPath, String durationClause,
                                                String sortOrder) {
        // The folder filter applies first; the folderPath check below then narrows the result
        // further.
        List<Song> songs = load(context, durationClause, null, sortOrder, true);
        if (folderPath != null) {
            // Walks backwards so that removing an element does not shift the ones still to be
            // checked.
            for (int i = songs.size() - 1; i >= 0; i--) {
                // Keeps only songs whose direct parent equals folderPath exactly, so songs in
                // subfolders are removed.
                if (!folderPath.equals(new File(songs.get(i).getPath()).getParent())) songs.remove(i);
            }
        }
        return songs;
    }

    /** The library: every song passing the track filter. */
    private static List<Song> library(Context context) {
        // Every album, artist, folder and playlist view is derived from this list, so all of them
        // share the track filter.
        return load(context, "duration >= ?", new String[]{String.valueOf(getMinDuration(context) * 1000)},
                getDefaultSortOrder(context), true);
    }

    private static boolean matches(String text, String keyword) {
        // An empty or null keyword matches everything. Otherwise a null text never matches, and
        // case is ignored, so "beat" matches "The Beatles".
        return TextUtils.isEmpty(keyword)
                || (text != null && text.toLowerCase().contains(keyword.toLowerCase()));
    }

    private static boolean byCount(String sort) {
        // True for SORT_COUNT and any other value beginning with "count".
        return sort != null && sort.startsWith("count");
    }

    // ---- albums, artists, folders ----

    public static List<Album> getAlbums(Context context) {
        return searchAlbums(context, null);
    }

    /** Albums whose title or artist contains the keyword (all when empty), by the album sort. */
    public static List<Album> searchAlbums(Context context, String keyword) {
        // The LinkedHashMap keeps albums in the order they first appear in the library.
        Map<Long, List<Song>> groups = new LinkedHashMap<>();
        for (Song song : library(context)) {
            if (!groups.containsKey(song.getAlbumId())) groups.put(song.getAlbumId(), new ArrayList<>());
            groups.get(song.getAlbumId()).add(song);
        }
        List<Album> albums = new ArrayList<>();
        for (List<Song> songs : groups.values()) {
            // The album's title and artist shown come from its first song in library order.
            Song first = songs.get(0);
            if (matches(first.getAlbum(), keyword) || matches(first.getArtist(), keyword)) {
                albums.add(new Album(first.getAlbumId(), first.getAlbum(), first.getArtist(), songs.size()));
            }
        }
        final String sort = getAlbumSortOrder(context);
        // Only an album sort starting with "artist" orders by artist. Every other value that is
        // not a count sort, SORT_DATE and SORT_DURATION included, orders by album title.
        final boolean byArtist = sort != null && sort.startsWith("artist");
        // Count order subtracts b minus a, so an album of 12 songs comes before one of 3.
        // Collections.sort is stable, so ties keep the order in which albums were first seen.
        Collections.sort(albums, byCount(sort)
                ? (a, b) -> b.getSongCount() - a.getSongCount()
                : (a, b) -> compare(byArtist ? a.getArtist() : a.getTitle(), byArtist ? b.getArtist() : b.getTitle()));
        return albums;
    }

    public static List<Artist> getArtists(Context context) {
        return searchArtists(context, null);
    }

    /** Artists whose name contains the keyword (all when empty), by the artist sort. */
    public static List<Artist> searchArtists(Context context, String keyword) {
        Map<Long, List<Song>> groups = new LinkedHashMap<>();
        for (Song song : library(context)) {
            if (!groups.containsKey(song.getArtistId())) groups.put(song.getArtistId(), new ArrayList<>());
            groups.get(song.getArtistId()).add(song);
        }
        List<Artist> artists = new ArrayList<>();
        for (List<Song> songs : groups.values()) {
            Song first = songs.get(0);
            // Only the first song's artist name is tested against the keyword.
            if (!matches(first.getArtist(), keyword)) continue;
            // Distinct album ids give the album count: songs from albums 4, 4 and 7 give 3 songs
            // and 2 albums.
            Set<Long> albums = new HashSet<>();
            for (Song song : songs) albums.add(song.getAlbumId());
            artists.add(new Artist(first.getArtistId(), first.getArtist(), songs.size(), albums.size()));
        }
        Collections.sort(artists, byCount(getArtistSortOrder(context))
                ? (a, b) -> b.getSongCount() - a.getSongCount()
                : (a, b) -> compare(a.getName(), b.getName()));
        return artists;
    }

    /** Folders holding library songs, by the folder sort. */
    public static List<Folder> getFolders(Context context) {
        Map<String, Folder> folders = new LinkedHashMap<>();
        for (Song song : library(context)) {
            // Songs are grouped by full parent path, so two same-named folders in different places
            // stay separate, though they sort under the same name.
            File dir = new File(song.getPath()).getParentFile();
            // A path with no parent directory is left out.
            if (dir == null) continue;
            Folder folder = folders.get(dir.getPath());
            if (folder == null) {
                folders.put(dir.getPath(), new Folder(dir.getName(), dir.getPath(), 1));
            } else {
                folder.setCount(folder.getCount() + 1);
            }
        }
        List<Folder> list = new ArrayList<>(folders.values());
        // A count sort puts the largest folders first; any other value sorts by folder name,
        // ignoring case.
        Collections.sort(list, byCount(getFolderSortOrder(context))
                ? (a, b) -> b.getCount() - a.getCount()
                : (a, b) -> compare(a.getName(), b.getName()));
        return list;
    }

    private static int compare(String a, String b) {
        // Null names are treated as empty strings, so they sort first.
        return String.CASE_INSENSITIVE_ORDER.compare(a == null ? "" : a, b == null ? "" : b);
    }

    // ---- scan ----

    /**
     * Reads the library again off the main thread; when it differs from the last scan, sends the
     * library-refresh broadcast. The listener hears on the main thread whether it changed.
     */
    public static void scan(Activity activity, ScanListener listener) {
        // Uses the application context, so the background thread does not hold on to the activity.
        final Context context = activity.getApplicationContext();
        new Thread(() -> {
            StringBuilder signature = new StringBuilder();
            for (Song song : library(context)) {
                signature.append(song.getId()).append(',');
            }
            // Ids 3 and 7 give "3,7,", which is stored as the hex hash of that string, a colon and
            // its length 4. Adding, removing or reordering songs, including by a change of song
            // sort, changes this signature.
            String now = Integer.toHexString(signature.toString().hashCode()) + ":" + signature.length();
            boolean updated = !now.equals(getString(context, KEY_SIGNATURE, ""));
            // Saved only when the value changed, before the main-thread post is queued.
            if (updated) SharedPrefs.writePref(context, KEY_SIGNATURE, now);
            // The broadcast and the listener both run on the main thread, after the background
            // read has finished.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (updated) context.sendBroadcast(new Intent(BroadcastActions.getRefreshAction(context)));
                if (listener != null) listener.onScanFinished(updated);
            });
        }).start();
    }

    // ---- delete ----

    /** Deletes songs from MediaStore and the playlists; may ask the user first (Android 11+). */
    public static void deleteSongs(Activity activity, List<Song> songs, DeleteListener listener) {
        List<android.net.Uri> uris = new ArrayList<>();
        try {
            for (Song song : songs) {
                // The first SecurityException stops the loop, and deletes that already succeeded
                // stay done.
                activity.getContentResolver().delete(song.getUri(), null, null);
            }
        } catch (SecurityException e) {
            // Before API 30 there is no consent request, so the delete is reported as failed.
            if (android.os.Build.VERSION.SDK_INT < 30) {
                listener.onDone(false);
                return;
            }
            for (Song song : songs) uris.add(song.getUri());
            try {
                // Stored statically because the user's answer arrives later through
                // handleActivityResult.
                pendingDelete = songs;
                pendingListener = listener;
                activity.startIntentSenderForResult(MediaStore.createDeleteRequest(
                        activity.getContentResolver(), uris).getIntentSender(), REQUEST_DELETE, null, 0, 0, 0);
            } catch (Exception ex) {
                ex.printStackTrace();
                // Cleared so that a later result with this request code is ignored.
                pendingDelete = null;
                pendingListener = null;
                listener.onDone(false);
            }
            return;
        }
        // Reached only when every delete returned without a SecurityException.
        deleted(activity, songs);
        listener.onDone(true);
    }

    private static void deleted(Context context, List<Song> songs) {
        SQLiteDatabase database = db(context).getWritableDatabase();
        for (Song song : songs) {
            // Removes the song from every playlist, favourites and recently played included,
            // because the condition does not name a playlist id.
            database.delete("playlist_songs", "song_id = ?", new String[]{String.valueOf(song.getId())});
        }
        context.sendBroadcast(new Intent("equalizer.music.player.bassboost.DELETE_MUSIC"));
    }

    /** Finishes a delete the user was asked to allow. */
    public static void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Ignores other request codes and any result that arrives while no consent delete is
        // waiting.
        if (requestCode != REQUEST_DELETE || pendingListener == null) return;
        DeleteListener listener = pendingListener;
        List<Song> songs = pendingDelete;
        // Cleared before the listener runs, so a listener that starts another delete keeps its new
        // pending state.
        pendingListener = null;
        pendingDelete = null;
        // Playlists are cleaned only when the user allowed the delete.
        if (resultCode == Activity.RESULT_OK) deleted(activity, songs);
        listener.onDone(resultCode == Activity.RESULT_OK);
    }

    // ---- playlists and favourites (own database) ----

    private static class Db extends SQLiteOpenHelper {
        Db(Context context) {
            // Database version 1 with an empty onUpgrade, so raising the version leaves the
            // existing tables unchanged.
            super(context, "playlists.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase database) {
            database.execSQL("CREATE TABLE playlists (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL)");
            // The primary key allows a song only once per playlist, and addToPlaylist and
            // addToRecent rely on the conflict this raises.
            database.execSQL("CREATE TABLE playlist_songs (playlist_id INTEGER NOT NULL, song_id INTEGER NOT NULL,"
                    + " play_order INTEGER NOT NULL, PRIMARY KEY (playlist_id, song_id))");
        }

        @Override
        public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        }
    }

    private static synchronized Db db(Context context) {
        // Holds the application context, so the helper kept for the process does not keep an
        // activity alive.
        if (db == null) db = new Db(context.getApplicationContext());
        return db;
    }

    /** The favourites and recently played lists, then the user's playlists. */
    public static List<Playlist> getAllPlaylists(Context context) {
        // The library is read once and shared by both counts, which include only songs that still
        // pass the track filter.
        Set<Long> library = libraryIds(context);
        List<Playlist> playlists = new ArrayList<>();
        playlists.add(new Playlist(FAVORITES_ID, context.getString(R.string.data_favourites),
                count(getPlaylistSongIds(context, FAVORITES_ID), library)));
        playlists.add(new Playlist(RECENT_ID, context.getString(R.string.data_recently_played),
                count(getPlaylistSongIds(context, RECENT_ID), library)));
        // The built-in lists always come first, whatever the playlist sort.
        playlists.addAll(getPlaylists(context));
        return playlists;
    }

    /** The user's playlists, by the playlist sort (creation order by default). */
    public static List<Playlist> getPlaylists(Context context) {
        // Only the value "name", in any case, sorts by name ignoring case. Anything else, the
        // "_ID" default included, sorts by id, which is creation order.
        String sort = getString(context, KEY_PLAYLIST_SORT, "_ID");
        Set<Long> library = libraryIds(context);
        List<Playlist> playlists = new ArrayList<>();
        try (Cursor c = db(context).getReadableDatabase().query("playlists", new String[]{"_id", "name"},
                null, null, null, null, "name".equalsIgnoreCase(sort) ? "name COLLATE NOCASE" : "_id")) {
            while (c.moveToNext()) {
                // Each row runs its own member query, but all rows share the one library set read
                // above.
                playlists.add(new Playlist(c.getLong(0), c.getString(1),
                        count(getPlaylistSongIds(context, c.getLong(0)), library)));
            }
        }
        return playlists;
    }

    /** Id of the user playlist with that name, or -1. */
    public static long getPlaylistId(Context context, String name) {
        try (Cursor c = db(context).getReadableDatabase().query("playlists", new String[]{"_id"},
                "name = ?", new String[]{name}, null, null, null)) {
            // An exact, case-sensitive match. When names repeat, the first row the query returns
            // wins.
            return c.moveToFirst() ? c.getLong(0) : -1;
        }
    }

    /** Creates a user playlist and returns its id. */
    public static long createPlaylist(Context context, String name) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        // SQLiteDatabase.insert returns -1 on error, and the caller receives that as the id.
        return db(context).getWritableDatabase().insert("playlists", null, values);
    }

    public static void renamePlaylist(Context context, String name, long playlistId) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        // Names are not checked for uniqueness, and an unknown id updates no row.
        db(context).getWritableDatabase().update("playlists", values, "_id = ?",
                new String[]{String.valueOf(playlistId)});
    }

    public static void deletePlaylist(Context context, long playlistId) {
        SQLiteDatabase database = db(context).getWritableDatabase();
        String[] args = {String.valueOf(playlistId)};
        // The member rows are deleted first, then the playlist row.
        database.delete("playlist_songs", "playlist_id = ?", args);
        database.delete("playlists", "_id = ?", args);
    }

    /** Member song ids of a playlist in play order (recently played: newest first). */
    public static long[] getPlaylistSongIds(Context context, long playlistId) {
        try (Cursor c = db(context).getReadableDatabase().query("playlist_songs", new String[]{"song_id"},
                "playlist_id = ?", new String[]{String.valueOf(playlistId)}, null, null,
                playlistId == RECENT_ID ? "play_order DESC" : "play_order")) {
            // The array is sized from the row count and then filled in cursor order.
            long[] ids = new long[c.getCount()];
            for (int i = 0; c.moveToNext(); i++) ids[i] = c.getLong(0);
            return ids;
        }
    }

    /** The playlist's library songs: recently played newest first, the others by the song sort. */
    public static List<Song> getPlaylistSongs(Context context, long playlistId) {
        long[] ids = getPlaylistSongIds(context, playlistId);
        List<Song> songs = new ArrayList<>();
        // Looks songs up in a map of the library, so ids outside the track filter drop out while
        // the newest-first order is kept.
        if (playlistId == RECENT_ID) {
            Map<Long, Song> byId = new LinkedHashMap<>();
            for (Song song : library(context)) byId.put(song.getId(), song);
            for (long id : ids) {
                if (byId.containsKey(id)) songs.add(byId.get(id));
            }
            return songs;
        }
        Set<Long> members = new HashSet<>();
        for (long id : ids) members.add(id);
        // Other playlists follow library order, which is the song sort, not their play_order.
        for (Song song : library(context)) {
            if (members.contains(song.getId())) songs.add(song);
        }
        return songs;
    }

    public static int getPlaylistSongCount(Context context, long playlistId) {
        // The count includes only member songs that still pass the track filter.
        return count(getPlaylistSongIds(context, playlistId), libraryIds(context));
    }

    private static Set<Long> libraryIds(Context context) {
        Set<Long> ids = new HashSet<>();
        for (Song song : library(context)) ids.add(song.getId());
        return ids;
    }

    /**
     * Counts only ids present in the library set: ids {1, 2, 9} with 9 filtered out give 2.
     */
    private static int count(long[] ids, Set<Long> library) {
        int count = 0;
        for (long id : ids) {
            if (library.contains(id)) count++;
        }
        return count;
    }

    /** Adds the songs to the playlist; returns how many were not there yet. */
    public static int addToPlaylist(Context context, long[] songIds, long playlistId) {
        SQLiteDatabase database = db(context).getWritableDatabase();
        int added = 0;
        // Starts from the current time and steps by one per song, so a batch keeps its given order
        // and lands after earlier additions.
        long order = System.currentTimeMillis();
        for (long songId : songIds) {
            ContentValues values = new ContentValues();
            values.put("playlist_id", playlistId);
            values.put("song_id", songId);
            values.put("play_order", order++);
            // With CONFLICT_IGNORE, a song already in the playlist returns -1, so it is not
            // counted and keeps its old position.
            if (database.insertWithOnConflict("playlist_songs", null, values, SQLiteDatabase.CONFLICT_IGNORE) != -1) {
                added++;
            }
        }
        return added;
    }

    /** Takes the songs out of the playlist; returns how many were removed. */
    public static int removeFromPlaylist(Context context, long[] songIds, long playlistId) {
        SQLiteDatabase database = db(context).getWritableDatabase();
        int removed = 0;
        for (long songId : songIds) {
            // delete returns the number of rows removed, at most one per id because of the primary
            // key.
            removed += database.delete("playlist_songs", "playlist_id = ? AND song_id = ?",
                    new String[]{String.valueOf(playlistId), String.valueOf(songId)});
        }
        return removed;
    }

    public static boolean isFavorite(Context context, long songId) {
        try (Cursor c = db(context).getReadableDatabase().query("playlist_songs", new String[]{"song_id"},
                "playlist_id = ? AND song_id = ?", new String[]{String.valueOf(FAVORITES_ID), String.valueOf(songId)},
                null, null, null)) {
            // True when at least one matching row exists.
            return c.moveToFirst();
        }
    }

    /** Toggles the song's favourite mark: 1 when it was added, 2 when it was removed. */
    public static int toggleFavorite(Context context, long songId) {
        if (isFavorite(context, songId)) {
            // Removing goes through the normal playlist path with FAVORITES_ID as the playlist.
            removeFromPlaylist(context, new long[]{songId}, FAVORITES_ID);
            return 2;
        }
        addToPlaylist(context, new long[]{songId}, FAVORITES_ID);
        return 1;
    }

    /** Puts the song first in the recently played list (kept to the last 100). */
    public static void addToRecent(Context context, long songId) {
        SQLiteDatabase database = db(context).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("playlist_id", RECENT_ID);
        values.put("song_id", songId);
        values.put("play_order", System.currentTimeMillis());
        // CONFLICT_REPLACE swaps any old row for one stamped with the current time, so replaying a
        // song moves it to the top instead of adding a duplicate.
        database.insertWithOnConflict("playlist_songs", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        // Then deletes every recently played row outside the RECENT_MAX newest by play_order, so
        // the 101st distinct song pushes out the oldest one.
        database.execSQL("DELETE FROM playlist_songs WHERE playlist_id = ? AND song_id NOT IN (SELECT song_id"
                + " FROM playlist_songs WHERE playlist_id = ? ORDER BY play_order DESC LIMIT ?)",
                new Object[]{RECENT_ID, RECENT_ID, RECENT_MAX});
    }

    public static PlayingInfo getPlayingInfo(Context context) {
        Song song = PlayQueueHolder.getInstance().getCurrentSong();
        // -1 means nothing is current in the play queue.
        return new PlayingInfo(song != null ? song.getId() : -1);
    }
}
