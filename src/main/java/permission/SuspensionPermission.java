package permission;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/** Whether the app may draw windows over other apps (the lyric windows need it). */
public class SuspensionPermission {

    private static final SuspensionPermission INSTANCE = new SuspensionPermission();

    public static SuspensionPermission getInstance() {
        return INSTANCE;
    }

    public boolean check(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }
}
