/*
 * Robolectric tests for the settings screen, which is a framework PreferenceFragment, and for the
 * theme screen. Rows are tapped through the preference screen's adapter, and results are checked
 * in the PlayerSettings and LyricSettings singletons, in started intents, in toasts, and in the
 * overlay windows that lyricWindows finds. setUp empties AppCompat's static list of live
 * activities and turns both lyric windows off. tearDown destroys each launched screen, resets the
 * night mode and the overlay permission, and destroys the service if a test created one.
 */
package com.fenvaro.musicplayer5.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import androidx.appcompat.app.AppCompatDelegate;

import com.fenvaro.musicbase.activity.SuspensionPermissionActivity;
import com.fenvaro.musicplayer5.CooApplication;
import com.fenvaro.musicplayer5.service.MusicService;

import net.fenvaro.android.xmlparser.PrivacyActivity;
import net.fenvaro.android.xmlparser.feedback.FeedbackActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.music.session.MusicPlayerHelper;
import app.player.util.LyricSettings;
import app.player.util.PlayerSettings;
import databinding.ActivityThemeBinding;
import equalizer.music.player.bassboost.R;
import host.Host;
import theme.ThemeHelper;

/** The settings screen (its switches, track filter, share, update, feedback, privacy) and the theme screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private Application app;
    private final List<ActivityController<?>> screens = new ArrayList<>();
    /**
     * Only desktopLyricSwitchActsOnThePlayingService sets this, so it is null in the other tests,
     * and tearDown checks for that.
     */
    private MusicService service;

    @Before
    public void setUp() throws Exception {
        // Activities other test classes left alive stay in AppCompat's static list, and a night-mode
        // change would recreate them outside their own test.
        java.lang.reflect.Field delegates = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        delegates.setAccessible(true);
        ((java.util.Collection<?>) delegates.get(null)).clear();
        app = Host.device();
        LyricSettings.getInstance().setDesktopLyricEnabled(app, false);
        LyricSettings.getInstance().setFloatingLyricEnabled(app, false);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        ShadowSettings.setCanDrawOverlays(true);
        if (service != null) {
            service.onDestroy();
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends Activity> T launch(Class<T> type) {
        // No intent is given, so Robolectric starts the activity with a default intent for that
        // class.
        ActivityController<T> controller = Robolectric.buildActivity(type).setup();
        screens.add(controller);
        idle();
        return controller.get();
    }

    private SettingActivity openSettings() {
        return launch(SettingActivity.class);
    }

    private static PreferenceFragment fragment(SettingActivity settings) {
        // The framework fragment manager is used, not the support one, because PreferenceFragment
        // is a framework fragment.
        return (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.setting_container);
    }

    /** Taps a row of the settings list as the list would. */
    private static Preference tap(SettingActivity settings, String key) {
        PreferenceScreen screen = fragment(settings).getPreferenceScreen();
        // The root adapter lists every row, categories included, so only Preference items are
        // matched against the key.
        for (int i = 0; i < screen.getRootAdapter().getCount(); i++) {
            Object item = screen.getRootAdapter().getItem(i);
            if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
                // Passes the row's adapter position, which the preference screen uses to find and
                // click the item, as a real tap would.
                screen.onItemClick(null, null, i, 0);
                idle();
                return (Preference) item;
            }
        }
        // A key with no row fails the test here, rather than passing silently.
        throw new AssertionError("no row " + key);
    }

    @Test
    public void switchesWriteTheSettingsAndAreKept() {
        PlayerSettings s = PlayerSettings.getInstance();
        // Insertion order is kept, so the rows are tapped, and later checked, in the order they
        // are listed here.
        Map<String, BooleanSupplier> values = new LinkedHashMap<>();
        values.put("enable_shake", s::isShakeEnabled);
        values.put("enable_swipe_back", s::isSwipeBackEnabled);
        values.put("enable_vibration", s::isVibrationEnabled);
        values.put("enable_visualizer", s::isVisualizerEnabled);
        values.put("enable_lyric", s::isLyricEnabled);
        values.put("enable_fade", s::isFadeEnabled);
        values.put("enable_lockscreen", s::isLockscreenEnabled);
        values.put("lockscreen_album", s::isLockscreenAlbumEnabled);

        SettingActivity settings = openSettings();
        Map<String, Boolean> before = new LinkedHashMap<>();
        for (Map.Entry<String, BooleanSupplier> e : values.entrySet()) {
            boolean was = e.getValue().getAsBoolean();
            before.put(e.getKey(), was);
            CheckBoxPreference box = (CheckBoxPreference) tap(settings, e.getKey());
            // The key is the assert message, so a failure names the switch that broke. Each tap
            // must flip both the box and the stored setting.
            assertEquals(e.getKey(), !was, box.isChecked());
            assertEquals(e.getKey(), !was, e.getValue().getAsBoolean());
        }
        // a new start reads every switch back under its own key, and the screen shows it
        s.loadSettings(app);
        SettingActivity again = openSettings();
        for (Map.Entry<String, BooleanSupplier> e : values.entrySet()) {
            boolean flipped = !before.get(e.getKey());
            assertEquals(e.getKey(), flipped, e.getValue().getAsBoolean());
            assertEquals(e.getKey(), flipped,
                    ((CheckBoxPreference) fragment(again).findPreference(e.getKey())).isChecked());
        }

        // desktop lyric: without the overlay permission the permission screen opens and the box stays off
        ShadowSettings.setCanDrawOverlays(false);
        CheckBoxPreference desktop = (CheckBoxPreference) tap(again, "desktop_lyric");
        Intent permission = shadowOf(again).getNextStartedActivity();
        assertEquals(SuspensionPermissionActivity.class.getName(), permission.getComponent().getClassName());
        // The permission screen must receive 101 as its permissionType extra.
        assertEquals(101, permission.getIntExtra("permissionType", 0));
        assertFalse(desktop.isChecked());
        assertFalse(LyricSettings.getInstance().desktopLyricEnabled);
    }

    @Test
    public void desktopLyricSwitchActsOnThePlayingService() {
        service = Host.restoredService();
        launch(MainActivity.class);
        // Plays the whole queue starting at index 1 and waits until playback is there, so the
        // service has a song for the lyric windows.
        MusicPlayerHelper.playList(MusicPlayerHelper.getQueue(), 1);
        Host.waitFor(() -> Host.playsAt(1));
        LyricSettings.getInstance().setFloatingLyricEnabled(app, true);
        service.startFloatingLyricIfEnabled();
        // Exactly one overlay exists before the switch: the floating lyric's window.
        assertEquals(1, lyricWindows().size());
        View floating = lyricWindows().get(0);

        // on: the desktop lyric window shows at once, the floating lyric's goes with its setting
        SettingActivity settings = openSettings();
        CheckBoxPreference desktop = (CheckBoxPreference) tap(settings, "desktop_lyric");
        assertTrue(desktop.isChecked());
        assertTrue(LyricSettings.getInstance().desktopLyricEnabled);
        assertFalse(LyricSettings.getInstance().floatingLyricEnabled);
        assertEquals(1, lyricWindows().size());
        // Still exactly one overlay, but a different view, so the desktop window has taken the
        // floating lyric's place.
        assertNotSame(floating, lyricWindows().get(0));
        // off: the window goes
        tap(settings, "desktop_lyric");
        assertFalse(desktop.isChecked());
        assertEquals(0, lyricWindows().size());
        // switched on and off elsewhere (notification), the box follows
        LyricSettings.getInstance().setDesktopLyricEnabled(app, true);
        // The settings screen listens for this broadcast and re-reads the switch, so the box
        // follows a change made outside the screen.
        app.sendBroadcast(new Intent("equalizer.music.player.bassboost.UPDATE_LYRIC_SWITCH"));
        idle();
        assertTrue(desktop.isChecked());
    }

    /** The windows shown over other apps (the lyric windows), not the activities'. */
    private List<View> lyricWindows() {
        // The shadow of the window manager tracks every view added to it; only overlay-type
        // windows are kept, which drops the activities' own windows.
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        List<View> overlays = new ArrayList<>();
        for (View view : windows.getViews()) {
            if (((WindowManager.LayoutParams) view.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
                overlays.add(view);
            }
        }
        return overlays;
    }

    @Test
    public void rowsOpenTheirScreens() {
        SettingActivity settings = openSettings();
        tap(settings, "track_filter");
        Intent filter = shadowOf(settings).getNextStartedActivity();
        assertEquals("com.fenvaro.music.base.ui.activity.ScanFilterFolderActivity",
                filter.getComponent().getClassName());
        // The filter screen must be given a scan count greater than zero.
        assertTrue(filter.getIntExtra("scan_num", 0) > 0);

        tap(settings, "share");
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT; it is unwrapped here to check
        // its action and text.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(app.getString(R.string.sharetext_for_music8), share.getStringExtra(Intent.EXTRA_TEXT));

        tap(settings, "check_update");
        // Checking for updates here shows only the "no update" toast.
        assertEquals(app.getString(R.string.update_none), ShadowToast.getTextOfLatestToast());
        tap(settings, "feed_back");
        assertEquals(FeedbackActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        tap(settings, "privacy_policy");
        assertEquals(PrivacyActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    private ActivityThemeBinding themeScreen() {
        ThemeActivity theme = launch(ThemeActivity.class);
        // The first child of the content frame is the root inflated by setContentView, so binding
        // to it reaches the screen's own views.
        return ActivityThemeBinding.bind(((ViewGroup) theme.findViewById(android.R.id.content)).getChildAt(0));
    }

    @Test
    public void themeModeIsKeptAcrossStarts() {
        themeScreen().btnNight.performClick();
        idle();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // the next start applies the saved mode
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        ((CooApplication) app).onCreate();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        ActivityThemeBinding night = themeScreen();
        assertTrue(night.nightIcon.isSelected());
        assertFalse(night.dayIcon.isSelected());
        assertFalse(night.autoSwitch.isChecked());

        // auto on follows the system and marks the theme shown; auto off again pins that theme
        night.btnAuto.performClick();
        idle();
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode());
        ActivityThemeBinding auto = themeScreen();
        // With auto on, which theme shows depends on the configuration Robolectric gives, so the
        // expected icons are worked out from the context itself.
        boolean dark = ThemeHelper.isDarkTheme(auto.getRoot().getContext());
        assertTrue(auto.autoSwitch.isChecked());
        assertEquals(dark, auto.nightIcon.isSelected());
        assertEquals(!dark, auto.dayIcon.isSelected());
        auto.btnAuto.performClick();
        idle();
        // Turning auto off pins whatever theme was showing: YES if it was dark, NO otherwise. A
        // second onCreate must keep that pinned mode.
        int pinned = dark ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO;
        assertEquals(pinned, AppCompatDelegate.getDefaultNightMode());
        ((CooApplication) app).onCreate();
        assertEquals(pinned, AppCompatDelegate.getDefaultNightMode());
        assertFalse(themeScreen().autoSwitch.isChecked());
    }
}
