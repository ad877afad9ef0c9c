/*
 * Wraps one MediaPlayer and reports to a single Listener. setDataSource resets the player and
 * prepares it asynchronously, and the prepared callback seeks to any start position from
 * PlaybackPosition before onPrepared. Until then start and seekTo do nothing, and getPosition and
 * getDuration return zero. setDataSource, start, pause and stop clear the pending state, while
 * isPlaying hides playback whenever STATE_PAUSED is pending. The last constructed player becomes
 * the static instance, and release clears it.
 */
package audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;

/**
 * The service's player: a MediaPlayer prepared asynchronously, with speed and pitch and a pending
 * state (3: pause once the fade-out ends, reported as not playing meanwhile).
 */
public class AudioPlayer {

    public static final int STATE_IDLE = 0;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_PAUSED = 3;

    private static AudioPlayer instance;

    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private Listener listener;
    private boolean prepared;
    /**
     * Set from outside through setPendingState; while it is STATE_PAUSED, isPlaying reports false
     * even though the MediaPlayer is still sounding.
     */
    private int pendingState = STATE_IDLE;
    private float pitch;
    private float speed;
    /**
     * Set once non-default speed or pitch has been applied; from then on the params are pushed on
     * every start, so a later return to 1 also reaches the player.
     */
    private boolean paramsSet;

    public interface Listener {
        void onStopped(AudioPlayer player);

        void onSpeedUpdated(AudioPlayer player, float speed);

        void onError(AudioPlayer player);

        void onCompletion(AudioPlayer player);

        void onPrepared(AudioPlayer player);

        void onStateChanged(AudioPlayer player, int state, boolean playing);
    }

    public AudioPlayer(float pitch, float speed) {
        this.pitch = pitch;
        this.speed = speed;
        // Each new player replaces the shared instance, whether or not the older one was released.
        instance = this;
        mediaPlayer.setOnPreparedListener(mp -> {
            prepared = true;
            int start = PlaybackPosition.getInstance().take();
            // A start position above zero is applied before listeners hear onPrepared, so playback
            // started from onPrepared begins there.
            if (start > 0) {
                mp.seekTo(start);
            }
            if (listener != null) {
                listener.onPrepared(this);
            }
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            if (listener != null) {
                // Completion first reports a paused, not-playing state and only then onCompletion,
                // so listeners see the pause before onCompletion runs.
                listener.onStateChanged(this, STATE_PAUSED, false);
                listener.onCompletion(this);
            }
        });
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            prepared = false;
            if (listener != null) {
                listener.onError(this);
            }
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener.
            return true;
        });
    }

    /** The service's player (a new idle one until the service has made its own). */
    public static synchronized AudioPlayer getInstance() {
        if (instance == null) {
            // The fallback player uses normal speed and pitch.
            instance = new AudioPlayer(1f, 1f);
        }
        return instance;
    }

    public AudioPlayer setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    /** Loads the file and prepares it asynchronously; onPrepared follows. */
    public synchronized void setDataSource(Context context, String path) {
        // Cleared before the reset so that start, seekTo and position calls made during
        // preparation are ignored.
        prepared = false;
        pendingState = STATE_IDLE;
        try {
            // reset returns the player to idle, which setDataSource needs, whatever state the
            // player was in before.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            // A bad path or a refused call is reported through onError, and prepared stays false.
            if (listener != null) {
                listener.onError(this);
            }
        }
    }

    public synchronized void start() {
        if (!prepared) {
            return;
        }
        pendingState = STATE_IDLE;
        mediaPlayer.start();
        // Params are applied after start because setting them on a paused player would start it.
        applyParams();
        if (listener != null) {
            listener.onStateChanged(this, STATE_PLAYING, true);
        }
    }

    public synchronized void pause() {
        pendingState = STATE_IDLE;
        // MediaPlayer.pause is called only while it is actually playing, but listeners are told
        // about the pause either way.
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        if (listener != null) {
            listener.onStateChanged(this, STATE_PAUSED, false);
        }
    }

    public synchronized void stop() {
        pendingState = STATE_IDLE;
        if (prepared) {
            // A stopped MediaPlayer has to be prepared again, so prepared is cleared and only
            // setDataSource can make it playable.
            mediaPlayer.stop();
        }
        prepared = false;
        if (listener != null) {
            listener.onStopped(this);
        }
    }

    public synchronized void release() {
        prepared = false;
        mediaPlayer.release();
        // The shared instance is cleared only if it is this player, so releasing an older one
        // leaves a newer one in place; after that, getInstance makes a fresh player.
        if (instance == this) {
            instance = null;
        }
    }

    public synchronized void seekTo(int ms) {
        if (prepared) {
            mediaPlayer.seekTo(ms);
        }
    }

    public void setVolume(float volume) {
        try {
            // Wrapped because MediaPlayer throws IllegalStateException in some states, such as
            // after release.
            mediaPlayer.setVolume(volume, volume);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /** Playing, unless a pause is pending at the end of a fade-out. */
    public synchronized boolean isPlaying() {
        return prepared && pendingState != STATE_PAUSED && mediaPlayer.isPlaying();
    }

    public boolean isPrepared() {
        return prepared;
    }

    public synchronized void setPendingState(int state) {
        pendingState = state;
    }

    public int getSessionId() {
        return mediaPlayer.getAudioSessionId();
    }

    public synchronized long getPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    public synchronized long getDuration() {
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    public float getSpeed() {
        return speed;
    }

    /** Sets speed and pitch (1 = normal); they apply at once while playing. */
    public synchronized void setSpeedAndPitch(float speed, float pitch) {
        this.speed = speed;
        this.pitch = pitch;
        // While paused the values are only stored, and start applies them.
        if (prepared && mediaPlayer.isPlaying()) {
            applyParams();
        }
        if (listener != null) {
            listener.onSpeedUpdated(this, speed);
        }
    }

    public MediaPlayer getPlayerHandle() {
        return mediaPlayer;
    }

    /** Speed and pitch need API 23; setting them on a paused player would start it. */
    private void applyParams() {
        // Speed 1.5 sets paramsSet; a later speed and pitch of 1 still pass this test, so the
        // player goes back to normal instead of staying at 1.5.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (speed != 1f || pitch != 1f || paramsSet)) {
            paramsSet = true;
            try {
                mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(speed).setPitch(pitch));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
