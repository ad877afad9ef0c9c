/*
 * Tests of the media session callback against a service restored by Host. setUp sets play mode 0,
 * builds a MediaControllerCompat from the service's session token to read the published playback
 * state, and calls a SessionCallback of a new MediaSessionManager directly. It starts song 1 and
 * waits until it plays, so every test starts from playback. Time moves only as idle() advances the
 * main looper, and the fade, the click counting and the key handling all run on that clock.
 */
package app.music.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.KeyEvent;

import com.fenvaro.musicplayer5.service.MusicService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import app.music.data.MusicDataLoader;
import app.player.util.LyricSettings;
import app.player.util.PlayerSettings;
import audio.AudioPlayer;
import host.Host;
import model.Song;

/** The media session's controls, media keys and headset clicks, and the fade on pause. */
@RunWith(RobolectricTestRunner.class)
public class MediaSessionManagerTest {

    private Application app;
    private MusicService service;
    private MediaControllerCompat controller;
    private MediaSessionManager session;
    /** What the session is told by controllers and media buttons (Robolectric does not route them). */
    private MediaSessionManager.SessionCallback callback;

    @Before
    public void setUp() {
        app = Host.device();
        LyricSettings.getInstance().setPlayMode(app, 0);
        service = Host.restoredService();
        controller = new MediaControllerCompat(app, service.getSessionToken());
        session = new MediaSessionManager(service);
        // SessionCallback is an inner class, so it is created on this session instance.
        callback = session.new SessionCallback();
        List<Song> songs = MusicDataLoader.getAllSongs(app);
        MusicPlayerHelper.playList(songs, 1);
        // Blocks until index 1 is current and playing, so the tests do not race the start of
        // playback.
        Host.waitFor(() -> Host.playsAt(1));
    }

    @After
    public void tearDown() {
        // The session is released before the service is destroyed, so none of it outlives the
        // service for the next test.
        session.release();
        service.onDestroy();
    }

    /**
     * Advances the main looper's clock by ms and runs the tasks that fall due, including delayed
     * ones.
     */
    private static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /**
     * Sends a full key press (down, then up) as media button intents and fails unless the callback
     * consumes both; the 100 ms idle runs the handling but stays short of the multi-click timeout.
     */
    private void press(int keyCode) {
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            assertTrue(callback.onMediaButtonEvent(new Intent(Intent.ACTION_MEDIA_BUTTON)
                    .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, keyCode))));
        }
        idle(100);
    }

    private void waitForSong(int index) {
        Host.waitFor(() -> Host.playsAt(index));
    }

    @Test
    public void pauseFadesOutAndSessionCommandsNeverToggleTheWrongWay() {
        MediaPlayer player = AudioPlayer.getInstance().getPlayerHandle();
        shadowOf(app).clearBroadcastIntents();
        // The broadcast log was cleared just before, so only broadcasts caused by this pause are
        // counted below.
        callback.onPause();
        idle(100);
        // fading out: reported as paused while the sound still runs down
        assertFalse(service.isPlaying());
        assertTrue(player.isPlaying());
        idle(600);
        assertFalse(player.isPlaying());
        boolean told = false;
        // Any UPDATE_PLAY_STATE broadcast since the clear counts.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            told |= "equalizer.music.player.bassboost.UPDATE_PLAY_STATE".equals(intent.getAction());
        }
        assertTrue(told);
        assertEquals(PlaybackStateCompat.STATE_PAUSED, controller.getPlaybackState().getState());

        // pause while paused and play while playing change nothing; continue_play only starts
        callback.onPause();
        idle(1000);
        // A second pause leaves playback paused rather than toggling it back on.
        assertFalse(service.isPlaying());
        Intent continuePlay = new Intent("equalizer.music.player.bassboost.continue_play");
        // continue_play only ever starts playback, so sending it again with start id 2, followed
        // by onPlay, leaves it playing.
        service.onStartCommand(continuePlay, 0, 1);
        idle(100);
        assertTrue(service.isPlaying());
        service.onStartCommand(continuePlay, 0, 2);
        callback.onPlay();
        idle(1000);
        assertTrue(service.isPlaying());
        assertEquals(PlaybackStateCompat.STATE_PLAYING, controller.getPlaybackState().getState());
    }

    @Test
    public void headsetClicksAndMediaKeys() {
        // two clicks: next; three: previous; one: play/pause
        press(KeyEvent.KEYCODE_HEADSETHOOK);
        // After two hook presses, 600 ms of idling passes the click window, and the count of two
        // skips to index 2.
        press(KeyEvent.KEYCODE_HEADSETHOOK);
        idle(600);
        waitForSong(2);
        press(KeyEvent.KEYCODE_HEADSETHOOK);
        press(KeyEvent.KEYCODE_HEADSETHOOK);
        press(KeyEvent.KEYCODE_HEADSETHOOK);
        // Three presses step back to index 1.
        idle(600);
        waitForSong(1);
        press(KeyEvent.KEYCODE_HEADSETHOOK);
        idle(600);
        // One press toggles play/pause, and the index stays at 1.
        assertFalse(service.isPlaying());
        assertEquals(1, MusicPlayerHelper.getCurrentIndex());

        // media keys (Bluetooth) act only with the Bluetooth setting on
        press(KeyEvent.KEYCODE_MEDIA_PAUSE);
        // These keys take effect while the Bluetooth setting is on, as it is here before the
        // switch below.
        assertFalse(service.isPlaying());
        press(KeyEvent.KEYCODE_MEDIA_NEXT);
        waitForSong(2);
        // With the setting off, the next and play/pause keys are ignored, so the index stays 2 and
        // playback, running since the last next, continues.
        PlayerSettings.getInstance().setBluetoothEnabled(app, false);
        press(KeyEvent.KEYCODE_MEDIA_NEXT);
        press(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        idle(1000);
        assertEquals(2, MusicPlayerHelper.getCurrentIndex());
        assertTrue(service.isPlaying());
    }
}
