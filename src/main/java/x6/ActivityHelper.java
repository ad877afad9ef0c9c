package x6;

import android.app.Activity;
import android.view.View;

import hf.KeyboardHelper;

/** Gets the screen ready before another page is shown over it: the keyboard goes away. */
public final class ActivityHelper {

    private ActivityHelper() {
    }

    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            KeyboardHelper.hideKeyboard(focus);
        }
    }
}
