/*
 * Holds named int constants and nothing else. Within each name group the values rise by one, and
 * the groups follow the alphabetical order of their names.
 */
package app.res.ids;

/**
 * Each field is a static final int set from a literal, so it is a compile-time constant that javac
 * copies into every class reading it. Changing a value here has no effect on callers until they
 * are recompiled too.
 */
public final class DimenIds {

    /**
     * Seven consecutive values, 2131165274 to 2131165280, in the same order as the names.
     */
    public static final int compat_button_inset_horizontal_material = 2131165274;
    public static final int compat_button_inset_vertical_material = 2131165275;
    public static final int compat_button_padding_horizontal_material = 2131165276;
    public static final int compat_button_padding_vertical_material = 2131165277;
    public static final int compat_control_corner_material = 2131165278;
    public static final int compat_notification_large_icon_max_height = 2131165279;
    public static final int compat_notification_large_icon_max_width = 2131165280;
    /**
     * Values rise but are not contiguous: the previous field is 2131165280 and this one is
     * 2131165330, a gap of 50. Do not derive one field from another by offset.
     */
    public static final int fastscroll_default_thickness = 2131165330;
    /**
     * The fastscroll values run from 2131165330 to 2131165332, three in a row.
     */
    public static final int fastscroll_margin = 2131165331;
    public static final int fastscroll_minimum_range = 2131165332;
    /**
     * Another jump, from 2131165332 to 2131165340, a gap of 8.
     */
    public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165340;
    public static final int item_touch_helper_swipe_escape_max_velocity = 2131165341;
    public static final int item_touch_helper_swipe_escape_velocity = 2131165342;
    /**
     * The largest jump, 52, up from 2131165342. From here to the end the values rise by one.
     */
    public static final int notification_action_icon_size = 2131165394;
    public static final int notification_action_text_size = 2131165395;
    public static final int notification_big_circle_margin = 2131165396;
    public static final int notification_content_margin_start = 2131165397;
    public static final int notification_large_icon_height = 2131165398;
    public static final int notification_large_icon_width = 2131165399;
    public static final int notification_main_column_padding_top = 2131165400;
    public static final int notification_media_narrow_margin = 2131165401;
    public static final int notification_right_icon_size = 2131165402;
    public static final int notification_right_side_padding_top = 2131165403;
    public static final int notification_small_icon_background_padding = 2131165404;
    public static final int notification_small_icon_size_as_large = 2131165405;
    public static final int notification_subtext_size = 2131165406;
    public static final int notification_top_pad = 2131165407;
    /**
     * Last of fifteen consecutive values, 2131165394 to 2131165408.
     */
    public static final int notification_top_pad_large_text = 2131165408;
}
