/*
 * Shows the start layout, then after a delay chosen by the intro mode calls launchMainActivity and
 * finishes itself, so Back does not return to this page.
 */
package splash;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import equalizer.music.player.bassboost.R;

/** The start page: shown for a moment (intro mode 1) or not at all (0), then the main screen opens. */
public abstract class BaseStartActivity extends AppCompatActivity {

    private static final long INTRO_MILLIS = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());

    protected abstract Class getTargetActivity();

    protected abstract int getIntroMode();

    protected abstract void launchMainActivity();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        // Mode 0 posts with no delay, and any other mode waits INTRO_MILLIS, which is one second.
        handler.postDelayed(() -> {
            launchMainActivity();
            finish();
        }, getIntroMode() == 0 ? 0 : INTRO_MILLIS);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending launch, so leaving the page early does not open the main screen
        // afterwards.
        handler.removeCallbacksAndMessages(null);
    }
}
