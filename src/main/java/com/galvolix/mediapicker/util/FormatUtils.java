/*
 * Static helpers that turn a file path, a byte count and a millisecond length into short display
 * strings; the class holds no state and cannot be instantiated.
 */
package com.galvolix.mediapicker.util;

import android.text.format.DateUtils;

import java.util.Locale;

import app.common.io.files.FileUtils;

/**
 * Texts the picker rows show for a file: its name without extension, its size and its length.
 */
public final class FormatUtils {
    private FormatUtils() {
    }

    public static String removeExtension(String path) {
        // Cuts off as many trailing characters as FileUtils.getExtension returns for the path; a
        // null path gives null.
        return path == null ? null : path.substring(0, path.length() - FileUtils.getExtension(path).length());
    }

    /** 512 gives "512 B", 1536 "1.5 KB", 3145728 "3.0 MB". */
    public static String formatFileSize(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        // The floor of log base 1024 picks the unit: 1536 gives about 1.06, so unit 1 and the
        // letter K at index 0.
        int unit = (int) (Math.log(bytes) / Math.log(1024));
        return String.format(Locale.US, "%.1f %sB", bytes / Math.pow(1024, unit), "KMGT".charAt(unit - 1));
    }

    /** Milliseconds as 02:05 or 1:02:05. */
    public static String formatDuration(long ms) {
        // formatElapsedTime takes whole seconds, so the fraction is dropped: 125999 ms becomes 125
        // s and shows as 02:05.
        return DateUtils.formatElapsedTime(ms / 1000);
    }
}
