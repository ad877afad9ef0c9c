/*
 * Reads and writes single values in the private MusicPlayer preferences file. The runtime type of
 * the default or the value picks the typed SharedPreferences call. A null context makes reads
 * return the default and makes writes do nothing. Values of types other than String, Boolean,
 * Integer, Long and Float are not stored, and a read with such a default returns the default
 * unchanged.
 */
package app.player.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefs {
    private static final String SHARE_PREF_NAME = "MusicPlayer";
    private static final String PLAY_MODE = "play_mode";
    private static final String PLAY_PROGRESS = "play_progress";


    public static Object readPref(Context context, String name, Object defaultval) {
        return readPrefFrom(context, SHARE_PREF_NAME, name, defaultval);
    }

    /**
     * Callers cast the result to the default's type, which matches as long as the key was last
     * written with that type.
     */
    public static Object readPrefFrom(Context context, String prefName, String key, Object defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        SharedPreferences sp = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        if (defaultValue instanceof String) {
            return sp.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else {
            return (defaultValue instanceof Float) ? sp.getFloat(key, (Float) defaultValue) : defaultValue;
        }
    }

    public static int getPlayMode(Context context) {
        return (Integer) readPref(context, PLAY_MODE, 0);
    }

    public static long getPlayProgress(Context context) {
        // The (long) cast makes the default a Long, so the getLong branch runs. A plain 0 would be
        // an Integer read with getInt, and the Long cast here would fail.
        return (Long) readPref(context, PLAY_PROGRESS, (long) 0);
    }

    public static void setPlayMode(Context context, int mode) {
        writePref(context, PLAY_MODE, mode);
    }

    public static void setPlayProgress(Context context, long progress) {
        writePref(context, PLAY_PROGRESS, progress);
    }

    public static void writePref(Context context, String name, Object value) {
        writePrefTo(context, SHARE_PREF_NAME, name, value);
    }

    public static void writePrefTo(Context context, String prefName, String key, Object value) {
        if (context == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        if (value instanceof String) {
            // apply updates the in-memory copy at once and writes to disk in the background.
            sp.edit().putString(key, (String) value).apply();
        } else if (value instanceof Boolean) {
            sp.edit().putBoolean(key, (Boolean) value).apply();
        } else if (value instanceof Integer) {
            sp.edit().putInt(key, (Integer) value).apply();
        } else if (value instanceof Long) {
            sp.edit().putLong(key, (Long) value).apply();
        } else if (value instanceof Float) {
            sp.edit().putFloat(key, (Float) value).apply();
        }
    }
}
