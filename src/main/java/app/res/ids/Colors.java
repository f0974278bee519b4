/*
 * Holds color resource IDs for notification styling; the filter ID is set in the static block, so
 * it is not inlined.
 */
package app.res.ids;

public final class Colors {
    public static final int notification_action_color_filter;
    public static final int notification_icon_bg_color = 2131099918;
    public static final int ripple_material_light = 2131099937;
    public static final int secondary_text_default_material_light = 2131099939;

    static {
        notification_action_color_filter = 2131099917;
    }
}
