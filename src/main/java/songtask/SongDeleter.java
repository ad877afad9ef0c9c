package songtask;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;

/**
 * Checks a song about to play: when its file is gone from the device, the lists are told to drop
 * it (DELETE_MUSIC). Nothing is deleted here.
 */
public class SongDeleter {

    private final Context context;

    public SongDeleter(Context context) {
        this.context = context;
    }

    public void process(long songId) {
        String path = null;
        try (Cursor c = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.DATA}, MediaStore.Audio.Media._ID + " = ?",
                new String[]{String.valueOf(songId)}, null)) {
            if (c != null && c.moveToFirst()) {
                path = c.getString(0);
            }
        } catch (RuntimeException e) {
            return;
        }
        if (path != null && !new File(path).exists()) {
            context.sendBroadcast(new Intent("equalizer.music.player.bassboost.DELETE_MUSIC")
                    .setPackage(context.getPackageName()));
        }
    }
}
