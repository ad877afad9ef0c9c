package com.fenvaro.musicplayer5.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.music.data.MusicDataLoader;
import app.music.session.MusicPlayerHelper;
import app.player.util.LyricSettings;
import app.player.util.PlayerSettings;
import audio.AudioPlayer;
import host.Host;
import model.Song;
import playlist.PlaylistQuery;
import queue.PlayQueueHolder;

/** The playback service: playing a queue, its notification and session, play modes and the ends of the queue. */
@RunWith(RobolectricTestRunner.class)
public class MusicServiceTest {

    private Application app;
    private MusicService service;
    private List<Song> songs;

    @Before
    public void setUp() {
        app = Host.device();
        PlayQueueHolder.getInstance().setPlayQueue(null);
        LyricSettings.getInstance().setPlayMode(app, 0);
        service = Host.service();
        // the service restores a queue of all songs at start, paused at the first one
        waitFor(() -> PlayQueueHolder.getInstance().getPlayQueue() != null && AudioPlayer.getInstance().isPrepared());
        assertFalse(service.isPlaying());
        songs = MusicDataLoader.getAllSongs(app);
    }

    @After
    public void tearDown() {
        service.onDestroy();
    }

    /** Plays the list from index and waits until the song is prepared and playing. */
    private void play(int index) {
        MusicPlayerHelper.playList(songs, index);
        waitFor(() -> service.isPlaying() && MusicPlayerHelper.getCurrentIndex() == index);
    }

    /** The player prepares on its own thread, and Glide loads covers on its own threads. */
    static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            idle();
        }
        android.media.MediaPlayer mp = AudioPlayer.getInstance().getPlayerHandle();
        assertTrue("timed out " + AudioPlayer.getInstance().isPrepared() + " " + shadowOf(mp).getState() + " " + shadowOf(mp).getDataSource() + " " + PlayQueueHolder.getInstance().getPosition(), condition.getAsBoolean());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playsQueueWithNotificationSessionAndRecentList() throws Exception {
        play(1);
        Song song = songs.get(1);
        assertEquals(song.getTitle(), MusicPlayerHelper.getCurrentSong().getTitle());
        assertEquals(song.getId(), PlaylistQuery.getPlaylistSongs(app).get(0).getId());

        waitFor(() -> shadowOf(service).getLastForegroundNotification() != null
                && shadowOf(service).getLastForegroundNotification().actions != null);
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(song.getTitle(), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(5, notification.actions.length);

        MediaControllerCompat controller = new MediaControllerCompat(app, service.getSessionToken());
        assertEquals(PlaybackStateCompat.STATE_PLAYING, controller.getPlaybackState().getState());

        // the notification's next action moves to the next song
        notification.actions[3].actionIntent.send();
        waitFor(() -> MusicPlayerHelper.getCurrentIndex() == 2 && service.isPlaying());
        assertEquals(songs.get(2).getId(), PlaylistQuery.getPlaylistSongs(app).get(0).getId());
    }
}
