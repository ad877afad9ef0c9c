package theme;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

import androidx.appcompat.app.AppCompatDelegate;

import app.player.util.SharedPrefs;

/** Day, night or follow-the-system theme, kept in the settings and applied at start. */
public final class ThemeHelper {

    private static final String THEME_MODE = "theme_mode";

    private ThemeHelper() {
    }

    /** Whether the theme shown now is the dark one. */
    public static boolean isDarkTheme(Context context) {
        int night = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return night == Configuration.UI_MODE_NIGHT_YES;
    }

    /** One of AppCompatDelegate's MODE_NIGHT_* values; the screens are recreated in it. */
    public static void setThemeMode(Activity activity, int nightMode) {
        SharedPrefs.writePref(activity, THEME_MODE, nightMode);
        AppCompatDelegate.setDefaultNightMode(nightMode);
    }

    /** Applies the mode chosen last time. */
    public static void applySavedMode(Context context) {
        AppCompatDelegate.setDefaultNightMode((Integer) SharedPrefs.readPref(context, THEME_MODE,
                AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM));
    }
}
