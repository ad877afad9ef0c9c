/*
 * Reads the KeyEvent out of a media button intent and maps it to one MediaButtonListener call,
 * acting only on the first ACTION_DOWN of a press. Headset-hook presses build up in clicks and are
 * settled on the main thread by clickRunner once no further press comes within the window. Play
 * and pause keys check MusicPlayerHelper first, so they toggle only when that changes the state.
 */
package app.music.session;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

/**
 * Turns media button intents into MediaButtonListener calls. Media keys go to the onBluetooth*
 * calls; headset-hook clicks within 500 ms are counted: one plays or pauses, two skip to the next
 * song, three go back.
 */
public class MediaButtonHelper {

    private static final long CLICK_WINDOW_MS = 500;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaButtonListener listener;
    /**
     * Presses counted since the last settled gesture; only clickRunner reads and resets it. Four
     * or more presses fall into the last branch and go back, just like three.
     */
    private int clicks;

    private final Runnable clickRunner = () -> {
        if (listener != null) {
            if (clicks == 1) {
                listener.onPlayPause();
            } else if (clicks == 2) {
                listener.onNext();
            } else {
                listener.onPrevious();
            }
        }
        // Reset even when there is no listener, so the next gesture starts from zero.
        clicks = 0;
    };

    public void setListener(MediaButtonListener listener) {
        this.listener = listener;
    }

    /** Returns true when the event was one of the handled keys. */
    public boolean handleMediaButton(Intent intent) {
        KeyEvent event = intent == null ? null : intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        if (event == null || listener == null) {
            return false;
        }
        int code = event.getKeyCode();
        // Repeats and ACTION_UP are ignored but the key is still reported as handled, so one press
        // and its release act once.
        boolean down = event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0;
        switch (code) {
            case KeyEvent.KEYCODE_HEADSETHOOK:
                if (down) {
                    clicks++;
                    // Removing the pending runner before reposting restarts the window; presses at
                    // 0, 300 and 700 ms settle at 1200 ms as three clicks.
                    handler.removeCallbacks(clickRunner);
                    handler.postDelayed(clickRunner, CLICK_WINDOW_MS);
                }
                return true;
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                if (down) listener.onBluetoothPlayPause();
                return true;
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                // PLAY toggles only while paused and PAUSE only while playing, so both can share
                // the one toggle call without reversing the state.
                if (down && !MusicPlayerHelper.isMusicPlaying()) listener.onBluetoothPlayPause();
                return true;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                if (down && MusicPlayerHelper.isMusicPlaying()) listener.onBluetoothPlayPause();
                return true;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                if (down) listener.onBluetoothNext();
                return true;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                if (down) listener.onBluetoothPrevious();
                return true;
            default:
                return false;
        }
    }
}
