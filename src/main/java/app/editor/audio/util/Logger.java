package app.editor.audio.util;

import android.util.Log;

public class Logger {

    /**
     * 日志标签
     */
    private static final String logTag = "com3";

    /**
     * 是否开启调试模式，true: 打印日志; false: 不打印日志
     */
    private static boolean debugEnabled = false;

    /**
     * 打印info级别的日志
     *
     * @param tag 标签
     * @param string 打印内容
     */
    public static void logInfo(String tag, String string) {
        // Nothing is logged unless debugEnabled is true. A null tag falls back to logTag, and null
        // text falls back to an empty string.
        if (debugEnabled) {
            tag = (tag != null) ? tag : logTag;
            string = (string != null) ? string : "";
            Log.i(tag, string);
        }
    }
}
