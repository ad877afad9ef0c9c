package lyric;

/** Callbacks of the lyric views; override the ones needed. */
public abstract class LyricListener {
    /** The user chose to play from a lyric line starting at progress ms; true if handled. */
    public boolean onPlayClick(long progress) {
        return false;
    }

    /** A tap on the view; hasLyrics is true when the view holds lyrics. */
    public void onLyricTap(boolean hasLyrics) {
    }
}
