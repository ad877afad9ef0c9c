package broadcast;

import android.content.Context;

/**
 * Broadcast actions of the music library.
 */
public class BroadcastActions {

    /** Sent when a scan finds the library changed; the lists reload on it. */
    public static String getRefreshAction(Context context) {
        return context.getPackageName() + ".REFRESH_LIBRARY";
    }
}
