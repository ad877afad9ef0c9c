package i7;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the permissions to read the device's music and videos (and, from Android 13, to post
 * the player notification), and tells the lists to reload once reading is granted.
 */
public final class StoragePermissionHelper {

    private static final int REQUEST_CODE = 0x7001;

    private StoragePermissionHelper() {
    }

    private static String[] permissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return new String[]{Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO,
                    Manifest.permission.POST_NOTIFICATIONS};
        }
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
    }

    /** Asks for the permissions not granted yet. */
    public static void init(Activity activity) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions()) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
        }
    }

    public static boolean isRequestCode(Activity activity, int requestCode) {
        return requestCode == REQUEST_CODE;
    }

    /** Reading granted: the lists and the playlists reload. */
    public static void handleResult(Activity activity, int requestCode, int[] grantResults) {
        if (requestCode == REQUEST_CODE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            activity.sendBroadcast(new Intent("equalizer.music.player.bassboost.UPDATE_PLAYLIST"));
        }
    }
}
