// Stand-in for the in-app purchase check: no purchase service is available, so access is unpaid.
package app.player.util;

import android.content.Context;

/** Whether the paid features are bought: never, unless a test says so. */
public class AccessUtil {

    private static boolean access;

    public static boolean hasAccess(Context context) {
        return access;
    }

    /** For tests only: nothing in the app calls it. */
    public static void setAccess(boolean hasAccess) {
        access = hasAccess;
    }
}
