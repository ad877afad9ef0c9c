package broadcast;

import android.content.Context;

/**
 * Broadcast actions of the music library.
 */
public class BroadcastActions {

    /**
     * Sent when the track filter is saved (ScanFilterFolderActivity) and when a scan finds the
     * library changed; the lists reload on it.
     */
    public static String getRefreshAction(Context context) {
        return "scan_filter_update_music";
    }
}
