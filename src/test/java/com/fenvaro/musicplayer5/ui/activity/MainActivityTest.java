/*
 * Robolectric tests that drive the start page, the main screen and the car-mode screen, all
 * against one shared music service and its player, queue and settings singletons. setUp resets the
 * queue, the play mode and the floating lyric, then takes the service from Host and waits until it
 * has restored a queue and prepared the player. Every screen is launched through launch, which
 * records its controller in screens, so tearDown can take each one down before it cancels the
 * sleep timer, destroys the service and resets the speed. Player steps finish on another thread,
 * so they are awaited with waitFor. Steps driven by the clock, such as fades, delayed forwards and
 * the sleep timer, are moved along with advance.
 */
package com.fenvaro.musicplayer5.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.fenvaro.marquee.MarqueePrefs;
import com.fenvaro.marquee.ui.MarqueeSettings3Activity;
import com.fenvaro.musicbase.activity.SuspensionPermissionActivity;
import com.fenvaro.musicbase.tempo.TempoDialogFragment;
import com.fenvaro.musicplayer5.service.MusicService;
import com.fenvaro.musicplayer5.ui.view.SearchToolbar;
import com.fenvaro.videolibrary.ui.ContentActivity;
import com.google.android.material.navigation.NavigationView;

import net.fenvaro.android.xmlparser.gift.GiftWithGameActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.equalizer.ui.AlbumListFragment;
import app.equalizer.ui.ArtistFragment;
import app.equalizer.ui.FolderFragment;
import app.equalizer.ui.PlaylistFragment;
import app.equalizer.ui.SearchMusicFragment;
import app.equalizer.ui.TrackListFragment;
import app.music.data.MusicPlaylistUtils;
import app.music.session.MusicPlayerHelper;
import app.player.util.LyricSettings;
import audio.AudioPlayer;
import audiosettings.SpeedSettings;
import equalizer.music.player.bassboost.R;
import host.Host;
import queue.PlayQueueHolder;
import timer.SleepTimer;

/** The main screen: start actions, tiles, search, the now-playing controls and every drawer item. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Application app;
    private MusicService service;
    /**
     * Every controller launched in the current test, in launch order; tearDown walks this list, so
     * a screen started without launch would stay alive into the next test.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    /**
     * Set by open to the latest main screen; click, text, top and nextStarted all read it, so open
     * must run before them.
     */
    private MainActivity main;
    private ActivityController<?> mainController;
    /**
     * Only drawerItems assigns this, and nav() needs it, so nav() cannot be used in other tests as
     * they stand.
     */
    private NavigationView nav;

    @Before
    public void setUp() {
        app = Host.device();
        // Clearing the queue first means the waitFor below cannot pass on a queue left over from
        // an earlier test; it passes only once the service has restored a new one.
        PlayQueueHolder.getInstance().setPlayQueue(null);
        // Mode 0 is the starting point nowPlayingControls relies on: its first tap on the mode
        // icon must give 1 and list-cycle.
        LyricSettings.getInstance().setPlayMode(app, 0);
        // drawerItems expects its first tap on the slide item to turn the floating lyric on, so it
        // must start off.
        LyricSettings.getInstance().setFloatingLyricEnabled(app, false);
        service = Host.service();
        // the service restores a queue of all songs at start, paused at the first one
        waitFor(() -> PlayQueueHolder.getInstance().getPlayQueue() != null && AudioPlayer.getInstance().isPrepared());
    }

    @After
    public void tearDown() {
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        // Stops a timer that drawerItems sets, so that it cannot fire during a later test.
        SleepTimer.cancel(app);
        service.onDestroy();
        // nowPlayingControls sets 1.5x, and the speed is a singleton shared by all tests.
        SpeedSettings.getInstance().setSpeed(1f);
    }

    private <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume; idle() then runs whatever
        // those callbacks posted to the main looper.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        screens.add(controller);
        idle();
        return controller.get();
    }

    private void open(Intent intent) {
        main = launch(MainActivity.class, intent);
        // Relies on launch having just appended this screen's controller as the last entry.
        mainController = screens.get(screens.size() - 1);
    }

    private static void idle() {
        // Runs only the main-looper tasks that are already due; the clock does not move.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void advance(long ms) {
        // Moves the main looper's clock forward by ms and runs every task that falls due, e.g. a
        // 1000 ms delayed forward or a 2000 ms fade-out.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** The player prepares on its own thread. */
    private static void waitFor(BooleanSupplier condition) {
        // At most 300 rounds of 10 ms, about three seconds. Each round idles the main looper so
        // that callbacks posted from the player thread get to run.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            idle();
        }
        // Fails the test if the condition still does not hold after the last round; the final idle
        // runs work posted by the change just seen.
        assertTrue(condition.getAsBoolean());
        idle();
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        idle();
    }

    private Fragment top() {
        return main.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static int icon(ImageView view) {
        // The shadow records the resource the drawable was loaded from, so icons can be compared
        // with R.drawable ids.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private Intent nextStarted() {
        // Robolectric removes the intent it returns, so each call yields the next started
        // activity, or null once none are left.
        return shadowOf(main).getNextStartedActivity();
    }

    private void nav(int item) {
        // Flag 0 fires the item's handler as a tap on that drawer row would.
        nav.getMenu().performIdentifierAction(item, 0);
    }

    /** Taps the row of the sleep timer dialog with that text. */
    private static void pick(String text) {
        // Searches the most recently shown dialog; the assert fails if no view in it shows exactly
        // this text.
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text));
    }

    private static String target(Intent intent) {
        // Only works on explicit intents; an implicit one has no component, which is why the rate
        // item is checked by its action.
        return intent.getComponent().getClassName();
    }

    @Test
    public void startForwardsActionsAndSearchOpensResults() {
        Activity start = launch(StartPageActivity.class, new Intent("equalizer.music.player.bassboost.search_songs"));
        // The start page forwards after a delay; one second of clock is enough for the forward to
        // happen.
        advance(1000);
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), target(next));
        assertEquals("equalizer.music.player.bassboost.search_songs", next.getAction());

        open(next);
        SearchToolbar toolbar = main.findViewById(R.id.toolbar);
        assertTrue(toolbar.isSearching());
        // After handling the search action, the main screen clears its intent's action to empty.
        assertEquals("", main.getIntent().getAction());

        EditText field = main.findViewById(R.id.toolbar_search);
        // An empty query is refused with a toast and opens no results.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        assertEquals(app.getString(R.string.name_is_null), ShadowToast.getTextOfLatestToast());
        field.setText("Lantern");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        assertTrue(top() instanceof SearchMusicFragment);
        assertFalse(toolbar.isSearching());

        // the search icon opens search again; a touch outside the field closes it
        click(R.id.toolbar_menu1);
        assertTrue(toolbar.isSearching());
        View root = main.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        // A press at x 5, five pixels above the window's bottom edge, lands well away from the
        // search field in the toolbar.
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, root.getHeight() - 5, 0);
        assertTrue(main.dispatchTouchEvent(down));
        assertFalse(toolbar.isSearching());

        // the menu icon opens the drawer
        click(R.id.toolbar_back);
        advance(1000);
        // Drawing the decor view runs the drawer's per-frame settle work. Drawing again after one
        // more second of clock carries the open animation to its end.
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        root.draw(canvas);
        advance(1000);
        root.draw(canvas);
        assertTrue(((DrawerLayout) main.findViewById(R.id.drawerLayout)).isDrawerOpen(GravityCompat.START));

        // the add_widget action is forwarded too, and asks for the widget
        Activity widgetStart = launch(StartPageActivity.class, new Intent("equalizer.music.player.bassboost.add_widget"));
        advance(1000);
        Intent widget = shadowOf(widgetStart).getNextStartedActivity();
        assertEquals("equalizer.music.player.bassboost.add_widget", widget.getAction());
        // Cleared so that the toast checked below can only come from the second main screen.
        ShadowToast.reset();
        // Launched without open, so main and mainController still refer to the first main screen.
        MainActivity second = launch(MainActivity.class, widget);
        assertEquals("", second.getIntent().getAction());
        assertEquals(app.getString(R.string.widget_add_hint), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tilesOpenTheirLists() {
        open(new Intent(app, MainActivity.class));
        int[] tiles = {R.id.item_track, R.id.item_playlist, R.id.item_artist, R.id.item_album, R.id.item_folder};
        Class<?>[] opened = {TrackListFragment.class, PlaylistFragment.class, ArtistFragment.class,
                AlbumListFragment.class, FolderFragment.class};
        for (int i = 0; i < tiles.length; i++) {
            click(tiles[i]);
            assertEquals(opened[i], top().getClass());
            // Back pops the list fragment, and top() being null shows the container is empty again
            // before the next tile.
            main.onBackPressed();
            idle();
            assertNull(top());
        }
        click(R.id.item_video);
        assertEquals(ContentActivity.class.getName(), target(nextStarted()));
    }

    @Test
    public void nowPlayingControls() {
        open(new Intent(app, MainActivity.class));
        // The restored queue is not empty, so the empty hint is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.emptyText).getVisibility());
        assertEquals(MusicPlayerHelper.getQueue().get(0).getTitle(), text(R.id.tv_music));

        click(R.id.iv_bottom_play);
        waitFor(service::isPlaying);
        assertEquals(R.drawable.ic_pause, icon(main.findViewById(R.id.iv_bottom_play)));
        click(R.id.iv_next);
        waitFor(() -> MusicPlayerHelper.getCurrentIndex() == 1 && service.isPlaying());
        assertEquals(MusicPlayerHelper.getQueue().get(1).getTitle(), text(R.id.tv_music));
        click(R.id.iv_prev);
        waitFor(() -> MusicPlayerHelper.getCurrentIndex() == 0 && service.isPlaying());
        assertEquals(MusicPlayerHelper.getQueue().get(0).getTitle(), text(R.id.tv_music));
        // This is the panel's play button, not the bottom bar's; pausing through it starts a
        // fade-out.
        click(R.id.iv_play);
        // the pause comes at the end of the fade-out
        advance(2000);
        waitFor(() -> !service.isPlaying());
        assertEquals(R.drawable.ic_bar_play, icon(main.findViewById(R.id.iv_play)));

        // the seek bar seeks when the drag ends
        SeekBar bar = main.findViewById(R.id.sb_play);
        // setProgress alone does not seek; the seek happens only in the listener's stop-tracking
        // call, which here moves playback to 30000 ms.
        bar.setProgress(30000);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        idle();
        assertEquals(30000, service.getPosition());

        // play mode cycles with its icon; favourite toggles the song in favourites
        ImageView mode = main.findViewById(R.id.iv_play_mode);
        click(R.id.iv_play_mode);
        // Starting from mode 0 set in setUp, one tap gives mode 1 with the list-cycle icon, and a
        // second gives the single-cycle icon.
        assertEquals(1, LyricSettings.getInstance().playMode);
        assertEquals(R.drawable.mode_list_cycle, icon(mode));
        click(R.id.iv_play_mode);
        assertEquals(R.drawable.mode_single_cycle, icon(mode));
        long id = MusicPlayerHelper.getCurrentSong().getId();
        click(R.id.iv_favorite);
        assertTrue(MusicPlaylistUtils.isSongInFavorites(app, id));
        assertEquals(R.drawable.ic7_like_on, icon(main.findViewById(R.id.iv_favorite)));
        click(R.id.iv_favorite);
        assertFalse(MusicPlaylistUtils.isSongInFavorites(app, id));
        assertEquals(R.drawable.ic7_like, icon(main.findViewById(R.id.iv_favorite)));

        click(R.id.iv_more);
        assertNotNull(ShadowPopupMenu.getLatestPopupMenu());

        // the title expands the panel; back collapses it; the drawer opens only with it collapsed
        DrawerLayout drawer = main.findViewById(R.id.drawerLayout);
        click(R.id.titleLayout);
        // The panel opens with an animation; 300 ms of clock lets it finish before its state is
        // checked.
        advance(300);
        assertTrue(main.isPanelExpanded());
        // While the panel is expanded, the drawer is locked shut, so a swipe cannot open it over
        // the panel.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(GravityCompat.START));
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_queue).getVisibility());
        click(R.id.iv_queue);
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("QueueFragment"));
        main.onBackPressed();
        advance(300);
        assertFalse(main.isPanelExpanded());
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(GravityCompat.START));

        click(R.id.iv_speed);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("TempoDialogFragment") instanceof TempoDialogFragment);
        // Called directly, as the speed dialog would call it, so no dialog controls are driven. A
        // value of 1.5 shows as "1.5x" and is stored in SpeedSettings.
        main.onSpeedChange(1.5f);
        assertEquals("1.5x", text(R.id.tv_speed));
        assertEquals(1.5f, SpeedSettings.getInstance().speed, 0.001f);

        // the notification's exit closes the main screen and opens no other
        while (nextStarted() != null) {
            // screens opened so far
        }
        // setPackage limits the broadcast to receivers in the app's own package.
        app.sendBroadcast(new Intent("equalizer.music.player.bassboost.EXIT_ACTION").setPackage(app.getPackageName()));
        idle();
        assertTrue(main.isFinishing());
        assertNull(nextStarted());
    }

    @Test
    public void drawerItems() {
        // With the overlay permission granted, the first slide tap can turn the floating lyric on;
        // without it, a permission screen would open.
        ShadowSettings.setCanDrawOverlays(true);
        open(new Intent(app, MainActivity.class));
        DrawerLayout drawer = main.findViewById(R.id.drawerLayout);
        nav = main.findViewById(R.id.navigation);
        // Opening without animation makes the drawer open at once, without advancing the clock.
        drawer.openDrawer(GravityCompat.START, false);

        int[] items = {R.id.nav_theme, R.id.nav_carmode, R.id.nav_setting, R.id.nav_ad, R.id.nav_pro};
        Class<?>[] opened = {ThemeActivity.class, CarModeActivity.class, SettingActivity.class,
                GiftWithGameActivity.class, PayActivity.class};
        for (int i = 0; i < items.length; i++) {
            nav(items[i]);
            idle();
            assertEquals(opened[i].getName(), target(nextStarted()));
        }
        nav(R.id.nav_rate);
        // The rate item starts an implicit view intent with no component, so target() cannot be
        // used on it.
        assertEquals(Intent.ACTION_VIEW, nextStarted().getAction());
        nav(R.id.nav_cutter);
        idle();
        assertTrue(top() instanceof TrackListFragment);

        // marquee: opened for a result; the light runs on return while music plays
        nav(R.id.nav_marquee);
        Intent marquee = nextStarted();
        assertEquals(MarqueeSettings3Activity.class.getName(), target(marquee));
        // Opening the marquee item marks it as seen in LyricSettings.
        assertTrue(LyricSettings.getInstance().marqueeSeen);
        // The marquee view shows on return only when the marquee is enabled and music is playing.
        MarqueePrefs.setEnabled(app, true);
        // a song longer than the sleep time, so the clock can jump to the timer's end
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MusicPlayerHelper.getQueue().get(0).getPath()),
                new ShadowMediaPlayer.MediaInfo(20 * 60000, 0));
        MusicPlayerHelper.playAt(0);
        waitFor(service::isPlaying);
        // Delivers RESULT_OK for the marquee intent, as if the marquee settings screen had closed.
        shadowOf(main).receiveResult(marquee, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, main.findViewById(R.id.marqueeView).getVisibility());

        // sleep timer: pick 10 minutes, the drawer shows the time left, playback pauses at the end
        nav(R.id.nav_sleep_timer);
        pick(app.getString(R.string.sleep_timer_minutes, 10));
        // Two seconds after choosing 10 minutes, 9:58 is left, so the drawer text starts with
        // "09:5".
        advance(2000);
        TextView sleep = main.findViewById(R.id.tv_sleep_time);
        assertTrue(sleep.getText().toString(), sleep.getText().toString().startsWith("09:5"));
        // opened again it can turn the timer off; then 10 minutes once more
        nav(R.id.nav_sleep_timer);
        pick(app.getString(R.string.sleep_timer_off));
        idle();
        assertEquals(0, SleepTimer.getTimeLeft());
        assertEquals("", sleep.getText().toString());
        nav(R.id.nav_sleep_timer);
        pick(app.getString(R.string.sleep_timer_minutes, 10));
        // Moves the system clock past the timer's end without running looper tasks. The
        // advance(2000) that follows runs the timer's due work and the fade-out.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(10));
        advance(2000);
        waitFor(() -> !service.isPlaying());
        assertEquals("", sleep.getText().toString());

        // floating lyric: on with the overlay permission; without it the permission screen opens
        CheckBox slide = main.findViewById(R.id.cb_slide_music);
        nav(R.id.nav_slide);
        assertTrue(slide.isChecked());
        assertTrue(LyricSettings.getInstance().floatingLyricEnabled);
        nav(R.id.nav_slide);
        assertFalse(LyricSettings.getInstance().floatingLyricEnabled);
        ShadowSettings.setCanDrawOverlays(false);
        // With the permission withdrawn, the tap opens the permission screen instead and leaves
        // the box and the setting off.
        nav(R.id.nav_slide);
        Intent permission = nextStarted();
        assertEquals(SuspensionPermissionActivity.class.getName(), target(permission));
        // The permission screen must receive 100 as its permissionType extra.
        assertEquals(100, permission.getIntExtra("permissionType", 0));
        assertFalse(slide.isChecked());
        assertFalse(LyricSettings.getInstance().floatingLyricEnabled);
        // a permission taken away while the screen was away turns the floating lyric off on return
        ShadowSettings.setCanDrawOverlays(true);
        nav(R.id.nav_slide);
        assertTrue(LyricSettings.getInstance().floatingLyricEnabled);
        ShadowSettings.setCanDrawOverlays(false);
        // Pausing and resuming stands in for leaving the screen and coming back; on resume the
        // permission is checked again.
        mainController.pause().resume();
        assertFalse(slide.isChecked());
        assertFalse(LyricSettings.getInstance().floatingLyricEnabled);
        // Restored here, because this class's tearDown does not reset the overlay permission.
        ShadowSettings.setCanDrawOverlays(true);
    }

    @Test
    public void carModeShowsAndSteersPlayback() {
        CarModeActivity screen = launch(CarModeActivity.class, new Intent(app, CarModeActivity.class));
        TextView title = screen.findViewById(R.id.tv_car_title);
        TextView play = screen.findViewById(R.id.btn_car_play);
        // The car screen starts showing the first song of the restored queue.
        assertEquals(MusicPlayerHelper.getQueue().get(0).getTitle(), title.getText().toString());
        screen.findViewById(R.id.btn_car_next).performClick();
        waitFor(() -> MusicPlayerHelper.getCurrentIndex() == 1 && service.isPlaying());
        assertEquals(MusicPlayerHelper.getQueue().get(1).getTitle(), title.getText().toString());
        // While music plays, the play button offers to pause.
        assertEquals(app.getString(R.string.car_pause), play.getText());
        play.performClick();
        // Pausing fades out first; two seconds of clock let the fade end before the player thread
        // is awaited.
        advance(2000);
        waitFor(() -> !service.isPlaying());
        assertEquals(app.getString(R.string.car_play), play.getText());
        screen.findViewById(R.id.btn_car_queue).performClick();
        idle();
        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag("QueueFragment"));
        screen.findViewById(R.id.btn_car_close).performClick();
        assertTrue(screen.isFinishing());
    }

    /** Clicks the view under root showing text. */
    private static boolean clickText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            root.performClick();
            return true;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (clickText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
