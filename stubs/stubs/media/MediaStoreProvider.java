/*
 * Keeps audio and video rows in one files table told apart by media_type, which where() adds to
 * every query and delete. Because the SQLiteOpenHelper is given no file name, the database lives
 * only in memory, so every row is gone when the process ends, unlike the device's media store,
 * which keeps its rows on disk.
 */
package stubs.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stands in for the device's media store (authority "media"): an in-memory SQLite table of audio
 * and video rows with MediaStore's column names, answering queries, inserts and deletes
 * on MediaStore.Audio.Media and MediaStore.Video.Media uris (projection, selection, args, sort).
 * A query on another table (thumbnails, album art) finds no rows, as on a device that holds none.
 */
public class MediaStoreProvider extends ContentProvider {

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT,"
                        + " _display_name TEXT, title TEXT, artist TEXT, album TEXT, album_id INTEGER,"
                        + " artist_id INTEGER, album_artist TEXT, duration INTEGER, is_music INTEGER DEFAULT 0,"
                        + " date_added INTEGER, date_modified INTEGER, mime_type TEXT, media_type INTEGER,"
                        + " _size INTEGER, bucket_id INTEGER, bucket_display_name TEXT, relative_path TEXT,"
                        + " year INTEGER, track INTEGER, width INTEGER, height INTEGER, resolution TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /** media_type of an .../audio/media or .../video/media uri, or -1. */
    private static int typeOf(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() >= 3 && "media".equals(segments.get(2))) {
            if ("audio".equals(segments.get(1))) return MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO;
            if ("video".equals(segments.get(1))) return MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
        }
        return -1;
    }

    /** The selection limited to the uri's media type (and row id), with its arguments. */
    private static String where(Uri uri, String selection, String[] args, List<String> outArgs) {
        int type = typeOf(uri);
        if (type < 0) throw new IllegalArgumentException("Unknown uri " + uri);
        StringBuilder where = new StringBuilder("media_type = ?");
        outArgs.add(String.valueOf(type));
        if (uri.getPathSegments().size() > 3) {
            where.append(" AND _id = ?");
            outArgs.add(String.valueOf(ContentUris.parseId(uri)));
        }
        if (selection != null && !selection.isEmpty()) where.append(" AND (").append(selection).append(')');
        if (args != null) outArgs.addAll(Arrays.asList(args));
        return where.toString();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (typeOf(uri) < 0) return new MatrixCursor(projection != null ? projection : new String[0]);
        List<String> args = new ArrayList<>();
        String where = where(uri, selection, selectionArgs, args);
        return helper.getReadableDatabase().query("files", projection, where,
                args.toArray(new String[0]), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        row.put("media_type", typeOf(uri));
        // Unlike the device's media store, which tells observers of the uri about a new row,
        // insert here notifies no one; only delete calls notifyChange.
        long id = helper.getWritableDatabase().insertOrThrow("files", null, row);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Any update throws here, unlike the device's media store, which lets an app change the
        // rows it may write.
        throw new UnsupportedOperationException("The app never updates media rows");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        List<String> args = new ArrayList<>();
        String where = where(uri, selection, selectionArgs, args);
        int count = helper.getWritableDatabase().delete("files", where, args.toArray(new String[0]));
        if (count > 0 && getContext() != null) getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        // Returns null for every uri, unlike the device's media store, which gives a MIME type for
        // its media uris.
        return null;
    }
}
