package artwork;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;

/**
 * Where a song's cover is found: the media store's album art uri of its album.
 */
public class ArtworkUtil {

    private static final Uri ALBUM_ART_URI = Uri.parse("content://media/external/audio/albumart");

    /** The album art uri of the song's album, as a string for the image loader; null without an album. */
    public static String getArtworkPath(Context context, long songId, long albumId) {
        if (albumId <= 0) {
            return null;
        }
        return ContentUris.withAppendedId(ALBUM_ART_URI, albumId).toString();
    }
}
