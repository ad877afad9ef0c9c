package lyricmodel;

/** One lyric line: its start time in ms and its text. */
public class LyricLine {
    private final long time;
    private final String text;

    public LyricLine(long time, String text) {
        this.time = time;
        this.text = text;
    }

    public long getTime() {
        return time;
    }

    public String getText() {
        return text;
    }
}
