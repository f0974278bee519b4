/*
 * Holds layout resource IDs for notification actions and notification template parts.
 */
package app.res.ids;

public final class Layouts {
    /**
     * These three fields are assigned in the static block, so they are not compile-time constants
     * and are read when code runs.
     */
    public static final int notification_action;
    public static final int notification_action_tombstone;
    public static final int notification_template_custom_big;
    public static final int notification_template_icon_group = 2131492973;
    public static final int notification_template_part_chronometer = 2131492974;
    public static final int notification_template_part_time = 2131492975;

    static {
        notification_action = 2131492970;
        notification_action_tombstone = 2131492971;
        notification_template_custom_big = 2131492972;
    }
}
