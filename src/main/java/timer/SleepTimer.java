package timer;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.SystemClock;

import q8.SleepTimerActions;
import q8.SleepTimerCallback;

/**
 * The running sleep timer: it broadcasts the time left every second and calls its Finished
 * callback when it runs out.
 */
public class SleepTimer {

    private static CountDownTimer timer;
    private static long endTime;

    public static synchronized void start(Context context, long millis, SleepTimerCallback.Finished finished) {
        Context app = context.getApplicationContext();
        cancel(app);
        endTime = SystemClock.elapsedRealtime() + millis;
        timer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                sendTime(app, millisUntilFinished);
            }

            @Override
            public void onFinish() {
                timer = null;
                endTime = 0;
                sendTime(app, 0);
                if (finished != null) {
                    finished.onFinish();
                }
            }
        };
        timer.start();
    }

    /** Time left in ms, 0 when no timer runs. */
    public static synchronized long getTimeLeft() {
        return timer == null ? 0 : Math.max(0, endTime - SystemClock.elapsedRealtime());
    }

    /** True when a timer has run out but its finish has not been handled yet. */
    public static synchronized boolean shouldPause() {
        return timer != null && SystemClock.elapsedRealtime() >= endTime;
    }

    public static synchronized void cancel(Context context) {
        if (timer != null) {
            timer.cancel();
            timer = null;
            endTime = 0;
            sendTime(context, 0);
        }
    }

    private static void sendTime(Context context, long timeLeft) {
        context.sendBroadcast(new Intent(SleepTimerActions.getAction(context))
                .setPackage(context.getPackageName())
                .putExtra(SleepTimerActions.EXTRA_TIME, timeLeft));
    }
}
