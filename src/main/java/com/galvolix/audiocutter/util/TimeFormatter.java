/*
 * Turns a count of whole seconds into a clock-style string, showing an hours field only once the
 * duration reaches an hour.
 */
package com.galvolix.audiocutter.util;

import java.util.Formatter;
import java.util.Locale;

public class TimeFormatter {
    /**
     * Input is whole seconds: 3725 gives 1:02:05 and 125 gives 02:05. Locale.US keeps ASCII digits
     * whatever the device locale.
     */
    public static String formatDuration(int VideoDuration) {
        int seconds = VideoDuration % 60;
        int minutes = (VideoDuration / 60) % 60;
        // Hours are not wrapped at 24, so 90000 seconds gives 25:00:00.
        int hours = VideoDuration / 3600;

        String result;
        Formatter formatter = new Formatter();
        // At 3599 seconds hours is still 0 and the output is 59:59, while 3600 gives 1:00:00.
        if (hours > 0) {
            result = formatter.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
                    .toString();
        } else {
            result = formatter.format(Locale.US, "%02d:%02d", minutes, seconds).toString();
        }
        return result;
    }

}
