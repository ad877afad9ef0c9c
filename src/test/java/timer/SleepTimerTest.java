package timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvaro.musicplayer5.service.MusicService;
import com.fenvaro.musicplayer5.ui.activity.MainActivity;
import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.util.concurrent.TimeUnit;

import app.music.data.MusicDataLoader;
import app.music.session.MusicPlayerHelper;
import app.player.util.LyricSettings;
import equalizer.music.player.bassboost.R;
import host.Host;

/** The sleep timer picked in the drawer: it pauses playback when it runs out, also at a song's end, and can be turned off. */
@RunWith(RobolectricTestRunner.class)
public class SleepTimerTest {

    private Application app;
    private MusicService service;
    private MainActivity main;
    private TextView timeText;

    @Before
    public void setUp() {
        app = Host.device();
        // single cycle: a song's end starts it again, so only the timer stops playback
        LyricSettings.getInstance().setPlayMode(app, 2);
        service = Host.restoredService();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MusicPlayerHelper.playList(MusicDataLoader.getAllSongs(app), 1);
        Host.waitFor(() -> Host.playsAt(1));
        NavigationView navigation = main.findViewById(R.id.navigation);
        timeText = navigation.getMenu().findItem(R.id.nav_sleep_timer).getActionView().findViewById(R.id.tv_sleep_time);
    }

    @After
    public void tearDown() {
        service.onDestroy();
    }

    /** Opens the drawer's sleep timer dialog and taps the item with this text. */
    private void pick(String text) {
        NavigationView navigation = main.findViewById(R.id.navigation);
        navigation.getMenu().performIdentifierAction(R.id.nav_sleep_timer, 0);
        View item = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        assertNotNull(text, item);
        item.performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void pausesWhenTheTimeRunsOutUnlessTurnedOff() {
        pick(app.getString(R.string.sleep_timer_minutes, 30));
        pick(app.getString(R.string.sleep_timer_off));
        assertEquals(0, SleepTimer.getTimeLeft());
        assertEquals("", timeText.getText().toString());

        pick(app.getString(R.string.sleep_timer_minutes, 10));
        // the clock jumps, then what is due runs once (a looper run through every second is slow)
        ShadowSystemClock.advanceBy(9, TimeUnit.MINUTES);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(service.isPlaying());
        assertFalse(timeText.getText().toString().isEmpty());
        ShadowSystemClock.advanceBy(2, TimeUnit.MINUTES);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(service.isPlaying());
        assertEquals("", timeText.getText().toString());
        assertEquals(0, SleepTimer.getTimeLeft());

        // a song that ends once the time is up, before the timer's last tick has run, pauses
        // instead of moving on (as list mode would)
        LyricSettings.getInstance().setPlayMode(app, 0);
        service.resumePlayback();
        Host.waitFor(() -> service.isPlaying());
        pick(app.getString(R.string.sleep_timer_minutes, 10));
        service.seekTo((int) service.getDuration() - 100);
        ShadowLooper.idleMainLooper();
        ShadowSystemClock.advanceBy(11, TimeUnit.MINUTES);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(service.isPlaying());
        assertEquals(1, MusicPlayerHelper.getCurrentIndex());
    }
}
