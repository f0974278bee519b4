/*
 * Holds one integer resource ID, assigned at class initialization rather than inlined.
 */
package app.res.ids;

public final class Integers {
    public static final int status_bar_notification_info_maxnum;

    static {
        status_bar_notification_info_maxnum = 2131361807;
    }
}
