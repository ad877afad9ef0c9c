/*
 * Robolectric tests of MusicService as it plays the loaded library. setUp adds an accelerometer,
 * resets the play mode and lyric switches in the shared LyricSettings singleton, restores the
 * service through Host and loads the songs; tearDown destroys the service. Helpers start playback
 * at an index, run a song to its end, deliver app broadcasts and find a view by its text. The
 * tests then check the notification, the media session, the recent list, the play modes, the lock
 * screen, the headset and shake, audio focus, the lyric windows and the widget. Time advances only
 * when the tests idle the main looper or the system clock.
 */
package com.fenvaro.musicplayer5.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvaro.musicplayer5.ui.activity.LockScreenActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;
import java.util.concurrent.TimeUnit;

import app.music.data.MusicDataLoader;
import app.music.session.MusicPlayerHelper;
import app.player.util.LyricSettings;
import app.player.util.PlayerSettings;
import audio.AudioPlayer;
import audiosettings.SpeedSettings;
import equalizer.music.player.bassboost.R;
import host.Host;
import model.Song;
import playlist.PlaylistQuery;
import queue.PlayQueueHolder;
import settings.VolumeUtil;
import theme.ThemeManager;
import widget.WidgetUpdater;

/** The playback service: a queue with its notification, session, widget and windows; play modes; lock screen; headset; shake. */
@RunWith(RobolectricTestRunner.class)
public class MusicServiceTest {

    /**
     * Prefix of the app's own broadcast and service actions.
     */
    private static final String ACTION = "equalizer.music.player.bassboost.";

    private Application app;
    private MusicService service;
    private List<Song> songs;

    @Before
    public void setUp() {
        app = Host.device();
        // Robolectric has no sensors by default; the shake test needs an accelerometer.
        shadowOf(app.getSystemService(SensorManager.class)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // The settings are singletons shared across tests, so each test starts in list mode with
        // every lyric window off.
        LyricSettings.getInstance().setPlayMode(app, 0);
        LyricSettings.getInstance().setDesktopLyricEnabled(app, false);
        LyricSettings.getInstance().setDesktopLyricLocked(app, false);
        LyricSettings.getInstance().setFloatingLyricEnabled(app, false);
        service = Host.restoredService();
        assertFalse(service.isPlaying());
        songs = MusicDataLoader.getAllSongs(app);
    }

    @After
    public void tearDown() {
        service.onDestroy();
    }

    /** Plays the list from index and waits until that song plays. */
    private void play(int index) {
        // Starts the whole list at index and blocks until that song is playing.
        MusicPlayerHelper.playList(songs, index);
        Host.waitFor(() -> Host.playsAt(index));
    }

    /** Lets the playing song run to its end. */
    private void finishSong() {
        MediaPlayer player = AudioPlayer.getInstance().getPlayerHandle();
        // Seeks to 100 ms before the end, and 300 ms of idling lets playback finish and the
        // completion handling run.
        service.seekTo(player.getDuration() - 100);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    }

    private void send(String action) {
        // setPackage keeps the broadcast to this app's receivers; the idle lets the receiver run.
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()));
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    }

    /**
     * Searches the view tree depth-first and returns the first TextView whose text equals text, or
     * null if there is none.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void playsQueueWithNotificationSessionSpeedAndRecentList() throws Exception {
        play(1);
        Song song = songs.get(1);
        // Starting a song puts it at the head of the recently played list.
        assertEquals(song.getId(), PlaylistQuery.getRecentSongs(app).get(0).getId());

        // The foreground notification may be posted before its actions are added, so the wait
        // covers both.
        Host.waitFor(() -> shadowOf(service).getLastForegroundNotification() != null
                && shadowOf(service).getLastForegroundNotification().actions != null);
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(song.getTitle(), notification.extras.getString(Notification.EXTRA_TITLE));
        // The notification carries five actions; the one at index 3 is used below as "next".
        assertEquals(5, notification.actions.length);

        MediaControllerCompat controller = new MediaControllerCompat(app, service.getSessionToken());
        assertEquals(PlaybackStateCompat.STATE_PLAYING, controller.getPlaybackState().getState());

        SpeedSettings.getInstance().setSpeed(1.5f);
        // A speed change shows up in the published playback state; it is reset to 1 so the shared
        // setting does not leak into other tests.
        assertEquals(1.5f, controller.getPlaybackState().getPlaybackSpeed(), 0.001f);
        SpeedSettings.getInstance().setSpeed(1f);
        assertTrue(service.isPlaying());

        // the notification's next action plays the next song, which joins the recently played list
        notification.actions[3].actionIntent.send();
        Host.waitFor(() -> Host.playsAt(2));
        // The next song moves to the head of the recent list and pushes the earlier one to second
        // place.
        assertEquals(songs.get(2).getId(), PlaylistQuery.getRecentSongs(app).get(0).getId());
        assertEquals(song.getId(), PlaylistQuery.getRecentSongs(app).get(1).getId());
    }

    @Test
    public void songPickedWhileTheServiceRestoresItsQueuePlays() {
        service.onDestroy();
        // With the queue cleared and a fresh, unrestored service, the pick arrives while the
        // service may still be restoring, and it must still play.
        PlayQueueHolder.getInstance().setPlayQueue(null);
        service = Host.service();
        MusicPlayerHelper.playList(songs, 3);
        Host.waitFor(() -> Host.playsAt(3));
    }

    @Test
    public void playModesDecideWhatFollowsAtTheEndsOfTheQueue() {
        // Index of the last song in the list.
        int last = songs.size() - 1;
        // list: no skip past either end, and the last song's end stops playback
        play(last);
        // skipTrack(true) goes forward; in list mode it fails at the last song and shows the "last
        // music" toast.
        assertFalse(MusicPlayerHelper.skipTrack(true));
        assertEquals(app.getString(R.string.last_music), ShadowToast.getTextOfLatestToast());
        finishSong();
        assertFalse(service.isPlaying());
        // In list mode the end of the last song stops playback and stays on that song.
        assertEquals(last, MusicPlayerHelper.getCurrentIndex());
        play(0);
        assertFalse(MusicPlayerHelper.skipTrack(false));
        assertEquals(0, MusicPlayerHelper.getCurrentIndex());

        // list cycle: wraps both ways
        send(ACTION + "CHANGE_PLAY_MODE");
        // Each CHANGE_PLAY_MODE broadcast moves to the next mode; in mode 1, going back from index
        // 0 wraps to the last song, and the end of the last song wraps to 0.
        assertEquals(1, MusicPlayerHelper.getRepeatMode());
        assertTrue(MusicPlayerHelper.skipTrack(false));
        Host.waitFor(() -> Host.playsAt(last));
        finishSong();
        Host.waitFor(() -> Host.playsAt(0));

        // single cycle: the song starts again
        send(ACTION + "CHANGE_PLAY_MODE");
        assertEquals(2, MusicPlayerHelper.getRepeatMode());
        finishSong();
        assertTrue(service.isPlaying());
        assertEquals(0, MusicPlayerHelper.getCurrentIndex());
        // In mode 2 the ending song restarts, so the position is back under one second.
        assertTrue(service.getPosition() < 1000);

        // random stays in the queue, then the mode comes back to list
        send(ACTION + "CHANGE_PLAY_MODE");
        assertTrue(MusicPlayerHelper.skipTrack(true));
        Host.waitFor(() -> service.isPlaying());
        // In the next mode, a skip picks from the queue without changing its size; one more change
        // brings the mode back to 0, so four modes cycle.
        assertEquals(songs.size(), MusicPlayerHelper.getQueue().size());
        send(ACTION + "CHANGE_PLAY_MODE");
        assertEquals(0, MusicPlayerHelper.getRepeatMode());
    }

    @Test
    public void screenOffOpensLockScreenOnlyWhilePlayingWithTheSettingOn() {
        play(1);
        send(Intent.ACTION_SCREEN_OFF);
        // The lock screen opens only when the setting is on and a song is playing.
        assertNull(shadowOf(app).getNextStartedActivity());
        PlayerSettings.getInstance().setLockscreenEnabled(app, true);
        service.pausePlayback();
        send(Intent.ACTION_SCREEN_OFF);
        assertNull(shadowOf(app).getNextStartedActivity());
        service.resumePlayback();
        send(Intent.ACTION_SCREEN_OFF);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(LockScreenActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<LockScreenActivity> controller = Robolectric.buildActivity(LockScreenActivity.class, intent).setup();
        LockScreenActivity lock = controller.get();
        Song song = songs.get(1);
        // The lock screen title joins the title and the artist with "-".
        assertEquals(song.getTitle() + "-" + song.getArtist(), ((TextView) lock.findViewById(R.id.tv_title)).getText().toString());
        lock.findViewById(R.id.iv_next).performClick();
        Host.waitFor(() -> Host.playsAt(2));
        // back on it with nothing playing, the lock screen closes
        lock.findViewById(R.id.iv_play).performClick();
        // Pausing and resuming the lock screen while nothing plays makes it finish.
        controller.pause().resume();
        assertTrue(lock.isFinishing());
    }

    @Test
    public void headsetPlugRefreshesVolumeAndShakeSkipsOnlyWhilePlaying() {
        AudioManager audio = app.getSystemService(AudioManager.class);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The volume is set to half and the boost to 3, so that the plug event's effect on both
        // can be seen.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, max / 2, 0);
        VolumeUtil.saveBoostLevel(app, 3);
        service.setBoostLevel(3);
        send(Intent.ACTION_HEADSET_PLUG);
        // A headset plug resets the boost level to 0.
        assertEquals(0, VolumeUtil.getBoostLevel(app));
        Intent volume = null;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (ThemeManager.VOLUME_CHANGED.equals(i.getAction())) volume = i;
        }
        assertNotNull(volume);
        // The broadcast reports volume as an integer percentage, e.g. max 15: 7 * 100 / 15 = 46.
        assertEquals(max / 2 * 100 / max, volume.getIntExtra("volume_progress", -1));

        SensorManager sensors = app.getSystemService(SensorManager.class);
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        PlayerSettings.getInstance().setShakeEnabled(app, true);
        play(1);
        ShadowSystemClock.advanceBy(2, TimeUnit.SECONDS);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 0, 9.8f}).build());
        // A resting reading followed by a jump of 12 on x counts as a shake while playing and
        // skips to index 2.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{12, 0, 9.8f}).build());
        Host.waitFor(() -> Host.playsAt(2));
        service.pausePlayback();
        ShadowSystemClock.advanceBy(2, TimeUnit.SECONDS);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 0, 9.8f}).build());
        // After the pause, a change back from 12 to 0 on x, as large as the one that skipped, does
        // not skip, so the index stays 2.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(2, MusicPlayerHelper.getCurrentIndex());
    }

    @Test
    public void aShortFocusLossPausesUntilFocusReturnsALongOneForGood() {
        play(1);
        AudioManager.OnAudioFocusChangeListener focus =
                shadowOf(service.getSystemService(AudioManager.class)).getLastAudioFocusRequest().listener;
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // A transient loss pauses, and regaining focus resumes.
        assertFalse(service.isPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        Host.waitFor(service::isPlaying);

        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // After a permanent loss, regaining focus does not resume.
        assertFalse(service.isPlaying());
    }

    @Test
    public void lyricWindowsFollowTheirSwitches() {
        // The shadow window manager lists the overlay views the service adds.
        ShadowWindowManagerImpl windows = Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE));
        play(1);
        // the notification's lyric action: off, on, (locked) unlocked, off
        send(ACTION + "CREATE_LYRICS_WINDOW");
        // The first toggle turns the desktop lyric on and adds exactly one window showing the
        // current title.
        assertTrue(LyricSettings.getInstance().desktopLyricEnabled);
        assertEquals(1, windows.getViews().size());
        View desktop = windows.getViews().get(0);
        assertNotNull(findText(desktop, songs.get(1).getTitle()));
        findText(desktop, app.getString(R.string.fenvaro_next_track)).performClick();
        Host.waitFor(() -> Host.playsAt(2));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // The window's next button skips the song, and after a refresh the window shows the new
        // title.
        assertNotNull(findText(desktop, songs.get(2).getTitle()));
        findText(desktop, app.getString(R.string.lyric_lock)).performClick();
        assertTrue(LyricSettings.getInstance().desktopLyricLocked);
        send(ACTION + "CREATE_LYRICS_WINDOW");
        // While locked, the toggle unlocks and keeps the window; only the next toggle turns it off
        // and removes it.
        assertFalse(LyricSettings.getInstance().desktopLyricLocked);
        assertTrue(LyricSettings.getInstance().desktopLyricEnabled);
        assertEquals(1, windows.getViews().size());
        send(ACTION + "CREATE_LYRICS_WINDOW");
        assertFalse(LyricSettings.getInstance().desktopLyricEnabled);
        assertEquals(0, windows.getViews().size());

        // the floating lyric shows the title and closes from its own button
        LyricSettings.getInstance().setFloatingLyricEnabled(app, true);
        // Turning the setting on alone does not show the window; the service must be asked to
        // start it.
        service.startFloatingLyricIfEnabled();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        View floating = windows.getViews().get(0);
        assertNotNull(findText(floating, songs.get(2).getTitle()));
        findText(floating, app.getString(R.string.lyric_close)).performClick();
        // The close button turns the setting off and removes the window.
        assertFalse(LyricSettings.getInstance().floatingLyricEnabled);
        assertEquals(0, windows.getViews().size());
    }

    @Test
    public void widgetShowsTheSongAndItsButtonsReachTheService() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(WidgetUpdater.class, R.layout.widget_music);
        play(1);
        // After playback starts, a second of idling lets the widget update arrive.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View widget = widgets.getViewFor(id);
        assertEquals(songs.get(1).getTitle(), ((TextView) widget.findViewById(R.id.widget_title)).getText().toString());

        shadowOf(app).clearStartedServices();
        widget.findViewById(R.id.widget_next).performClick();
        // Clearing started services first makes this the widget button's intent; Robolectric does
        // not run services, so it is passed to onStartCommand by hand.
        Intent next = shadowOf(app).getNextStartedService();
        service.onStartCommand(next, 0, 1);
        Host.waitFor(() -> Host.playsAt(2));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(songs.get(2).getTitle(), ((TextView) widget.findViewById(R.id.widget_title)).getText().toString());
    }
}
