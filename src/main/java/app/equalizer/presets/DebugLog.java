/*
 * Writes info and error messages to the Android log only while the static enabled flag is true,
 * using a default tag when the tag is null and an empty string when the message is null.
 */
package app.equalizer.presets;

import android.util.Log;

public class DebugLog {
    private static boolean enabled = false;
    private static final String TAG = "com3";

    public static void log(String tag, String message) {
        if (enabled) {
            if (tag == null) {
                tag = TAG;
            }
            if (message == null) {
                message = "";
            }
            Log.i(tag, message);
        }
    }

    public static void error(String tag, String message) {
        if (enabled) {
            Log.e(tag == null ? TAG : tag, message == null ? "" : message);
        }
    }

    public static boolean isDebug() {
        return enabled;
    }
}
