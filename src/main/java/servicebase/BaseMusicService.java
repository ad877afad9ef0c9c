package servicebase;

// For the activities (p5.BaseActivity): bindService(new Intent(ctx, MusicService.class), ...) answers
// with a plain Binder; the connection itself tells them the service runs.

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.media.MediaBrowserCompat;

import androidx.media.MediaBrowserServiceCompat;

import java.util.List;

import audio.AudioPlayer;
import effects.EffectController;
import host.NotificationHost;
import settings.VolumeUtil;

/**
 * Base of the playback service: a media browser service (for the session token) with a
 * main-looper handler, the audio effects on the player's session and a binder.
 */
public abstract class BaseMusicService extends MediaBrowserServiceCompat implements NotificationHost {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final IBinder binder = new Binder();

    /** Volume boost level (0 = off), kept in VolumeUtil. */
    protected int boostLevel;

    @Override
    public IBinder onBind(Intent intent) {
        if (SERVICE_INTERFACE.equals(intent.getAction())) {
            return super.onBind(intent);
        }
        return binder;
    }

    @Override
    public BrowserRoot onGetRoot(String clientPackageName, int clientUid, Bundle rootHints) {
        return new BrowserRoot("root", null);
    }

    @Override
    public void onLoadChildren(String parentId, Result<List<MediaBrowserCompat.MediaItem>> result) {
        result.sendResult(null);
    }

    /** Runs the task on the main thread; a task already waiting is moved, not queued twice. */
    public void post(Runnable task) {
        handler.removeCallbacks(task);
        handler.post(task);
    }

    public void postDelayed(Runnable task, long delayMs) {
        handler.removeCallbacks(task);
        handler.postDelayed(task, delayMs);
    }

    /**
     * Attaches the effects to the player. loadBoost reads the saved volume boost, resetBoost turns
     * it off (and saves that).
     */
    protected void initAudioEffects(boolean loadBoost, boolean resetBoost) {
        if (loadBoost) {
            boostLevel = VolumeUtil.getBoostLevel(this);
        }
        if (resetBoost) {
            VolumeUtil.saveBoostLevel(this, 0);
            boostLevel = 0;
        }
        EffectController.attach(this, AudioPlayer.getInstance().getPlayerHandle());
    }

    /** Re-applies the saved effect values (equalizer, bass, virtualizer, reverb, boost). */
    protected void restoreAudioEffects() {
        EffectController.applyAll();
        EffectController.setVolumeBoost(boostLevel);
    }

    public void setBoostLevel(int level) {
        boostLevel = level;
        EffectController.setVolumeBoost(level);
    }

    /** Playback started (possibly on a new data source): the effects are bound again. */
    protected void onPlaybackStarted() {
        restoreAudioEffects();
    }

    /** Binds the effects to the given player after delayMs (0: at once). */
    protected void applyAudioEffect(MediaPlayer player, int delayMs) {
        handler.postDelayed(() -> {
            EffectController.attach(this, player);
            EffectController.setVolumeBoost(boostLevel);
        }, Math.max(0, delayMs));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        EffectController.release();
    }
}
