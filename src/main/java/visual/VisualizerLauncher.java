/*
 * Starts a full-screen visualizer, passing the bar scale and the keep-screen-on choice as intent
 * extras, and defines that screen. The screen renders with a default renderer and attaches to the
 * audio player's session on each resume while it plays. It releases the view on each pause, so the
 * session link lasts only while the screen is in front.
 */
package visual;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.WindowManager;

import com.fenvaro.visualizerlibrary.view.CustomVisualizerView;

import audio.AudioPlayer;
import render.DefaultRenderer;
import render.VisualizerRenderer;

/** Opens the full-screen visualizer of the playing session. */
public class VisualizerLauncher {
    static final String EXTRA_SCALE = "scale";
    static final String EXTRA_KEEP_ON = "keep_screen_on";

    /** scaleLevel raises the bars (0 = normal size); keepScreenOn keeps the display lit. */
    public static void start(Context context, int scaleLevel, boolean keepScreenOn) {
        Intent intent = new Intent(context, VisualizerActivity.class)
                .putExtra(EXTRA_SCALE, scaleLevel)
                .putExtra(EXTRA_KEEP_ON, keepScreenOn);
        // A context that is not an Activity has no task to start into, so Android needs the
        // new-task flag or startActivity fails.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The full-screen visualizer; a tap closes it. */
    public static class VisualizerActivity extends Activity {
        private CustomVisualizerView view;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (getIntent().getBooleanExtra(EXTRA_KEEP_ON, false)) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
            view = new CustomVisualizerView(this);
            view.setBackgroundColor(Color.BLACK);
            VisualizerRenderer renderer = new DefaultRenderer();
            // The level maps to a factor one above it: level 0 gives 1f, level 2 gives 3f.
            renderer.setScale(1f + getIntent().getIntExtra(EXTRA_SCALE, 0));
            view.setRenderer(renderer);
            view.setOnClickListener(v -> finish());
            setContentView(view);
        }

        @Override
        protected void onResume() {
            super.onResume();
            // When nothing is playing, no session is attached, and the view stays idle until a
            // later resume finds playback.
            if (AudioPlayer.getInstance().isPlaying()) {
                view.setAudioSession(AudioPlayer.getInstance().getSessionId(), true);
            }
        }

        @Override
        protected void onPause() {
            super.onPause();
            view.release();
        }
    }
}
