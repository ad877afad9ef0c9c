package util;

import java.util.Locale;

/** Formats play positions with one unit picked from the total duration. */
public class TimeFormatter {

    /** Display unit: minutes and seconds, or hours too. */
    public enum Unit { MINUTES, HOURS }

    public static Unit pickUnit(long totalMs) {
        return totalMs >= 3600000L ? Unit.HOURS : Unit.MINUTES;
    }

    /** "m:ss" or "h:mm:ss". */
    public static CharSequence format(long ms, Unit unit) {
        long seconds = Math.max(ms, 0) / 1000;
        if (unit == Unit.HOURS) {
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
