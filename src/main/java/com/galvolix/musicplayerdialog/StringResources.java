/*
 * Gathers string resource ids from R.string under fields with the same names, so other code can
 * refer to them through one class. MusicPlayerDialog reads mp_error_playing_music_message for its
 * error dialog and fallback toast, and mp_open_with for the chooser title. Each field holds only
 * the id; the text is looked up with getString at the point of use, so it follows the device
 * locale.
 */
package com.galvolix.musicplayerdialog;

/**
 * Final, so the class cannot be subclassed; all its members are static, so callers read them
 * without an instance.
 */
public final class StringResources {
    /**
     * A blank final with no initializer here; the static block below must assign it exactly once,
     * or the class does not compile.
     */
    public static final int mp_error_playing_music_message;
    /**
     * Initialized in its declaration, unlike the two blank finals; both forms are set before any
     * field of the class can be read.
     */
    public static final int mp_invalid_uri = R.string.mp_invalid_uri;
    /**
     * Also blank; it gets its value in the static block together with the error message id.
     */
    public static final int mp_open_with;
    public static final int mp_title = R.string.mp_title;
    /**
     * From here on every field copies the R.string entry with the same name, so renaming a
     * resource means changing both the entry and the field.
     */
    public static final int abc_action_bar_home_description = R.string.abc_action_bar_home_description;
    public static final int abc_action_bar_up_description = R.string.abc_action_bar_up_description;
    public static final int abc_action_menu_overflow_description = R.string.abc_action_menu_overflow_description;
    public static final int abc_action_mode_done = R.string.abc_action_mode_done;
    public static final int abc_activity_chooser_view_see_all = R.string.abc_activity_chooser_view_see_all;
    public static final int abc_activitychooserview_choose_application = R.string.abc_activitychooserview_choose_application;
    public static final int abc_capital_off = R.string.abc_capital_off;
    public static final int abc_capital_on = R.string.abc_capital_on;
    /**
     * The font family entries are stored as string resources too, so they are listed here with the
     * other ids.
     */
    public static final int abc_font_family_body_1_material = R.string.abc_font_family_body_1_material;
    public static final int abc_font_family_body_2_material = R.string.abc_font_family_body_2_material;
    public static final int abc_font_family_button_material = R.string.abc_font_family_button_material;
    public static final int abc_font_family_caption_material = R.string.abc_font_family_caption_material;
    public static final int abc_font_family_display_1_material = R.string.abc_font_family_display_1_material;
    public static final int abc_font_family_display_2_material = R.string.abc_font_family_display_2_material;
    public static final int abc_font_family_display_3_material = R.string.abc_font_family_display_3_material;
    public static final int abc_font_family_display_4_material = R.string.abc_font_family_display_4_material;
    public static final int abc_font_family_headline_material = R.string.abc_font_family_headline_material;
    public static final int abc_font_family_menu_material = R.string.abc_font_family_menu_material;
    public static final int abc_font_family_subhead_material = R.string.abc_font_family_subhead_material;
    public static final int abc_font_family_title_material = R.string.abc_font_family_title_material;
    /**
     * Shortcut label ids, kept in the same form as every other entry: the id only, with no text.
     */
    public static final int abc_menu_alt_shortcut_label = R.string.abc_menu_alt_shortcut_label;
    public static final int abc_menu_ctrl_shortcut_label = R.string.abc_menu_ctrl_shortcut_label;
    public static final int abc_menu_delete_shortcut_label = R.string.abc_menu_delete_shortcut_label;
    public static final int abc_menu_enter_shortcut_label = R.string.abc_menu_enter_shortcut_label;
    public static final int abc_menu_function_shortcut_label = R.string.abc_menu_function_shortcut_label;
    public static final int abc_menu_meta_shortcut_label = R.string.abc_menu_meta_shortcut_label;
    public static final int abc_menu_shift_shortcut_label = R.string.abc_menu_shift_shortcut_label;
    public static final int abc_menu_space_shortcut_label = R.string.abc_menu_space_shortcut_label;
    public static final int abc_menu_sym_shortcut_label = R.string.abc_menu_sym_shortcut_label;
    public static final int abc_prepend_shortcut_label = R.string.abc_prepend_shortcut_label;
    /**
     * Search view text ids, also kept as plain ids.
     */
    public static final int abc_search_hint = R.string.abc_search_hint;
    public static final int abc_searchview_description_clear = R.string.abc_searchview_description_clear;
    public static final int abc_searchview_description_query = R.string.abc_searchview_description_query;
    public static final int abc_searchview_description_search = R.string.abc_searchview_description_search;
    public static final int abc_searchview_description_submit = R.string.abc_searchview_description_submit;
    public static final int abc_searchview_description_voice = R.string.abc_searchview_description_voice;
    public static final int abc_shareactionprovider_share_with = R.string.abc_shareactionprovider_share_with;
    public static final int abc_shareactionprovider_share_with_application = R.string.abc_shareactionprovider_share_with_application;
    public static final int abc_toolbar_collapse_description = R.string.abc_toolbar_collapse_description;
    /**
     * Behavior entries are string resources as well, so they appear here beside the display texts.
     */
    public static final int appbar_scrolling_view_behavior = R.string.appbar_scrolling_view_behavior;
    public static final int bottom_sheet_behavior = R.string.bottom_sheet_behavior;
    public static final int character_counter_content_description = R.string.character_counter_content_description;
    public static final int character_counter_pattern = R.string.character_counter_pattern;
    /**
     * File-choosing text ids.
     */
    public static final int choose_file = R.string.choose_file;
    public static final int empty_directory = R.string.empty_directory;
    public static final int error_selecting_file = R.string.error_selecting_file;
    public static final int fab_transformation_scrim_behavior = R.string.fab_transformation_scrim_behavior;
    public static final int fab_transformation_sheet_behavior = R.string.fab_transformation_sheet_behavior;
    public static final int hide_bottom_view_on_scroll_behavior = R.string.hide_bottom_view_on_scroll_behavior;
    public static final int internal_storage = R.string.internal_storage;
    /**
     * The remaining ids continue the same pattern to the end of the list.
     */
    public static final int mtrl_chip_close_icon_content_description = R.string.mtrl_chip_close_icon_content_description;
    public static final int password_toggle_content_description = R.string.password_toggle_content_description;
    public static final int path_password_eye = R.string.path_password_eye;
    public static final int path_password_eye_mask_strike_through = R.string.path_password_eye_mask_strike_through;
    public static final int path_password_eye_mask_visible = R.string.path_password_eye_mask_visible;
    public static final int path_password_strike_through = R.string.path_password_strike_through;
    public static final int search_menu_title = R.string.search_menu_title;
    public static final int status_bar_notification_info_overflow = R.string.status_bar_notification_info_overflow;
    public static final int storage_removed = R.string.storage_removed;

    static {
        // Runs once when the class is initialized, before any of its fields can be read, so
        // callers never see these ids unset.
        mp_error_playing_music_message = R.string.mp_error_playing_music_message;
        // Assigned in the same block; this is the id used for the chooser title when the error
        // dialog offers to open the file in another app.
        mp_open_with = R.string.mp_open_with;
    }
}
