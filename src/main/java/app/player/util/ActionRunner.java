package app.player.util;

import android.app.Activity;

/** Runs a screen action that is opened from a list or the drawer. */
public final class ActionRunner {

    /** The action of a confirm-style caller. */
    public abstract static class ConfirmCallback {
        public abstract void onConfirm();
    }

    private ActionRunner() {
    }

    /** Runs the action now, unless the activity is already gone. */
    public static void run(Activity activity, Runnable action) {
        if (activity != null && !activity.isFinishing()) {
            action.run();
        }
    }

    public static void run(Activity activity, ConfirmCallback callback) {
        run(activity, callback::onConfirm);
    }
}
