/*
 * Keeps one lazily created, process-wide flag for whether the audio effects are on. It is read
 * from preferences on the first getInstance and written back on each setEnabled.
 */
package settings;

import android.content.Context;

import app.player.util.SharedPrefs;
import com.fenvaro.musicplayer5.CooApplication;

/** Whether the audio effects are switched on, kept in preferences. */
public class EffectState {
    private static final String KEY_ENABLED = "effect_enabled";
    private static EffectState instance;

    public boolean enabled;

    public static synchronized EffectState getInstance() {
        if (instance == null) {
            instance = new EffectState();
            // Uses the application instance because no context is passed in, and an unsaved flag
            // starts as off.
            instance.enabled = (Boolean) SharedPrefs.readPref(CooApplication.getInstance(), KEY_ENABLED, false);
        }
        return instance;
    }

    public void setEnabled(Context context, boolean enabled) {
        this.enabled = enabled;
        SharedPrefs.writePref(context, KEY_ENABLED, enabled);
    }
}
