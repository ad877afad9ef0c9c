// Stand-in for the update, pro-status and promotion service: no update, an unpaid user, no
// promotion and nothing pending.
package update;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import equalizer.music.player.bassboost.R;

/** Update check, pro status, status bar and the drawer's promotion header. */
public class UpdateChecker {

    /** Sets dark (lightStatusBar) or light status bar icons. */
    public static void applyStatusBar(Activity activity, boolean lightStatusBar) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            decor.setSystemUiVisibility(lightStatusBar ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    public static boolean isProUser() {
        return false;
    }

    /** There is no promotion: the header is left empty and hidden. */
    public static void refreshPromotion(Activity activity, ViewGroup layout, ImageView icon, TextView info) {
        if (icon != null) {
            icon.setImageDrawable(null);
        }
        if (info != null) {
            info.setText(null);
        }
        if (layout != null) {
            layout.setVisibility(View.GONE);
        }
    }

    /** Offers waiting to be seen: none. */
    public static int getPendingCount() {
        return 0;
    }

    /** Runs the action if the activity's window has focus. */
    public static void runWhenFocused(Activity activity, Runnable action) {
        if (activity.hasWindowFocus()) {
            action.run();
        }
    }

    /** Tells the user there is no update. */
    public static void checkUpdate(Activity activity) {
        Toast.makeText(activity, R.string.update_none, Toast.LENGTH_SHORT).show();
    }
}
