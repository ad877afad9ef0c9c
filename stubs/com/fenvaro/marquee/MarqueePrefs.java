// Stands in for the maker's marquee (edge light) library: its stored on/off switch and colours,
// and the look its settings screen takes from the app.
package com.fenvaro.marquee;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

/** The edge light's switch and colours, kept in the library's preferences file. */
public final class MarqueePrefs {

    private static final String FILE = "marquee";

    /** Set by the app: switch icons, text, page and accent colours, default light colours. */
    public static int onIcon;
    public static int offIcon;
    public static int textColor = Color.BLACK;
    public static int baseColor = Color.WHITE;
    public static int accentColor = Color.BLUE;
    public static int[] defaultColors = {Color.CYAN, Color.GREEN, Color.YELLOW};
    public static boolean animated = true;

    private MarqueePrefs() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static boolean isEnabled(Context context) {
        return prefs(context).getBoolean("enabled", false);
    }

    public static void setEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean("enabled", enabled).apply();
    }

    public static int[] getColors(Context context) {
        SharedPreferences sp = prefs(context);
        int[] colors = new int[3];
        for (int i = 0; i < 3; i++) {
            colors[i] = sp.getInt("color" + i, defaultColors[i]);
        }
        return colors;
    }

    public static void setColors(Context context, int[] colors) {
        SharedPreferences.Editor editor = prefs(context).edit();
        for (int i = 0; i < 3; i++) {
            editor.putInt("color" + i, colors[i]);
        }
        editor.apply();
    }
}
