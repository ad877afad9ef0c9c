/*
 * Finds a song's lyric text and turns it into LyricLine lists sorted by time. readText asks the
 * media store for the song's file path and tries an .lrc with the same base name there. Failing
 * that, it uses the per-song file that save writes under the app's files folder. load runs
 * readText and then parse, and reports either the lines or a cleared state through the Callback.
 * Query errors and I/O errors all end as an empty string, which parses to no lines.
 */
package lyricloader;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lyricmodel.LyricLine;

/**
 * Finds and parses a song's lyrics: the .lrc file beside the audio file, else the text the
 * edit-lyric dialog saved for the song in the app's files folder.
 */
public class LyricLoader {
    /**
     * Matches one time tag: minutes, seconds and an optional fraction after '.' or ':'. For
     * example, [01:02.5] gives groups 01, 02 and 5.
     */
    private static final Pattern TAG = Pattern.compile("\\[(\\d+):(\\d+)(?:[.:](\\d+))?]");

    public interface Callback {
        void onLyricsLoaded(List<LyricLine> lines);

        void onLyricsCleared();
    }

    /** Loads the song's lyrics and reports them, or onLyricsCleared when it has none. */
    public static void load(Context context, long songId, Callback callback) {
        List<LyricLine> lines = parse(readText(context, songId));
        // A missing file, an unreadable file and text with no leading tags all end up here, since
        // parse keeps only tagged rows.
        if (lines.isEmpty()) {
            callback.onLyricsCleared();
        } else {
            callback.onLyricsLoaded(lines);
        }
    }

    /** The song's lyric text (beside the audio file, else the saved one), or "" if none. */
    public static String readText(Context context, long songId) {
        String path = audioPath(context, songId);
        if (path != null) {
            int dot = path.lastIndexOf('.');
            // The extension is cut only when the last dot comes after the last slash. So
            // /music/song.mp3 becomes /music/song.lrc, and /music/a.b/song becomes
            // /music/a.b/song.lrc.
            File lrc = new File((dot > path.lastIndexOf('/') ? path.substring(0, dot) : path) + ".lrc");
            if (lrc.isFile()) {
                return read(lrc);
            }
        }
        File saved = savedFile(context, songId);
        return saved.isFile() ? read(saved) : "";
    }

    /** Saves lyric text for the song in the app's files folder. */
    public static boolean save(Context context, long songId, String text) {
        File file = savedFile(context, songId);
        // Creates the lyrics folder on the first save; the stream then replaces any earlier text
        // for the song.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Parses "[mm:ss.xx]text" lines (several tags per line allowed), sorted by time. */
    public static List<LyricLine> parse(String text) {
        List<LyricLine> lines = new ArrayList<>();
        // Splits on both LF and CRLF line endings, so a trailing CR never ends up in the lyric
        // text.
        for (String row : text.split("\\r?\\n")) {
            Matcher m = TAG.matcher(row);
            List<Long> times = new ArrayList<>();
            int end = 0;
            // Tags count only while each match starts where the previous one ended. Tags must
            // therefore lead the row back to back, and a tag later in the row stays part of the
            // lyric.
            while (m.find() && m.start() == end) {
                long ms = Long.parseLong(m.group(1)) * 60000 + Long.parseLong(m.group(2)) * 1000;
                String fraction = m.group(3);
                if (fraction != null) {
                    // The fraction is padded or cut to three digits of milliseconds: 5 becomes 500
                    // and 1234 becomes 123. So [01:02.45] gives 60000 + 2000 + 450 = 62450.
                    ms += Long.parseLong((fraction + "00").substring(0, 3));
                }
                times.add(ms);
                end = m.end();
            }
            String lyric = row.substring(end).trim();
            for (long time : times) {
                // Each leading tag yields its own line with the same text. A row with two tags
                // therefore appears twice, at two times.
                lines.add(new LyricLine(time, lyric));
            }
        }
        // Collections.sort is stable, so lines with equal times keep their order from the text.
        Collections.sort(lines, (a, b) -> Long.compare(a.getTime(), b.getTime()));
        return lines;
    }

    private static File savedFile(Context context, long songId) {
        return new File(new File(context.getFilesDir(), "lyrics"), songId + ".lrc");
    }

    private static String audioPath(Context context, long songId) {
        try (Cursor c = context.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Audio.Media.DATA},
                MediaStore.Audio.Media._ID + " = ?", new String[]{String.valueOf(songId)}, null)) {
            // A null cursor, no matching row or a RuntimeException from the provider all give
            // null, and readText then goes straight to the saved file.
            return c != null && c.moveToFirst() ? c.getString(0) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String read(File file) {
        try (InputStream in = new FileInputStream(file)) {
            // The buffer is sized from the file length. The loop stops early at end of stream, and
            // only the n bytes actually read are decoded as UTF-8.
            byte[] data = new byte[(int) file.length()];
            int n = 0;
            while (n < data.length) {
                int r = in.read(data, n, data.length - n);
                if (r < 0) {
                    break;
                }
                n += r;
            }
            return new String(data, 0, n, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }
}
