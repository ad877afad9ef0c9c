/*
 * Turns the two fixed tables into ContentValues rows. row() derives the display name, folder,
 * bucket and relative path from each path, and fill() inserts the songs first, then the videos,
 * through the resolver.
 */
package stubs.media;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the music and videos on a device: a small sample list for MediaStoreProvider
 * (a dozen songs over several artists, albums and folders, one of them shorter than the default
 * 30 s track filter, and two videos).
 */
public class SampleMedia {

    private static final String MUSIC = "/storage/emulated/0/Music/";
    private static final String DOWNLOAD = "/storage/emulated/0/Download/";
    private static final String MOVIES = "/storage/emulated/0/Movies/";

    /** title, artist, artist id, album, album id, path, duration ms. */
    private static final Object[][] SONGS = {
            {"Morning Light", "Nora Vale", 1, "Open Windows", 11, MUSIC + "Nora Vale/morning_light.mp3", 215000},
            {"Paper Boats", "Nora Vale", 1, "Open Windows", 11, MUSIC + "Nora Vale/paper_boats.mp3", 187000},
            {"Quiet Streets", "Nora Vale", 1, "Open Windows", 11, MUSIC + "Nora Vale/quiet_streets.mp3", 242000},
            {"Harbour Song", "The Harbour Lights", 2, "Low Tide", 12, MUSIC + "Harbour Lights/harbour_song.mp3", 198000},
            {"Salt and Rope", "The Harbour Lights", 2, "Low Tide", 12, MUSIC + "Harbour Lights/salt_and_rope.mp3", 176000},
            {"Lantern", "The Harbour Lights", 2, "Night Ferry", 13, MUSIC + "Harbour Lights/lantern.mp3", 263000},
            {"Engine Room", "Blue Fourteen", 3, "Signals", 14, MUSIC + "Blue Fourteen/engine_room.mp3", 301000},
            {"Static", "Blue Fourteen", 3, "Signals", 14, MUSIC + "Blue Fourteen/static.mp3", 224000},
            {"Zero Hour", "Blue Fourteen", 3, "Signals", 14, MUSIC + "Blue Fourteen/zero_hour.mp3", 189000},
            {"Cedar Walk", "Kito and the Pines", 4, "Evergreen", 15, DOWNLOAD + "cedar_walk.mp3", 205000},
            {"Fireside", "Kito and the Pines", 4, "Evergreen", 15, DOWNLOAD + "fireside.mp3", 231000},
            {"Doorbell Jingle", "Kito and the Pines", 4, "Evergreen", 15, DOWNLOAD + "doorbell_jingle.mp3", 12000},
    };

    /** title, artist, path, duration ms. */
    private static final Object[][] VIDEOS = {
            {"Harbour Song (live)", "The Harbour Lights", MOVIES + "harbour_song_live.mp4", 204000},
            {"Signals tour", "Blue Fourteen", MOVIES + "signals_tour.mp4", 95000},
    };

    /** The audio rows, with MediaStore column names. */
    public static List<ContentValues> songs() {
        List<ContentValues> rows = new ArrayList<>();
        for (int i = 0; i < SONGS.length; i++) {
            Object[] s = SONGS[i];
            ContentValues v = row((String) s[0], (String) s[5], (Integer) s[6], "audio/mpeg", i);
            v.put(MediaStore.Audio.Media.ARTIST, (String) s[1]);
            v.put(MediaStore.Audio.Media.ARTIST_ID, (Integer) s[2]);
            v.put(MediaStore.Audio.Media.ALBUM, (String) s[3]);
            v.put(MediaStore.Audio.Media.ALBUM_ID, (Integer) s[4]);
            v.put(MediaStore.Audio.Media.IS_MUSIC, 1);
            rows.add(v);
        }
        return rows;
    }

    /** The video rows, with MediaStore column names. */
    public static List<ContentValues> videos() {
        List<ContentValues> rows = new ArrayList<>();
        for (int i = 0; i < VIDEOS.length; i++) {
            Object[] s = VIDEOS[i];
            ContentValues v = row((String) s[0], (String) s[2], (Integer) s[3], "video/mp4", i);
            v.put(MediaStore.Video.Media.ARTIST, (String) s[1]);
            v.put(MediaStore.Video.Media.WIDTH, 1280);
            v.put(MediaStore.Video.Media.HEIGHT, 720);
            v.put(MediaStore.Video.Media.RESOLUTION, "1280x720");
            rows.add(v);
        }
        return rows;
    }

    private static ContentValues row(String title, String path, int duration, String mime, int index) {
        ContentValues v = new ContentValues();
        String folder = path.substring(0, path.lastIndexOf('/'));
        v.put(MediaStore.MediaColumns.TITLE, title);
        v.put(MediaStore.MediaColumns.DATA, path);
        v.put(MediaStore.MediaColumns.DISPLAY_NAME, path.substring(path.lastIndexOf('/') + 1));
        v.put(MediaStore.MediaColumns.DURATION, duration);
        v.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        // The size is made up as duration times 16 rather than read from a file, so 215000 ms
        // gives 3440000 bytes.
        v.put(MediaStore.MediaColumns.SIZE, duration * 16L);
        // The dates are set one day apart by list index rather than taken from a file, so the row
        // at index 3 gets 1700000000 + 259200.
        v.put(MediaStore.MediaColumns.DATE_ADDED, 1700000000L + index * 86400L);
        v.put(MediaStore.MediaColumns.DATE_MODIFIED, 1700000000L + index * 86400L);
        v.put(MediaStore.MediaColumns.BUCKET_ID, folder.hashCode());
        v.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, folder.substring(folder.lastIndexOf('/') + 1));
        v.put(MediaStore.MediaColumns.RELATIVE_PATH, folder.substring("/storage/emulated/0/".length()) + "/");
        return v;
    }

    /** Inserts the sample songs and videos through the media store's content resolver. */
    public static void fill(ContentResolver resolver) {
        for (ContentValues v : songs()) resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v);
        for (ContentValues v : videos()) resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, v);
    }
}
