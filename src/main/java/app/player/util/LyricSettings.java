package app.player.util;

import android.content.Context;

import com.fenvaro.musicplayer5.CooApplication;

/**
 * The lyric windows' switches, the play mode and the drawer's "seen" flags, kept in SharedPrefs.
 * One instance for the whole process; it loads from the application the first time it is asked for.
 */
public class LyricSettings {
    private static final String DESKTOP_LYRIC = "desktop_lyric";
    private static final String DESKTOP_LYRIC_LOCKED = "desktop_lyric_locked";
    private static final String FLOATING_LYRIC = "floating_lyric";
    private static final String MARQUEE_SEEN = "marquee_seen";
    private static final String SLIDE_SEEN = "slide_seen";
    private static final String AD_BADGE_SEEN = "ad_badge_seen";

    private static LyricSettings instance;

    public boolean desktopLyricEnabled;
    public boolean desktopLyricLocked;
    public boolean floatingLyricEnabled;
    /** 0 list, 1 list cycle, 2 single cycle, 3 random. */
    public int playMode;
    /** The drawer's marquee and slide items were opened once; their dots go away. */
    public boolean marqueeSeen;
    public boolean slideSeen;
    /** The drawer's ad (gift) item was opened once. */
    public boolean adBadgeSeen;

    public static synchronized LyricSettings getInstance() {
        if (instance == null) {
            instance = new LyricSettings();
            instance.load(CooApplication.getInstance());
        }
        return instance;
    }

    private void load(Context context) {
        desktopLyricEnabled = (Boolean) SharedPrefs.readPref(context, DESKTOP_LYRIC, false);
        desktopLyricLocked = (Boolean) SharedPrefs.readPref(context, DESKTOP_LYRIC_LOCKED, false);
        floatingLyricEnabled = (Boolean) SharedPrefs.readPref(context, FLOATING_LYRIC, false);
        marqueeSeen = (Boolean) SharedPrefs.readPref(context, MARQUEE_SEEN, false);
        slideSeen = (Boolean) SharedPrefs.readPref(context, SLIDE_SEEN, false);
        adBadgeSeen = (Boolean) SharedPrefs.readPref(context, AD_BADGE_SEEN, false);
        playMode = SharedPrefs.getPlayMode(context);
    }

    public void setDesktopLyricEnabled(Context context, boolean enabled) {
        desktopLyricEnabled = enabled;
        SharedPrefs.writePref(context, DESKTOP_LYRIC, enabled);
    }

    public void setDesktopLyricLocked(Context context, boolean locked) {
        desktopLyricLocked = locked;
        SharedPrefs.writePref(context, DESKTOP_LYRIC_LOCKED, locked);
    }

    public void setFloatingLyricEnabled(Context context, boolean enabled) {
        floatingLyricEnabled = enabled;
        SharedPrefs.writePref(context, FLOATING_LYRIC, enabled);
    }

    public void setPlayMode(Context context, int mode) {
        playMode = mode;
        SharedPrefs.setPlayMode(context, mode);
    }

    /** List, list cycle, single cycle, random, then list again. */
    public void switchPlayMode(Context context) {
        setPlayMode(context, (playMode + 1) % 4);
    }

    public void markMarqueeSeen(Context context) {
        marqueeSeen = true;
        SharedPrefs.writePref(context, MARQUEE_SEEN, true);
    }

    public void markSlideSeen(Context context) {
        slideSeen = true;
        SharedPrefs.writePref(context, SLIDE_SEEN, true);
    }

    public void markAdBadgeSeen(Context context) {
        adBadgeSeen = true;
        SharedPrefs.writePref(context, AD_BADGE_SEEN, true);
    }
}
