// Stand-in for the ad SDK (interstitials and banners): no ad is ever loaded or shown, and every
// callback reports "not shown" at once so the action behind it runs.
package app.player.util;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.ViewGroup;

import callback.AdCallback;

/** Ad placements of the app; none shows an ad. */
public class AdManager {

    /** Result of an interstitial request. */
    public interface Callback {
        void onResult(boolean interstitialShown);

        void onClosed();
    }

    public static AdManager createListAdManager(Activity activity) {
        return new AdManager();
    }

    public static AdManager createVideoAdManager(Activity activity) {
        return new AdManager();
    }

    public static AdManager createPanelAdManager(Activity activity) {
        return new AdManager();
    }

    /** Reports at once that no interstitial was shown. */
    public void show(Callback callback) {
        if (callback != null) {
            callback.onResult(false);
        }
    }

    public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /** Whether an interstitial is due: never. */
    public static boolean shouldShow(Activity activity) {
        return false;
    }

    /** Leaves the banner container empty. */
    public static void loadBannerAd(Activity activity, ViewGroup container) {
    }

    public static void destroyBannerAd(Activity activity, ViewGroup container) {
    }

    /** Reports at once that the interstitial is done. */
    public static void showInterstitialAd(Activity activity, AdCallback callback) {
        callback.onComplete();
    }

    public static void onFilterSaved(Activity activity) {
    }

    /** The theme's accent colour. */
    public static int getThemeColor(Context context) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(androidx.appcompat.R.attr.colorAccent, value, true);
        return value.data;
    }
}
