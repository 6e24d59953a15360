/*
 * Turns a millisecond duration into "MM:SS.cc", or "H:MM:SS.cc" once it reaches an hour,
 * truncating to centiseconds rather than rounding.
 */
package stopwatch.timer.app.utils;

public class TimeUtils {
    public static String formatElapsedTime(long elapsedTime) {
        long hours = 0;
        long seconds = 0;
        long minutes = 0;
        long centisecs = 0;

        final StringBuilder format = new StringBuilder();

        // Each branch takes off the largest unit first. For example, 61234 ms gives 1 minute, 1
        // second and 23 centiseconds, which prints as "01:01.23".
        if (elapsedTime < 1000) {
            centisecs = elapsedTime / 10;
        } else if (elapsedTime >= 1000 && elapsedTime < 60000) {
            seconds = elapsedTime / 1000;
            elapsedTime -= seconds * 1000;
            centisecs = elapsedTime / 10;
        } else if (elapsedTime >= 60000 && elapsedTime < 3600000) {
            minutes = elapsedTime / 60000;
            elapsedTime -= minutes * 60000;
            seconds = elapsedTime / 1000;
            elapsedTime -= seconds * 1000;
            centisecs = elapsedTime / 10;
        } else {
            // Hours are unbounded and unpadded. For example, 3725430 ms gives 1 hour, 2 minutes, 5
            // seconds and 43 centiseconds, which prints as "1:02:05.43".
            hours = elapsedTime / 3600000;
            elapsedTime -= hours * 3600000;
            minutes = elapsedTime / 60000;
            elapsedTime -= minutes * 60000;
            seconds = elapsedTime / 1000;
            elapsedTime -= seconds * 1000;
            centisecs = elapsedTime / 10;
        }

        if (hours > 0) {
            format.append(hours);
            format.append(":").append(formatDigits(minutes));
            format.append(":").append(formatDigits(seconds));
            format.append(".").append(centisecs < 10 ? "0" + centisecs : centisecs);
        } else {
            format.append(formatDigits(minutes));
            format.append(":").append(formatDigits(seconds));
            format.append(".").append(centisecs < 10 ? "0" + centisecs : centisecs);
        }
        return format.toString();
    }

    /**
     * Adds a leading zero to single digits, so 5 becomes "05".
     */
    private static String formatDigits(long num) {
        return (num < 10) ? "0" + num : Long.toString(num);
    }
}
