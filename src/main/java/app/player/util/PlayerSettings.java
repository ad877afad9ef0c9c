/*
 * Keeps player preferences in memory on one shared instance and reads and writes them through
 * SharedPrefs under fixed keys. loadSettings must run before the getters return stored values;
 * until then every flag is false and the shake threshold is 0. Each setter updates its field and
 * persists it under the same key loadSettings reads, so the cached and stored values stay in step.
 */
package app.player.util;

import android.content.Context;

public class PlayerSettings {

    private int shakeThreshold;
    /**
     * Defaults in loadSettings: shake, lockscreen, auto_skip, auto_play and headset_in are false,
     * and the rest are true.
     */
    private boolean bluetoothEnabled, fadeEnabled, lockscreenEnabled, lyricEnabled, shakeEnabled,
            swipeBackEnabled, vibrationEnabled, visualizerEnabled,
            lockscreenAlbumEnabled, autoSkipEnabled, autoPlayEnabled,
            headsetOutEnabled, headsetInEnabled;

    private static PlayerSettings instance;

    public static PlayerSettings getInstance() {
        if (instance == null) {
            synchronized (PlayerSettings.class) {
                instance = new PlayerSettings();
            }
        }
        return instance;
    }

    /**
     * Returns 0 until loadSettings or setShakeThreshold has run, and 80 after a load when nothing
     * is stored.
     */
    public int getShakeThreshold() {
        return shakeThreshold;
    }

    /**
     * The type of each default picks the SharedPreferences getter, so the cast matches it: a
     * Boolean default gives a Boolean and 80 gives an Integer. A key stored under a different type
     * would make that getter throw.
     */
    public void loadSettings(Context context) {
        shakeEnabled = (Boolean) SharedPrefs.readPref(context, "enable_shake", false);
        shakeThreshold = (Integer) SharedPrefs.readPref(context, "shake_threshold", 80);
        swipeBackEnabled = (Boolean) SharedPrefs.readPref(context, "enable_swipe_back", true);
        vibrationEnabled = (Boolean) SharedPrefs.readPref(context, "enable_vibration", true);
        visualizerEnabled = (Boolean) SharedPrefs.readPref(context, "enable_visualizer", true);
        lyricEnabled = (Boolean) SharedPrefs.readPref(context, "enable_lyric", true);
        lockscreenEnabled = (Boolean) SharedPrefs.readPref(context, "enable_lockscreen", false);
        lockscreenAlbumEnabled = (Boolean) SharedPrefs.readPref(context, "lockscreen_album", true);
        fadeEnabled = (Boolean) SharedPrefs.readPref(context, "enable_fade", true);
        bluetoothEnabled = (Boolean) SharedPrefs.readPref(context, "enable_bluetooth", true);
        autoSkipEnabled = (Boolean) SharedPrefs.readPref(context, "auto_skip", false);
        autoPlayEnabled = (Boolean) SharedPrefs.readPref(context, "auto_play", false);
        headsetOutEnabled = (Boolean) SharedPrefs.readPref(context, "headset_out", true);
        headsetInEnabled = (Boolean) SharedPrefs.readPref(context, "headset_in", false);
    }

    public boolean isBluetoothEnabled() {
        return bluetoothEnabled;
    }

    public boolean isFadeEnabled() {
        return fadeEnabled;
    }

    public boolean isLockscreenEnabled() {
        return lockscreenEnabled;
    }

    public boolean isLyricEnabled() {
        return lyricEnabled;
    }

    public boolean isShakeEnabled() {
        return shakeEnabled;
    }

    public boolean isSwipeBackEnabled() {
        return swipeBackEnabled;
    }

    public boolean isVibrationEnabled() {
        return vibrationEnabled;
    }

    public boolean isVisualizerEnabled() {
        return visualizerEnabled;
    }

    public boolean isLockscreenAlbumEnabled() {
        return lockscreenAlbumEnabled;
    }

    /**
     * The field changes at once, and the stored value is written through SharedPrefs with apply.
     */
    public void setBluetoothEnabled(Context context, boolean enabled) {
        this.bluetoothEnabled = enabled;
        SharedPrefs.writePref(context, "enable_bluetooth", enabled);
    }

    public void setFadeEnabled(Context context, boolean enabled) {
        this.fadeEnabled = enabled;
        SharedPrefs.writePref(context, "enable_fade", enabled);
    }

    public void setLockscreenEnabled(Context context, boolean enabled) {
        this.lockscreenEnabled = enabled;
        SharedPrefs.writePref(context, "enable_lockscreen", enabled);
    }

    public void setLyricEnabled(Context context, boolean enabled) {
        this.lyricEnabled = enabled;
        SharedPrefs.writePref(context, "enable_lyric", enabled);
    }

    public void setShakeEnabled(Context context, boolean enabled) {
        this.shakeEnabled = enabled;
        SharedPrefs.writePref(context, "enable_shake", enabled);
    }

    public void setSwipeBackEnabled(Context context, boolean enabled) {
        this.swipeBackEnabled = enabled;
        SharedPrefs.writePref(context, "enable_swipe_back", enabled);
    }

    public void setVibrationEnabled(Context context, boolean enabled) {
        this.vibrationEnabled = enabled;
        SharedPrefs.writePref(context, "enable_vibration", enabled);
    }

    public void setVisualizerEnabled(Context context, boolean enabled) {
        this.visualizerEnabled = enabled;
        SharedPrefs.writePref(context, "enable_visualizer", enabled);
    }

    public void setLockscreenAlbumEnabled(Context context, boolean enabled) {
        this.lockscreenAlbumEnabled = enabled;
        SharedPrefs.writePref(context, "lockscreen_album", enabled);
    }

    /**
     * Stores any int as given; no range is checked here.
     */
    public void setShakeThreshold(Context context, int threshold) {
        this.shakeThreshold = threshold;
        SharedPrefs.writePref(context, "shake_threshold", threshold);
    }
}
