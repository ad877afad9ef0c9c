package hf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;

/** Window set-up shared by the activities and the full-screen dialogs. */
public final class WindowUtils {

    private WindowUtils() {
    }

    /** Lets the activity draw behind a transparent status bar. */
    public static void setupWindow(Activity activity) {
        setEdgeToEdge(activity.getWindow(), true);
    }

    /** Edge to edge: content under transparent system bars; otherwise the default layout. */
    public static void setEdgeToEdge(Window window, boolean edgeToEdge) {
        View decor = window.getDecorView();
        if (edgeToEdge && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(Color.TRANSPARENT);
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }
}
