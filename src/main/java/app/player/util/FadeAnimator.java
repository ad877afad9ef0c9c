/*
 * Runs one volume fade at a time on a shared instance, sending levels between a start and an end
 * value to a listener through a CountDownTimer. fadeIn goes from 0 to 1 over 2000 ms and fadeOut
 * from 1 to 0 over 500 ms. The closing step reports the exact end value before onFadeEnd.
 */
package app.player.util;

import android.os.CountDownTimer;

public class FadeAnimator {

    private static FadeAnimator instance;
    private CountDownTimer timer;
    public static FadeAnimator getInstance() {
        if (instance == null) {
            synchronized (FadeAnimator.class) {
                instance = new FadeAnimator();
            }
        }
        return instance;
    }

    public void release() {
        if (timer != null)
            timer.cancel();
        // Dropping the instance makes the next getInstance build a fresh one.
        instance = null;
    }

    public void fadeIn(FadeListener listener) {
        animateVolume(0.f, 1.f, 2000, listener);
    }

    public void fadeOut(FadeListener listener) {
        animateVolume(1.f, 0.f, 500, listener);
    }

    public void animateVolume(final float start, final float end, final long duration, final FadeListener listener) {
        // Starting a fade cancels any running one, so the earlier listener gets no further steps
        // or end call.
        if (timer != null)
            timer.cancel();
        // A zero duration reports the end value and finishes at once, without starting a timer.
        if (duration == 0) {
            if (listener != null) {
                listener.onFadeStep(end);
                listener.onFadeEnd();
            }
            return;
        }

        // Ticks every tenth of the duration: every 200 ms for a fade in and every 50 ms for a fade
        // out.
        timer = new CountDownTimer(duration, duration / 10) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Moves from start towards end as the remaining time shrinks
                float factor =  (end - start) * millisUntilFinished / duration;
                float volume = end - factor;
                // Keeps volume non-negative. Fade in with 1000 of 2000 ms left: factor 0.5, volume
                // 0.5. Fade out with 250 of 500 ms left: factor -0.5, volume 0.5.
                volume = Math.abs(volume);
                if (listener != null) {
                    listener.onFadeStep(volume);
                }
            }

            @Override
            public void onFinish() {
                if (listener != null) {
                    listener.onFadeStep(end);
                    listener.onFadeEnd();
                }
            }
        };
        timer.start();
    }

    public interface FadeListener {
        void onFadeStep(float volume);
        void onFadeEnd();
    }
}
