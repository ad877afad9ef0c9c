package audio;

/** The position (ms) the next prepared song starts at, e.g. the one saved when playback ended. */
public class PlaybackPosition {

    private static final PlaybackPosition INSTANCE = new PlaybackPosition();
    private int position;

    public static PlaybackPosition getInstance() {
        return INSTANCE;
    }

    public synchronized void setPosition(int position) {
        this.position = position;
    }

    /** Returns the position and clears it, so it applies once. */
    public synchronized int take() {
        int result = position;
        position = 0;
        return result;
    }
}
