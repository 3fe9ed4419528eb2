/*
 * Turns milliseconds into zero-padded minutes and seconds.
 */
package util.time;

import java.util.Locale;

public class DurationFormatter {

    // millis -> "mm:ss"
    public static String format(int millis) {
        // Negatives give 00:00; 125000 gives 02:05, and minutes are not capped at 59.
        int seconds = Math.max(millis, 0) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
