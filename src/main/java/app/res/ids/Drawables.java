/*
 * Holds drawable resource IDs for notification backgrounds, pressed states, icon backgrounds and
 * tiles. Five of them are blank finals set in the static block, so readers load them from this
 * class when code runs instead of getting inlined constants.
 */
package app.res.ids;

public final class Drawables {
    public static final int notification_action_background = 2131230929;
    public static final int notification_bg;
    public static final int notification_bg_low;
    public static final int notification_bg_low_normal = 2131230932;
    public static final int notification_bg_low_pressed = 2131230933;
    public static final int notification_bg_normal = 2131230934;
    public static final int notification_bg_normal_pressed = 2131230935;
    public static final int notification_icon_background;
    public static final int notification_template_icon_bg;
    public static final int notification_template_icon_low_bg;
    public static final int notification_tile_bg = 2131230939;
    public static final int notify_panel_notification_icon_bg = 2131230940;

    static {
        // Each of the five blank finals must be assigned exactly once here for the class to
        // compile.
        notification_bg = 2131230930;
        notification_bg_low = 2131230931;
        notification_icon_background = 2131230936;
        notification_template_icon_bg = 2131230937;
        notification_template_icon_low_bg = 2131230938;
    }
}
