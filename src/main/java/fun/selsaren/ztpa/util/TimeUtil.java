package fun.selsaren.ztpa.util;

import java.util.Locale;

/**
 * Utility class for formatting time durations in the plugin.
 */
public final class TimeUtil {
    private TimeUtil() {
    }

    /**
     * Formats remaining time in milliseconds showing as "2.0" or "10".
     */
    public static String formatRemainingTime(long millis) {
        // Only the non-positive case carries an "s" suffix; other results are bare numbers.
        if (millis <= 0)
            return "0s";

        double seconds = millis / 1000.0;

        // Under ten seconds shows one decimal, e.g. 2345 ms gives "2.3"; at ten or more it rounds
        // up, e.g. 10001 ms gives "11".
        if (seconds < 10) {
            return String.format(Locale.US, "%.1f", seconds);
        }

        return String.valueOf((long) Math.ceil(seconds));
    }

    /**
     * Simple formatting of seconds.
     */
    public static String formatSeconds(int seconds) {
        return String.valueOf(seconds);
    }
}
