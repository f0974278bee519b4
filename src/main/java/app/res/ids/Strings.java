/*
 * Holds one string resource ID, set during class initialization, not inlined.
 */
package app.res.ids;

public final class Strings {
    public static final int status_bar_notification_info_overflow;

    static {
        status_bar_notification_info_overflow = 2131820867;
    }
}
