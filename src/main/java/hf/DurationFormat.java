package hf;

import java.util.Locale;

/** Formats a time in milliseconds as mm:ss, or h:mm:ss from one hour on. */
public final class DurationFormat {

    private DurationFormat() {
    }

    public static String format(long ms) {
        long seconds = Math.max(ms, 0) / 1000;
        long hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.ENGLISH, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.ENGLISH, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
