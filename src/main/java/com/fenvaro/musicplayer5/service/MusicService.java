/*
 * Runs background music playback. It owns one AudioPlayer, the current PlayQueue, audio focus, a
 * media session, a notification and the desktop and floating lyric windows, and keeps them in step
 * by sending broadcasts. Control comes in through several routes: broadcasts caught by
 * actionReceiver, start commands, the media-session callback and the lyric-window callbacks, and
 * many of these hand off to MusicPlayerHelper. setQueue only stores a queue and posts
 * musicInfoUpdater, which publishes the queue, loads the current song's path into the player on a
 * new thread, reloads lyrics and announces the change. The player listener then starts playback
 * when autoPlay is set and refreshes the notification, session and widgets. onCreate builds the
 * player before restoring the queue and registering the session, and onDestroy releases the player
 * and clears the static instance.
 */
package com.fenvaro.musicplayer5.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import appwidget.WidgetHandler;

import artwork.ArtworkUtil;

import audio.AudioPlayer;
import audio.PlaybackPosition;

import audiosettings.SpeedSettings;

import bridge.PlaybackBridge;

import bridgeapi.MediaSessionCallback;

import broadcast.StatusBroadcaster;

import com.fenvaro.musicbase.activity.SuspensionPermissionActivity;
import com.fenvaro.musicplayer5.ui.activity.LockScreenActivity;
import com.fenvaro.musicplayer5.ui.activity.MainActivity;

import queue.PlayQueueHolder;
import theme.ThemeManager;

import app.music.data.MusicDataLoader;
import app.music.data.MusicPlaylistUtils;

import desktoplyric.DesktopLyricManager;

import equalizer.music.player.bassboost.R;

import floatinglyric.FloatingLyricCallback;
import floatinglyric.FloatingLyricHelper;

import java.lang.ref.WeakReference;
import java.util.List;

import lyriccallback.MediaActionCallback;

import lyricloader.LyricLoader;

import lyricmodel.LyricLine;

import model.Song;

import permission.SuspensionPermission;

import app.music.session.MediaSessionManager;
import app.music.session.MusicNotification;
import app.music.session.MusicPlayerHelper;

import playlist.PlaylistQuery;

import queue.PlayQueue;

import servicebase.BaseMusicService;

import store.ScanSettings;

import songtask.SongDeleter;

import timer.SleepTimer;

import hf.ToastUtil;

import app.player.util.FadeAnimator;
import app.player.util.ImageLoader;
import app.player.util.LyricSettings;
import util.NotificationPrefs;
import app.player.util.PlayerSettings;
import app.player.util.PowerStateMonitor;
import app.player.util.SharedPrefs;

import settings.VolumeUtil;

import widget.WidgetUpdater;

public class MusicService extends BaseMusicService implements FloatingLyricCallback, MediaActionCallback {

    // FIELDS

    private static MusicService sInstance;
    /**
     * Created in initPlayer and set to null in releaseResources, so every use checks for null
     * first, and the background loader copies it into a local before using it.
     */
    private AudioPlayer player;
    /**
     * The queue last passed to setQueue. restoreQueue does nothing once this is non-null, and a
     * non-local SongLoadTask drops its result if this was set while it loaded.
     */
    private PlayQueue playQueue;
    /**
     * Fetched in onCreate. updateVolumeState fetches it again if it is still null, because the
     * volume broadcast can arrive at any time.
     */
    private AudioManager audioManager;
    /**
     * Receives artwork, metadata and playback-state updates. It is released in onDestroy.
     */
    private MediaSessionManager mediaSession;
    /**
     * Set to null in onDestroy, which is why the notification runnable and the play and pause
     * paths check it before use.
     */
    private MusicNotification notifier;
    /**
     * Written by setQueue and read in onPrepared, where it decides whether a newly prepared song
     * starts playing at once or waits.
     */
    private boolean autoPlay = false;
    /**
     * Lyric lines for the current song, set by the loader callbacks. It is null when there are
     * none or no song is current, and both getLyrics and getLyricList return it as is.
     */
    private List<LyricLine> lyrics;

    /**
     * Id of the song whose lyrics were last requested. -1 means none, so the first song seen
     * afterwards always starts a load.
     */
    private long lastSongId = -1;

    // HANDLERS

    private Runnable musicInfoUpdater = new Runnable() {
        @Override
        public void run() {
            // The queue is published first so that the getCurrentSong call below reads from the
            // queue that setQueue just stored.
            PlayQueueHolder.getInstance().setPlayQueue(playQueue);
            Song song = PlayQueueHolder.getInstance().getCurrentSong();
            if (song != null) {
                // type 7 is a video entry
                if (song.getType() != Song.TYPE_VIDEO) {
                    new SongDeleter(MusicService.this).process(song.getId());
                }
                // The data source is set on a separate thread, so this runnable goes on to lyrics
                // and the broadcast without waiting for the player to open the file.
                new Thread(() -> applySong(song)).start();
            } else {
                // A null current song, such as from an empty or null queue, stops the player and
                // removes the notification instead of loading anything.
                stopPlayback();
            }
            // With force false, lyrics reload only when the song id differs from lastSongId.
            loadLyrics(false);
            // Screens listening for UPDATE_MUSIC_INFO re-read the current song after this.
            sendBroadcast(new Intent("equalizer.music.player.bassboost.UPDATE_MUSIC_INFO"));
        }

        private void applySong(Song song) {
            // The player can be released and nulled by onDestroy before this background thread
            // runs, so the field is read once.
            AudioPlayer current = player;
            if (current != null) {
                current.setDataSource(MusicService.this, song.getPath());
            }
        }
    };

    private Runnable notificationUpdater = new Runnable() { // Update notification
        @Override
        public void run() {
            // notifier becomes null in onDestroy, so the check avoids a null dereference there.
            if (notifier != null) {
                notifier.update(isPlaying());
            }
        }
    };

    private Runnable widgetUpdater = new Runnable() {
        @Override
        public void run() {
            WidgetUpdater.updateAll(MusicService.this);
        }
    };

    /**
     * Refreshes widget progress once a second while audio plays. It re-posts itself, so the chain
     * ends at the first tick that finds playback stopped.
     */
    private Runnable progressTicker = new Runnable() {
        @Override
        public void run() {
            WidgetUpdater.updateProgress(MusicService.this);
            if (isPlaying()) postDelayed(progressTicker, 1000);
        }
    };

    // RECEIVERS

    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Handles the same play, skip and mode commands that onStartCommand handles, plus
            // cover, lyric, playlist, screen and volume events.
            if ("equalizer.music.player.bassboost.PLAY_ACTION".equals(action)) {
                MusicPlayerHelper.togglePlayPause();
            } else if ("equalizer.music.player.bassboost.PREVIOUS_ACTION".equals(action)) {
                MusicPlayerHelper.skipTrack(false);
            } else if ("equalizer.music.player.bassboost.NEXT_ACTION".equals(action)) {
                MusicPlayerHelper.skipTrack(true);
            } else if ("equalizer.music.player.bassboost.STOP_ACTION".equals(action)) {
                stopPlayback();
            } else if ("equalizer.music.player.bassboost.EXIT_ACTION".equals(action)) {
                // After stopping itself, the service tells the main screen to exit as well.
                stopSelf();
                sendBroadcast(new Intent("equalizer.music.player.bassboost.action.MAIN_EXIT_ACTION"));
            } else if ("equalizer.music.player.bassboost.ADD_TO_FAVORITE".equals(action)) {
                addToFavorite();
            } else if ("equalizer.music.player.bassboost.CREATE_LYRICS_WINDOW".equals(action)) {
                toggleDesktopLyric();
            } else if ("equalizer.music.player.bassboost.CHANGE_PLAY_MODE".equals(action)) {
                changePlayMode();
            } else if ("equalizer.music.player.bassboost.UPDATE_COVER".equals(action)) {
                // A cover update refreshes the notification, the session artwork and the widgets.
                // CHANGE_MUSIC_INFO does the same and also forces a lyric reload even for an
                // unchanged song id.
                postNotificationUpdate();
                updateCover();
                restartProgressTicker();
            } else if ("equalizer.music.player.bassboost.CHANGE_MUSIC_INFO".equals(action)) {
                postNotificationUpdate();
                updateCover();
                restartProgressTicker();
                loadLyrics(true);
            } else if ("equalizer.music.player.bassboost.BIND_LYRIC".equals(action)) {
                loadLyrics(true);
            } else if ("equalizer.music.player.bassboost.UPDATE_PLAYLIST".equals(action)) {
                postNotificationUpdate();
                restartProgressTicker();
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                // The lock screen opens only when something is playing and the setting is on. It
                // opens after a 200 ms delay.
                if (isPlaying() && PlayerSettings.getInstance().isLockscreenEnabled()) {
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            MusicPlayerHelper.openActivity(MusicService.this, LockScreenActivity.class);
                        }
                    }, 200);
                }
            } else if ("android.media.VOLUME_CHANGED_ACTION".equals(action)) {
                // Only volume changes on the music stream count. A missing stream extra reads as
                // -1 and is ignored.
                if (intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", -1) == AudioManager.STREAM_MUSIC) {
                    updateVolumeState(false);
                }
            } else if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
                updateVolumeState(false);
            }
        }
    };

    // LISTENERS

    private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {

        // Only transient loss and duckable loss set this. A full loss pauses and clears it, and a
        // gain resumes only if it is true and nothing is playing.
        private boolean resumeOnFocus = false;

        // Example: a transient loss while playing sets the flag and pauses. On the next gain the
        // volume goes back to 1.0, nothing is playing, so resumePlayback runs and the flag is
        // cleared.
        @Override
        public void onAudioFocusChange(int focusChange) { // in Main Thread
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    if (player != null) {
                        player.setVolume(1.0f);
                    }
                    if (!isPlaying() && resumeOnFocus) {
                        resumePlayback();
                        resumeOnFocus = false;
                    }
                    break;

                case AudioManager.AUDIOFOCUS_LOSS: // usually long-term focus loss by other services
                    resumeOnFocus = false;
                    if (isPlaying()) {
                        pausePlayback();
                    }
                    break;

                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT: // short-term focus loss
                    if (isPlaying()) {
                        resumeOnFocus = true;
                        pausePlayback();
                    } else {
                        resumeOnFocus = false;
                    }
                    break;

                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK: // Fine to lower volume
                    // Ducking keeps playback going at 20 percent volume and remembers whether
                    // audio was playing at that moment.
                    resumeOnFocus = isPlaying();
                    if (player != null) {
                        player.setVolume(0.2f);
                    }
                    break;
            }
        }
    };


    // REQUESTS - TO SYSTEM

    private void requestAudioFocus() {
        // Uses the stream-based focus request with a full gain. The returned result is not
        // inspected.
        if (audioManager != null) {
            audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    private void releaseAudioFocus() {
        if (audioManager != null) {
            audioManager.abandonAudioFocus(audioFocusListener);
        }
    }

    // ACTION RECEIVER

    private void registerActionReceiver() {
        // Every action listed here needs a matching branch in actionReceiver to have any effect.
        IntentFilter actionFilter = new IntentFilter();
        actionFilter.addAction("equalizer.music.player.bassboost.PLAY_ACTION");
        actionFilter.addAction("equalizer.music.player.bassboost.PREVIOUS_ACTION");
        actionFilter.addAction("equalizer.music.player.bassboost.NEXT_ACTION");
        actionFilter.addAction("equalizer.music.player.bassboost.STOP_ACTION");
        actionFilter.addAction("equalizer.music.player.bassboost.EXIT_ACTION");
        actionFilter.addAction("equalizer.music.player.bassboost.ADD_TO_FAVORITE");
        actionFilter.addAction("equalizer.music.player.bassboost.CREATE_LYRICS_WINDOW");
        actionFilter.addAction("equalizer.music.player.bassboost.CHANGE_PLAY_MODE");
        actionFilter.addAction("equalizer.music.player.bassboost.UPDATE_COVER");
        actionFilter.addAction("equalizer.music.player.bassboost.CHANGE_MUSIC_INFO");
        actionFilter.addAction("equalizer.music.player.bassboost.BIND_LYRIC");
        actionFilter.addAction("equalizer.music.player.bassboost.UPDATE_PLAYLIST");
        actionFilter.addAction(Intent.ACTION_SCREEN_OFF);
        actionFilter.addAction("android.media.VOLUME_CHANGED_ACTION");
        actionFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        // The flag argument exists from API 33 (TIRAMISU) on. RECEIVER_NOT_EXPORTED limits
        // delivery to this app's own broadcasts and system broadcasts. Older releases use the
        // two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(actionReceiver, actionFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(actionReceiver, actionFilter);
        }
    }

    private void updateVolumeState(boolean show) {
        if (audioManager == null) {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        }
        final int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        final int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Drop the volume boost once the stream is below its maximum
        if (currentVolume < maxVolume && boostLevel > 0) {
            // Both the saved level and the live level are reset, so the boost stays off after a
            // restart as well.
            VolumeUtil.saveBoostLevel(this, 0);
            setBoostLevel(0);
        }

        // Integer percent, rounded down. Example: volume 7 of a maximum 15 gives 700 / 15 = 46.
        int percent = currentVolume * 100 / maxVolume;
        ThemeManager.showVolume(this, percent, show);
    }

    /**
     * force reloads even when the song id is unchanged. With no current song, the lyrics
     * are cleared and UPDATE_LYRIC is still sent so listeners can empty their views.
     */
    private void loadLyrics(boolean force) {
        Song song = MusicPlayerHelper.getCurrentSong();
        if (song != null) {
            // Example: with lastSongId 12 and current song 12, nothing loads unless force is set.
            // Song 13 stores 13 before loading starts, so a second call for 13 during that load
            // does not start another one.
            if (lastSongId != song.getId() || force) {
                lastSongId = song.getId();
                DesktopLyricManager.loadLyrics(this, song.getId(), song.getTitle(), ScanSettings.getLyricOption(), new LyricLoader.Callback() {
                    @Override
                    public void onLyricsLoaded(List<LyricLine> lines) {
                        // Both callbacks broadcast UPDATE_LYRIC so that lyric views re-read
                        // getLyrics.
                        lyrics = lines;
                        sendBroadcast(new Intent("equalizer.music.player.bassboost.UPDATE_LYRIC"));
                    }

                    @Override
                    public void onLyricsCleared() {
                        lyrics = null;
                        sendBroadcast(new Intent("equalizer.music.player.bassboost.UPDATE_LYRIC"));
                    }
                });
            }
        } else {
            lastSongId = -1;
            lyrics = null;
            sendBroadcast(new Intent("equalizer.music.player.bassboost.UPDATE_LYRIC"));
        }
    }

    /**
     * Needs both a current song and a media session. The duration comes from the player and is 0
     * when no player exists.
     */
    private void updateCover() {
        Song song = MusicPlayerHelper.getCurrentSong();
        if (song != null && mediaSession != null) {
            String path = ArtworkUtil.getArtworkPath(this, song.getId(), song.getAlbumId());
            mediaSession.loadArtworkAndUpdate(song.getTitle(), song.getArtist(), path, getDuration());
        }
    }

    /**
     * Redraws every widget now. While playing, it also starts the one-second progress chain.
     */
    private void restartProgressTicker() {
        post(widgetUpdater);
        if (isPlaying()) {
            postDelayed(progressTicker, 1000);
        }
    }

    private void initMediaSession() {
        // getAudioSessionId returns the player's session id, or 0 if the player is null. onCreate calls
        // initPlayer first, so the real id is used here.
        PlaybackBridge.getInstance().setSessionId(getAudioSessionId());
        // The session reads title, artist and play state through this callback and forwards play
        // and skip-next to MusicPlayerHelper. Both getters return null when there is no current
        // song.
        PlaybackBridge.getInstance().setCallback(new MediaSessionCallback() {
            @Override
            public String getTitle() {
                if (MusicPlayerHelper.getCurrentSong() != null) {
                    return MusicPlayerHelper.getCurrentSong().getTitle();
                }
                return null;
            }

            @Override
            public String getArtist() {
                if (MusicPlayerHelper.getCurrentSong() != null) {
                    return MusicPlayerHelper.getCurrentSong().getArtist();
                }
                return null;
            }

            @Override
            public void onSkipNext() {
                MusicPlayerHelper.skipTrack(true);
            }

            @Override
            public void onPlay() {
                MusicPlayerHelper.togglePlayPause();
            }

            @Override
            public boolean isPlayingState() {
                return isPlaying();
            }

            @Override
            public String getMetaChangedAction() {
                return "equalizer.music.player.bassboost.UPDATE_MUSIC_INFO";
            }

            @Override
            public String getPlayStateChangedAction() {
                return "equalizer.music.player.bassboost.UPDATE_PLAY_STATE";
            }
        });
    }

    private void toggleDesktopLyric() {
        // Cycles through three states. When enabled and locked, a call unlocks. When enabled and
        // unlocked, it turns the lyric off. When off, it turns it on, and the window appears only
        // if permission and playback allow.
        if (LyricSettings.getInstance().desktopLyricEnabled) {
            if (LyricSettings.getInstance().desktopLyricLocked) {
                LyricSettings.getInstance().setDesktopLyricLocked(this, false);
                DesktopLyricManager.unlock();
            } else {
                LyricSettings.getInstance().setDesktopLyricEnabled(this, false);
                stopDesktopLyric();
            }
        } else {
            LyricSettings.getInstance().setDesktopLyricEnabled(this, true);
            startDesktopLyricIfEnabled();
        }
        postNotificationUpdate();
        sendBroadcast(new Intent("equalizer.music.player.bassboost.UPDATE_LYRIC_SWITCH"));
    }

    // INIT

    private void initPlayer() {
        // A new player starts at the saved pitch and speed rather than at defaults.
        float userPitch = SpeedSettings.getInstance().pitch;
        float userSpeed = SpeedSettings.getInstance().speed;

        player = new AudioPlayer(userPitch, userSpeed).setListener(new AudioPlayer.Listener() {
            @Override
            public void onStopped(AudioPlayer player) {
            }

            @Override
            public void onSpeedUpdated(AudioPlayer player, float speed) {
                Log.d("xxx", "onSpeedUpdated: "+speed);
                // Speed is part of the session's playback state, so any speed change republishes
                // that state.
                MusicService.this.updateMediaSessionState();
            }

            @Override
            public void onError(AudioPlayer player) {
                Log.d("xxx", "onError: ");
            }

            @Override
            public void onCompletion(AudioPlayer player) {
                // When SleepTimer.shouldPause is true, a finished song pauses playback instead of
                // moving on.
                if (SleepTimer.shouldPause()) {
                    pausePlayback();
                } else {
                    // play modes 0, 1 and 3 move on to the next song, 2 repeats the current one
                    switch (MusicPlayerHelper.getRepeatMode()) {
                        case 0:
                        case 1:
                            // A false result from skipTrack leads to a pause instead of leaving
                            // the player idle at the end.
                            if (!MusicPlayerHelper.skipTrack(true)) {
                                pausePlayback();
                            }
                            break;
                        case 2:
                            MusicPlayerHelper.togglePlayPause();
                            break;
                        case 3:
                            if (!MusicPlayerHelper.skipTrack(true)) {
                                pausePlayback();
                            }
                            break;
                    }
                }
            }

            @Override
            public void onPrepared(AudioPlayer player) {
                // autoPlay comes from the last setQueue call. onCreate restores with false, so a
                // freshly created service prepares the song without playing it.
                if (autoPlay) {
                    resumePlayback();
                }
                updateCover();
            }

            @Override
            public void onStateChanged(AudioPlayer player, int state, boolean playing) {
                // Both starts and pauses are reported to the screens, the notification and the
                // media session.
                sendBroadcast(new Intent("equalizer.music.player.bassboost.UPDATE_PLAY_STATE"));
                postNotificationUpdate();
                updateMediaSessionState();
                restartProgressTicker();
            }
        });
    }

    private void initPowerListener() {
        // The monitor gets the shake threshold and enabled flag from PlayerSettings through this
        // callback whenever it asks for them.
        PowerStateMonitor.getInstance().start(this, new PowerStateMonitor.Callback() {

            @Override
            public int getThreshold() {
                return PlayerSettings.getInstance().getShakeThreshold();
            }

            @Override
            public boolean isShakeEnabled() {
                return PlayerSettings.getInstance().isShakeEnabled();
            }

            @Override
            public void onShake() {
                // A shake skips to the next song only while audio is playing.
                if (isPlaying()) {
                    MusicPlayerHelper.skipTrack(true);
                }
            }
        });
    }

    // LYRIC

    private void startDesktopLyric() {
        DesktopLyricManager.show(this, LyricSettings.getInstance().desktopLyricLocked, this);
    }

    public void startDesktopLyricIfEnabled() {
        // Without the permission, the setting is switched off, the permission screen is opened
        // with type 101, and switch views are told to refresh. With the permission, the window
        // shows only while playing.
        if (LyricSettings.getInstance().desktopLyricEnabled) {
            if (SuspensionPermission.getInstance().check(this)) {
                // resumePlayback calls this method again after starting, so the window shows up
                // once playback begins.
                if (isPlaying()) startDesktopLyric();
            } else {
                LyricSettings.getInstance().setDesktopLyricEnabled(this, false);
                requestSuspensionPermission(101);
                sendBroadcast(new Intent("equalizer.music.player.bassboost.UPDATE_LYRIC_SWITCH"));
            }
        }
    }

    /**
     * Unlike the desktop lyric, the setting stays on when the permission is missing, and the
     * window shows whether or not audio is playing.
     */
    public void startFloatingLyricIfEnabled() {
        if (LyricSettings.getInstance().floatingLyricEnabled) {
            if (SuspensionPermission.getInstance().check(this)) {
                startFloatingLyric();
            } else {
                requestSuspensionPermission(100);
            }
        }
    }

    private void startFloatingLyric() {
        FloatingLyricHelper.show(this, this);
    }

    private void requestSuspensionPermission(int type) {
        // Callers pass 100 for the floating lyric and 101 for the desktop lyric. The value travels
        // as the permissionType extra.
        Intent intent = new Intent(this, SuspensionPermissionActivity.class);
        // Starting an activity from a service context needs FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("permissionType", type);
        MusicPlayerHelper.startActivityFromIntent(this, intent);
    }

    public void stopFloatingLyric() {
        FloatingLyricHelper.dismiss();
    }

    public void stopDesktopLyric() {
        DesktopLyricManager.dismiss();
    }

    // UI UPDATERS

    public void postNotificationUpdate() {
        // Every notification refresh goes through the same runnable, which reads isPlaying when it
        // runs.
        post(notificationUpdater);
    }

    public void restoreQueue(boolean autoPlay) {
        // A second call after a queue exists is ignored, so this cannot replace the queue the user
        // is playing.
        if (playQueue != null) {
            return;
        }

        if (PlayQueueHolder.getInstance().getPlayQueue() != null) {
            // The saved progress is narrowed from long to int and handed to PlaybackPosition
            // before setQueue loads the song.
            PlaybackPosition.getInstance().setPosition((int) SharedPrefs.getPlayProgress(this));
            setQueue(PlayQueueHolder.getInstance().getPlayQueue(), autoPlay);
        } else {
            // localOnly false means favorites are tried first, with the full library as the
            // fallback.
            new SongLoadTask(this, autoPlay, false).execute();
        }
    }

    /**
     * Loads songs off the main thread and installs them as a queue starting at index 0. A weak
     * reference keeps a pending task from holding a destroyed service, and both steps return early
     * once it is gone.
     */
    private static class SongLoadTask extends AsyncTask<Void, Void, List<Song>> {

        private WeakReference<MusicService> serviceRef;
        private boolean playWhenReady;
        private boolean localOnly;

        public SongLoadTask(MusicService service, boolean autoPlay, boolean localOnly) {
            serviceRef = new WeakReference<>(service);
            playWhenReady = autoPlay;
            this.localOnly = localOnly;
        }

        protected List<Song> doInBackground(Void... params) {
            MusicService service = serviceRef.get();
            if (service == null) {
                return null;
            }
            if (localOnly) {
                // Used by reloadPlaylist, which always wants the whole library.
                return MusicDataLoader.getAllSongs(service);
            }
            List<Song> favorites = PlaylistQuery.getFavoriteSongs(service);
            // A null or empty favorites list falls back to every song in the library.
            if (favorites == null || favorites.isEmpty()) {
                return MusicDataLoader.getAllSongs(service);
            }
            return favorites;
        }

        protected void onPostExecute(List<Song> songs) {
            super.onPostExecute(songs);
            MusicService service = serviceRef.get();
            // A restore that ends after a queue was set (a song picked meanwhile) leaves it alone.
            if (service == null || !localOnly && service.playQueue != null) {
                return;
            }
            // An empty result shows a toast only when playback was requested. A silent restore
            // leaves the state unchanged.
            if (songs != null && songs.size() > 0) {
                service.setQueue(new PlayQueue(songs, 0), playWhenReady);
            } else if (playWhenReady) {
                ToastUtil.show(service, R.string.music_eq_s_no_song_to_play);
            }
        }
    }

    // PLAYBACK

    public void pausePlayback() {
        if (player != null) {
            if (player.isPlaying()) {
                // With fading on, the pending state is set to paused at once and the real pause
                // waits until the fade-out ends. Without fading, the pause and the state report
                // happen immediately.
                if (PlayerSettings.getInstance().isFadeEnabled()) {
                    player.setPendingState(AudioPlayer.STATE_PAUSED);
                    FadeAnimator.getInstance().fadeOut(new FadeAnimator.FadeListener() {
                        @Override
                        public void onFadeStep(float volume) {
                            // The player can be released by onDestroy while the fade is still
                            // running, hence the check on each step.
                            if (player != null) {
                                player.setVolume(volume);
                            }
                        }

                        @Override
                        public void onFadeEnd() {
                            if (player != null) {
                                player.pause();
                            }
                            notifyPlayState();
                        }
                    });
                } else {
                    player.pause();
                    notifyPlayState();
                }
            }
            // This runs even when nothing was playing, so the notification still shows the paused
            // state.
            if (notifier != null) {
                notifier.showPaused();
            }
        }
    }

    public void resumePlayback() {
        // Focus is requested on every call, including when audio is already playing.
        requestAudioFocus();
        if (player != null) {
            // An unprepared player means no song has been loaded yet. The holder's queue is set
            // again with autoPlay true, so onPrepared starts playback once loading is done.
            if (player.isPrepared()) {
                if (!player.isPlaying()) {
                    player.start();
                    // The player starts before the fade-in so the volume ramp is heard.
                    // notifyPlayState waits until the fade ends.
                    if (PlayerSettings.getInstance().isFadeEnabled()) {
                        FadeAnimator.getInstance().fadeIn(new FadeAnimator.FadeListener() {
                            @Override
                            public void onFadeStep(float volume) {
                                if (player != null) {
                                    player.setVolume(volume);
                                }
                            }

                            @Override
                            public void onFadeEnd() {
                                notifyPlayState();
                            }
                        });
                    } else {
                        player.setVolume(1.0f);
                        notifyPlayState();
                    }
                    onPlaybackStarted();
                    startDesktopLyricIfEnabled();
                }

                if (notifier != null) {
                    notifier.showPlaying();
                }
            } else {
                setQueue(PlayQueueHolder.getInstance().getPlayQueue(), true);
            }
        }
    }

    /**
     * Stops the player but keeps it for reuse, and removes the notification. Only releaseResources
     * frees the player.
     */
    public void stopPlayback() {
        if (player != null) {
            player.stop();
        }
        if (notifier != null) {
            notifier.cancel();
        }
    }

    // MAIN ACTIONS

    public void setQueue(PlayQueue queue, boolean autoPlay) {
        // The song change itself happens later, when the posted musicInfoUpdater runs.
        this.playQueue = queue;
        this.autoPlay = autoPlay;
        post(musicInfoUpdater);
    }

    public void seekTo(int position) {
        if (player != null) {
            player.seekTo(position);
        }
    }

    /**
     * The play mode is stored in LyricSettings. The broadcast lets screens redraw, and the ticker
     * refreshes the widgets.
     */
    public void changePlayMode() {
        LyricSettings.getInstance().switchPlayMode(this);
        sendBroadcast(new Intent("equalizer.music.player.bassboost.UPDATE_PLAY_MODE"));
        restartProgressTicker();
    }

    public void setPlayMode(int mode) {
        LyricSettings.getInstance().setPlayMode(this, mode);
        sendBroadcast(new Intent("equalizer.music.player.bassboost.UPDATE_PLAY_MODE"));
        restartProgressTicker();
    }

    public void addToFavorite() {
        Song song = MusicPlayerHelper.getCurrentSong();
        if (song != null) {
            // Video entries cannot be favorited, so a toast is shown instead.
            if(song.getType() != Song.TYPE_VIDEO){
                MusicPlaylistUtils.toggleFavorite(this, song.getId());
                sendBroadcast(new Intent("equalizer.music.player.bassboost.UPDATE_PLAYLIST"));
            } else {
                ToastUtil.show(this, R.string.video_style_can_not_option);
            }
        }
    }

    public void reloadPlaylist() {
        // localOnly true loads the full library and starts playing. It replaces any existing
        // queue, because the early return in onPostExecute applies only to non-local loads.
        new SongLoadTask(this, true, true).execute();
    }

    private void releaseResources() {
        if (player != null) {
            // Progress is saved before the release, because getPosition returns 0 once player is
            // null.
            SharedPrefs.setPlayProgress(this, getPosition());
            player.release();
            player = null;
        }
        releaseAudioFocus();
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered. The catch lets shutdown carry on.
            unregisterReceiver(actionReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // STATIC

    public static synchronized MusicService getInstance() {
        // Null before onCreate and after onDestroy.
        return sInstance;
    }

    // LIFECYCLE

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("xxx", "service onCreate: ");
        // Set first, so code reached during the rest of onCreate can already find the service
        // through getInstance.
        sInstance = this;
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mediaSession = new MediaSessionManager(this);
        notifier = new MusicNotification(this);

        // The player must exist first: restoreQueue leads to applySong, and initMediaSession reads
        // its session id.
        initPlayer();
        restoreQueue(false);
        registerActionReceiver();
        initAudioEffects(true, false);
        restoreAudioEffects();

        // When notifications are turned off in settings, any notification is removed at startup.
        if (!NotificationPrefs.isEnabled(this)) {
            notifier.cancel();
        }

        initPowerListener();
        initMediaSession();
        startFloatingLyricIfEnabled();
        startDesktopLyricIfEnabled();
        WidgetUpdater.register(new WidgetHandler());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY restarts can deliver a null intent, which does nothing here.
        if (intent != null) {
            String action = intent.getAction();
            Log.d("xxx", "onStartCommand: "+action);
            if ("equalizer.music.player.bassboost.PLAY_ACTION".equals(action)) {
                MusicPlayerHelper.togglePlayPause();
            } else if ("equalizer.music.player.bassboost.PREVIOUS_ACTION".equals(action)) {
                MusicPlayerHelper.skipTrack(false);
            } else if ("equalizer.music.player.bassboost.NEXT_ACTION".equals(action)) {
                MusicPlayerHelper.skipTrack(true);
            } else if ("equalizer.music.player.bassboost.CHANGE_PLAY_MODE".equals(action)) {
                changePlayMode();
            } else if ("equalizer.music.player.bassboost.ADD_TO_FAVORITE".equals(action)) {
                addToFavorite();
            } else if ("equalizer.music.player.bassboost.continue_play".equals(action)) {
                if (!MusicPlayerHelper.isMusicPlaying()) {
                    MusicPlayerHelper.togglePlayPause();
                }
            } else if ("equalizer.music.player.bassboost.START_FOREGROUND".equals(action)) {
                notifier.startForeground();
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("xxx", "service onDestroy: ");
        // Cleared early, so getInstance no longer returns a service that is shutting down.
        sInstance = null;

        if (notifier != null) {
            notifier.cancel();
            notifier = null;
        }
        if (mediaSession != null) {
            mediaSession.release();
        }
        // Saves progress, releases the player, drops focus and unregisters the receiver.
        releaseResources();
        PlaybackBridge.release();
        FadeAnimator.getInstance().release();
        SleepTimer.cancel(this);
        PowerStateMonitor.getInstance().stop();
        stopFloatingLyric();
        stopDesktopLyric();
    }

    // CALLBACK OVERRIDE

    @Override
    public long getTotalDuration() {
        return getDuration();
    }

    @Override
    public long getPlayPosition() {
        return getPosition();
    }

    @Override
    public boolean isAudioPlaying() {
        return isPlaying();
    }

    @Override
    public boolean isCurrentSongFavorite() {
        return MusicPlayerHelper.isCurrentSongFavorite(this);
    }

    @Override
    public int getSessionId() {
        return getAudioSessionId();
    }

    @Override
    public Song getCurrentSong() {
        return MusicPlayerHelper.getCurrentSong();
    }

    @Override
    public void playList(List<Song> songs, int index) {
        MusicPlayerHelper.playList(songs, index);
    }

    @Override
    public void seek(long ms) {
        // The cast to int wraps for values above Integer.MAX_VALUE milliseconds, which is about
        // 24.8 days.
        seekTo((int) ms);
    }

    @Override
    public long getSongDuration() {
        return getDuration();
    }

    @Override
    public long getCurrentPosition() {
        return getPosition();
    }

    @Override
    public void togglePlayPause() {
        MusicPlayerHelper.togglePlayPause();
    }

    @Override
    public void skipTrackByDirection(boolean next) {
        MusicPlayerHelper.skipTrack(next);
    }

    @Override
    public void skipTrackByDirectionRemote(boolean next) {
        MusicPlayerHelper.skipTrack(next);
    }

    @Override
    public void onPlayModeClick() {
        changePlayMode();
    }

    @Override
    public void openMainActivity() {
        MusicPlayerHelper.openActivity(this, MainActivity.class);
    }

    @Override
    public void rebindAudioEffects(int delayMs) {
        // Without a player, no effect is applied. Otherwise the player's handle and the delay are
        // passed on to applyAudioEffect.
        if (player != null) {
            applyAudioEffect(player.getPlayerHandle(), delayMs);
        }
    }

    @Override
    public void togglePlayPauseFromLyric() {
        MusicPlayerHelper.togglePlayPause();
    }

    @Override
    public int getCurrentIndex() {
        return MusicPlayerHelper.getCurrentIndex();
    }

    @Override
    public int getRepeatMode() {
        return MusicPlayerHelper.getRepeatMode();
    }

    @Override
    public void notifyPlayState() {
        Song song = MusicPlayerHelper.getCurrentSong();
        // Nothing is sent when there is no current song.
        if (song != null) {
            StatusBroadcaster.send(this, song.getTitle(), song.getArtist(), getAudioSessionId(), isPlaying());
            // This package also reports its state to the companion app
            if (TextUtils.equals(getPackageName(), "equalizer.music.player.bassboost")) {
                StatusBroadcaster.sendToPackage(this, "cn.voilet.musicplaypro", song.getTitle(), song.getArtist(), getAudioSessionId(), isPlaying());
            }
        }
    }

    // BRIDGE METHODS

    public boolean isPlaying() {
        if (player != null) {
            return player.isPlaying();
        }
        return false;
    }

    public int getAudioSessionId() {
        if (player != null) {
            // This returns the player's session id, which getSessionId also returns.
            return player.getSessionId();
        }
        // 0 when no player exists, and initMediaSession would pass that 0 on if it ran before
        // initPlayer.
        return 0;
    }

    public long getPosition() {
        if (player != null) {
            return player.getPosition();
        }
        return 0;
    }

    public long getDuration() {
        if (player != null) {
            return player.getDuration();
        }
        return 0;
    }

    @Override
    public void closeLyric() {
        // Turns the desktop lyric setting off and refreshes the notification and the switch views.
        LyricSettings.getInstance().setDesktopLyricEnabled(this, false);
        postNotificationUpdate();
        sendBroadcast(new Intent("equalizer.music.player.bassboost.UPDATE_LYRIC_SWITCH"));
    }

    @Override
    public void removeSlide() {
        LyricSettings.getInstance().setFloatingLyricEnabled(this, false);
        ToastUtil.show(this, R.string.remove_success);
        sendBroadcast(new Intent("equalizer.music.player.bassboost.REMOVE_SLIDE"));
    }

    @Override
    public void lockLyric() {
        ToastUtil.show(this, R.string.lyrics_lock);
        LyricSettings.getInstance().setDesktopLyricLocked(this, true);
        postNotificationUpdate();
    }

    public void updateMediaSessionState() {
        // Position, playing flag and speed all come from the player, so nothing is published while
        // it is null.
        if (mediaSession != null && player != null) {
            mediaSession.updatePlaybackState(player.getPosition(), player.isPlaying(), player.getSpeed());
        }
    }

    public List<LyricLine> getLyricList() {
        return lyrics;
    }

    @Override
    public boolean isPlayerActive() {
        return isPlaying();
    }

    @Override
    public List<Song> getPlaylistSongs() {
        return PlaylistQuery.getRecentSongs(this);
    }

    // CALLBACK METHODS IMPLEMENTATION

    @Override
    public void openMainScreen() {
        MusicPlayerHelper.openActivity(this, MainActivity.class);
    }

    @Override
    public void onFavoriteClick() {
        addToFavorite();
    }

    @Override
    public List<Song> getAllSongs() {
        return MusicDataLoader.getAllSongs(this);
    }

    @Override
    public List<Song> getFavoriteSongs() {
        return PlaylistQuery.getFavoriteSongs(this);
    }

    @Override
    public List<Song> getQueue() {
        return MusicPlayerHelper.getQueue();
    }

    @Override
    public List<LyricLine> getLyrics() {
        return lyrics;
    }

    @Override
    public float getDesktopLyricSize() {
        // The default size from DesktopLyricManager applies while the key is unset. The cast
        // expects a Float to have been stored.
        return (Float) SharedPrefs.readPref(this, "desktop_lyric_size", DesktopLyricManager.getDefaultTextSize());
    }

    @Override
    public void setDesktopLyricSize(float size) {
        SharedPrefs.writePref(this, "desktop_lyric_size", size);
    }

    @Override
    public int getDesktopLyricColor() {
        // The first entry of DesktopLyricManager's color list is the default until a color is
        // saved.
        return (Integer) SharedPrefs.readPref(this, "desktop_lyric_color", DesktopLyricManager.getColors()[0]);
    }

    @Override
    public void setDesktopLyricColor(int color) {
        SharedPrefs.writePref(this, "desktop_lyric_color", color);
    }

    @Override
    public String getCurrentTitle() {
        Song song = MusicPlayerHelper.getCurrentSong();
        return song != null ? song.getTitle() : null;
    }

    @Override
    public void loadCover(ImageView imageView, long songId, long albumId) {
        String path = ArtworkUtil.getArtworkPath(this, songId, albumId);
        ImageLoader.load(this, path, R.drawable.ic_mp_song_list, 36, imageView);
    }

    /**
     * These action names must match the broadcasts this class sends, such as UPDATE_PLAY_STATE in
     * onStateChanged and UPDATE_LYRIC in loadLyrics.
     */
    @Override
    public String getPlayStateUpdateAction() {
        return "equalizer.music.player.bassboost.UPDATE_PLAY_STATE";
    }

    @Override
    public String getMusicInfoAction() {
        return "equalizer.music.player.bassboost.UPDATE_MUSIC_INFO";
    }

    @Override
    public String getLyricAction() {
        return "equalizer.music.player.bassboost.UPDATE_LYRIC";
    }

    @Override
    public String getMusicInfoBroadcast() {
        return "equalizer.music.player.bassboost.UPDATE_MUSIC_INFO";
    }

    @Override
    public String getPlaylistAction() {
        return "equalizer.music.player.bassboost.UPDATE_PLAYLIST";
    }

    @Override
    public String getPlayStateBroadcast() {
        return "equalizer.music.player.bassboost.UPDATE_PLAY_STATE";
    }

}
