/*
 * Stores each audio effect setting as a preference. The equalizer band levels are kept as one
 * comma-separated string and every other value as a single integer under its own key. Each getter
 * reads the stored value again on every call and falls back to 0 when nothing is saved.
 */
package settings;

import android.content.Context;

import app.player.util.SharedPrefs;

/** Saved effect values: band levels (dB), bass boost, virtualizer, reverb preset and volume boost. */
public class VolumeUtil {
    private static final String KEY_BANDS = "eq_band_levels";
    private static final String KEY_BASS = "eq_bass_boost";
    private static final String KEY_VIRTUALIZER = "eq_virtualizer";
    private static final String KEY_REVERB = "eq_reverb_preset";
    private static final String KEY_BOOST = "volume_boost_level";
    /**
     * The number of levels getBandLevels always returns, whatever the saved string holds.
     */
    public static final int BAND_COUNT = 5;

    public static int[] getBandLevels(Context context) {
        String saved = (String) SharedPrefs.readPref(context, KEY_BANDS, "");
        int[] levels = new int[BAND_COUNT];
        // Pieces past the fifth are ignored and missing or unparsable pieces stay 0. For example,
        // "3, -2,x" gives 3, -2, 0, 0, 0, since trim allows the space and x fails to parse.
        String[] parts = saved.split(",");
        for (int i = 0; i < BAND_COUNT && i < parts.length; i++) {
            try {
                levels[i] = Integer.parseInt(parts[i].trim());
            } catch (NumberFormatException ignored) {
                levels[i] = 0;
            }
        }
        return levels;
    }

    public static void saveBandLevels(Context context, int[] levels) {
        // Writes every given level, not just BAND_COUNT of them, in the comma form that
        // getBandLevels splits: {3, -2, 0} becomes "3,-2,0".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < levels.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(levels[i]);
        }
        SharedPrefs.writePref(context, KEY_BANDS, sb.toString());
    }

    public static int getBassBoost(Context context) {
        return (Integer) SharedPrefs.readPref(context, KEY_BASS, 0);
    }

    public static void saveBassBoost(Context context, int value) {
        SharedPrefs.writePref(context, KEY_BASS, value);
    }

    public static int getVirtualizer(Context context) {
        return (Integer) SharedPrefs.readPref(context, KEY_VIRTUALIZER, 0);
    }

    public static void saveVirtualizer(Context context, int value) {
        SharedPrefs.writePref(context, KEY_VIRTUALIZER, value);
    }

    public static int getReverbPreset(Context context) {
        return (Integer) SharedPrefs.readPref(context, KEY_REVERB, 0);
    }

    public static void saveReverbPreset(Context context, int preset) {
        SharedPrefs.writePref(context, KEY_REVERB, preset);
    }

    public static int getBoostLevel(Context context) {
        return (Integer) SharedPrefs.readPref(context, KEY_BOOST, 0);
    }

    public static void saveBoostLevel(Context context, int level) {
        SharedPrefs.writePref(context, KEY_BOOST, level);
    }
}
