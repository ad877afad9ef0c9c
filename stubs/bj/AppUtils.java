// Stand-in for the ad-settings and store helpers: ads are off; rating opens the store page.
package bj;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Ad switch and store page. */
public class AppUtils {

    /** No ad service here, so ads are off. */
    public static boolean isAdsEnabled(Context context) {
        return false;
    }

    /** Opens the app's store page, in a store app or else in the browser. */
    public static void rateApp(Activity activity) {
        String pkg = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
        } catch (ActivityNotFoundException e) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + pkg)));
            } catch (ActivityNotFoundException ignored) {
                // No store and no browser.
            }
        }
    }
}
