package theme;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.widget.Toast;

import equalizer.music.player.bassboost.R;

/**
 * The app's volume panel: the volume keys change the music volume, which is shown (a short
 * "Volume n%" note) and broadcast as VOLUME_CHANGED for the player screen's volume view.
 */
public class ThemeManager {

    public static final String VOLUME_CHANGED = "equalizer.music.player.bassboost.VOLUME_CHANGED";

    private static ThemeManager instance;
    private Toast panel;

    public static synchronized ThemeManager getInstance() {
        if (instance == null) {
            instance = new ThemeManager();
        }
        return instance;
    }

    /** Broadcasts the music volume in percent; show also shows the panel (a user change). */
    public static void showVolume(Context context, int percent, boolean show) {
        context.sendBroadcast(new Intent(VOLUME_CHANGED).setPackage(context.getPackageName())
                .putExtra("volume_progress", percent)
                .putExtra("volume_from_user", show));
        if (show) {
            getInstance().showPanel(context, percent);
        }
    }

    /** Volume up/down: one step of the music stream. Returns true when the key was used. */
    public boolean handleKeyDown(Context context, int keyCode) {
        if (keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN) {
            return false;
        }
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, keyCode == KeyEvent.KEYCODE_VOLUME_UP
                ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER, 0);
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int percent = max > 0 ? audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 100 / max : 0;
        showVolume(context, percent, true);
        return true;
    }

    private void showPanel(Context context, int percent) {
        if (panel != null) {
            panel.cancel();
        }
        panel = Toast.makeText(context.getApplicationContext(),
                context.getString(R.string.volume_percent, percent), Toast.LENGTH_SHORT);
        panel.show();
    }

    /** Hides the panel. */
    public void release() {
        if (panel != null) {
            panel.cancel();
            panel = null;
        }
    }
}
