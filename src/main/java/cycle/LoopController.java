package cycle;

import android.os.Handler;
import android.os.Looper;

import model.Song;
import playback.PlayerHelper;

/**
 * A-B repeat state: points A and B (ms and fractions of the seek bar) and the looping flag. While
 * looping, a main-looper check sends playback that has passed B back to A.
 */
public class LoopController {

    private static final long CHECK_INTERVAL = 200L;
    private static final LoopController INSTANCE = new LoopController();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable checker = new Runnable() {
        @Override
        public void run() {
            if (!looping) {
                return;
            }
            PlayerHelper player = PlayerHelper.get(null);
            Song current = player.getCurrentMedia();
            if (media != null && (current == null || current.getId() != media.getId())) {
                // Another song is playing: its positions do not belong to this loop.
                clear();
                return;
            }
            if (current != null && player.getPosition() >= b) {
                player.seekTo(a);
            }
            handler.postDelayed(this, CHECK_INTERVAL);
        }
    };

    private int a;
    private int b;
    private boolean aMarked;
    private boolean bMarked;
    private float aFraction;
    private float bFraction;
    private Song media;
    private boolean looping;

    public static LoopController get() {
        return INSTANCE;
    }

    public boolean isAMarked() {
        return aMarked;
    }

    public boolean isBMarked() {
        return bMarked;
    }

    public int getA() {
        return a;
    }

    public int getB() {
        return b;
    }

    public float getAFraction() {
        return aFraction;
    }

    public float getBFraction() {
        return bFraction;
    }

    public void setA(int a) {
        this.a = a;
    }

    public void setAMarked(boolean marked) {
        aMarked = marked;
    }

    /** Sets A at pos of a seek bar running to max, with its fraction. */
    public void setAWithMax(int pos, int max) {
        a = pos;
        aFraction = max > 0 ? (float) pos / max : 0f;
    }

    /** Sets B at progress of a seek bar running to max, with its fraction. */
    public void setBWithMax(int progress, int max) {
        b = progress;
        bMarked = true;
        bFraction = max > 0 ? (float) progress / max : 0f;
    }

    /** Nothing here reads the duration or the edited and changed flags. */
    public void setDuration(int duration) {
    }

    public void setMedia(Song media) {
        this.media = media;
    }

    public void setEdited(boolean edited) {
    }

    public void setChanged(boolean changed) {
    }

    /** Both points are marked and B lies after A. */
    public boolean isReady() {
        return aMarked && bMarked && b > a;
    }

    /** Starts the loop when enabled and ready, else stops it. */
    public void setLoopEnabled(boolean enabled) {
        boolean start = enabled && isReady();
        if (start && media == null) {
            media = PlayerHelper.get(null).getCurrentMedia();
        }
        handler.removeCallbacks(checker);
        looping = start;
        if (start) {
            handler.post(checker);
        }
    }

    public boolean isLooping() {
        return looping;
    }

    /** Stops the loop and forgets both points. */
    public void clear() {
        handler.removeCallbacks(checker);
        looping = false;
        a = b = 0;
        aMarked = bMarked = false;
        aFraction = bFraction = 0f;
        media = null;
    }
}
