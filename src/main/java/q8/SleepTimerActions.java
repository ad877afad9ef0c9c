package q8;

import android.content.Context;

/** The sleep timer's tick broadcast; its long extra "sleep_time" is the time left in ms (0: off). */
public class SleepTimerActions {

    public static final String EXTRA_TIME = "sleep_time";

    public static String getAction(Context context) {
        return context.getPackageName() + ".SLEEP_TIMER_TICK";
    }
}
