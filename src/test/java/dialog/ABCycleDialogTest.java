package dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.fenvaro.musicplayer5.service.MusicService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.music.data.MusicDataLoader;
import app.music.session.MusicPlayerHelper;
import audio.AudioPlayer;
import cycle.LoopController;
import equalizer.music.player.bassboost.R;
import host.Host;
import queue.PlayQueueHolder;

/** A-B repeat over a playing song: mark A, set B, playback repeats A to B until cleared; the point rules. */
@RunWith(RobolectricTestRunner.class)
public class ABCycleDialogTest {

    private final LoopController loop = LoopController.get();
    private MusicService service;
    private FragmentActivity host;
    private ABCycleDialog dialog;

    @Before
    public void setUp() {
        loop.clear();
        Application app = Host.device();
        PlayQueueHolder.getInstance().setPlayQueue(null);
        service = Host.service();
        // the service restores the last queue first, paused
        waitFor(() -> PlayQueueHolder.getInstance().getPlayQueue() != null && AudioPlayer.getInstance().isPrepared());
        MusicPlayerHelper.playList(MusicDataLoader.getAllSongs(app), 0);
        waitFor(() -> service.isPlaying() && MusicPlayerHelper.getCurrentIndex() == 0);
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        dialog = open();
    }

    @After
    public void tearDown() {
        loop.clear();
        service.onDestroy();
    }

    private ABCycleDialog open() {
        ABCycleDialog d = ABCycleDialog.Companion.newInstance(false);
        d.show(host.getSupportFragmentManager(), ABCycleDialog.Companion.getTag());
        idle(0);
        return d;
    }

    /** Drags the seek bar to ms (the player seeks on release), then taps the button. */
    private void tapAt(int ms, int buttonId) {
        SeekBar bar = dialog.getView().findViewById(R.id.seek_bar);
        dialog.onStartTrackingTouch(bar);
        bar.setProgress(ms);
        dialog.onStopTrackingTouch(bar);
        dialog.getView().findViewById(buttonId).performClick();
        idle(0);
    }

    private String text(int id) {
        return ((TextView) dialog.getView().findViewById(id)).getText().toString();
    }

    /** Plays on from ms for the given time and returns where playback is then. */
    private long playFrom(int ms, long forMs) {
        service.seekTo(ms);
        idle(forMs);
        return service.getPosition();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            idle(0);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void repeatsAToBUntilCleared() {
        // The seek bar follows the playing song (Cedar Walk, 3:25).
        assertEquals(205000, ((SeekBar) dialog.getView().findViewById(R.id.seek_bar)).getMax());
        assertEquals("3:25", text(R.id.duration_text));

        tapAt(10000, R.id.mark_point_button);
        tapAt(20000, R.id.start_loop_button);
        assertTrue(loop.isLooping());
        assertEquals("0:10", text(R.id.text_a));
        assertEquals("0:20", text(R.id.text_b));

        // Closing the dialog leaves the loop running: playback that passes B goes back to A.
        dialog.getView().findViewById(R.id.close_button).performClick();
        idle(0);
        long position = playFrom(19500, 1000);
        assertTrue("at " + position, position >= 10000 && position < 10600);
        position = playFrom(19500, 1000);
        assertTrue("at " + position, position >= 10000 && position < 10600);

        // Reopened, the dialog shows the running loop; its clear button stops it.
        dialog = open();
        assertEquals("0:10", text(R.id.text_a));
        assertEquals("0:20", text(R.id.text_b));
        dialog.getView().findViewById(R.id.loop_toggle_button).performClick();
        idle(0);
        assertFalse(loop.isLooping());
        assertFalse(loop.isAMarked() || loop.isBMarked());
        assertEquals("A-B repeat cleared", ShadowToast.getTextOfLatestToast());
        assertTrue(playFrom(19500, 1000) > 20000);
    }

    @Test
    @Config(qualifiers = "land")
    public void theLandscapeSheetKeepsThePortraitWidthForItsControls() {
        dialog.dismiss();
        ABCycleDialog wide = ABCycleDialog.Companion.newInstance(true);
        wide.show(host.getSupportFragmentManager(), "wide");
        idle(0);
        DisplayMetrics screen = host.getResources().getDisplayMetrics();
        View root = wide.getView();
        assertEquals(screen.heightPixels, screen.widthPixels - root.getPaddingLeft() - root.getPaddingRight());
    }

    @Test
    public void pointRulesAndAnotherSongClearsLoop() {
        // B at or before A does not start the loop.
        tapAt(20000, R.id.mark_point_button);
        tapAt(10000, R.id.start_loop_button);
        assertFalse(loop.isLooping());
        assertEquals("Point B must come after point A", ShadowToast.getTextOfLatestToast());
        tapAt(20000, R.id.start_loop_button);
        assertFalse(loop.isLooping());

        // With B set, a new A after B is refused and the loop keeps its points.
        tapAt(30000, R.id.start_loop_button);
        assertTrue(loop.isLooping());
        tapAt(35000, R.id.mark_point_button);
        assertEquals("Point A must come before point B", ShadowToast.getTextOfLatestToast());
        assertEquals(20000, loop.getA());
        tapAt(25000, R.id.mark_point_button);
        assertEquals(25000, loop.getA());

        // Set B with no A loops from the start of the song.
        loop.clear();
        tapAt(15000, R.id.start_loop_button);
        assertTrue(loop.isLooping());
        assertEquals("0:00", text(R.id.text_a));
        long position = playFrom(14800, 500);
        assertTrue("at " + position, position < 500);

        // Another song starting clears the loop, and its playback runs on past the old B.
        MusicPlayerHelper.skipTrack(true);
        waitFor(() -> service.isPlaying() && MusicPlayerHelper.getCurrentIndex() == 1);
        idle(500);
        assertFalse(loop.isLooping());
        assertTrue(playFrom(14800, 500) > 15000);
    }
}
