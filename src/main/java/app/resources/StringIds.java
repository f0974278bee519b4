/*
 * Holds named int constants and has no behaviour: each field is public, static and final, so the
 * class only maps a name to a fixed number for other code to read. Most fields get their value
 * where they are declared. A second group, the fmc_ names from fmc_converting onward, is declared
 * without a value and filled in by the static initializer at the end. The split matters to
 * callers, because only the first group are compile-time constants.
 */
package app.resources;

/**
 * No field is changed at run time, and no two fields share a value. Reading the two groups
 * together shows this: every number the static block assigns falls into a gap left in the first
 * group.
 */
public final class StringIds {
    /**
     * Fields initialized on their own line are constant variables in the Java sense, so javac
     * copies the number into every class that reads them. After a change, each class that uses the
     * field must be recompiled or it keeps the old number. Values here rise in the order written,
     * from 2131820544 on this line to 2131820874 at vp_unable_playing_video.
     */
    public static final int abc_action_bar_home_description = 2131820544;
    public static final int abc_action_bar_up_description = 2131820545;
    public static final int abc_action_menu_overflow_description = 2131820546;
    public static final int abc_action_mode_done = 2131820547;
    public static final int abc_activity_chooser_view_see_all = 2131820548;
    public static final int abc_activitychooserview_choose_application = 2131820549;
    public static final int abc_capital_off = 2131820550;
    public static final int abc_capital_on = 2131820551;
    public static final int abc_font_family_body_1_material = 2131820552;
    public static final int abc_font_family_body_2_material = 2131820553;
    public static final int abc_font_family_button_material = 2131820554;
    public static final int abc_font_family_caption_material = 2131820555;
    public static final int abc_font_family_display_1_material = 2131820556;
    public static final int abc_font_family_display_2_material = 2131820557;
    public static final int abc_font_family_display_3_material = 2131820558;
    public static final int abc_font_family_display_4_material = 2131820559;
    public static final int abc_font_family_headline_material = 2131820560;
    public static final int abc_font_family_menu_material = 2131820561;
    public static final int abc_font_family_subhead_material = 2131820562;
    public static final int abc_font_family_title_material = 2131820563;
    public static final int abc_menu_alt_shortcut_label = 2131820564;
    public static final int abc_menu_ctrl_shortcut_label = 2131820565;
    public static final int abc_menu_delete_shortcut_label = 2131820566;
    public static final int abc_menu_enter_shortcut_label = 2131820567;
    public static final int abc_menu_function_shortcut_label = 2131820568;
    public static final int abc_menu_meta_shortcut_label = 2131820569;
    public static final int abc_menu_shift_shortcut_label = 2131820570;
    public static final int abc_menu_space_shortcut_label = 2131820571;
    public static final int abc_menu_sym_shortcut_label = 2131820572;
    public static final int abc_prepend_shortcut_label = 2131820573;
    public static final int abc_search_hint = 2131820574;
    public static final int abc_searchview_description_clear = 2131820575;
    public static final int abc_searchview_description_query = 2131820576;
    public static final int abc_searchview_description_search = 2131820577;
    public static final int abc_searchview_description_submit = 2131820578;
    public static final int abc_searchview_description_voice = 2131820579;
    public static final int abc_shareactionprovider_share_with = 2131820580;
    public static final int abc_shareactionprovider_share_with_application = 2131820581;
    public static final int abc_toolbar_collapse_description = 2131820582;
    public static final int appbar_scrolling_view_behavior = 2131820587;
    public static final int bottom_sheet_behavior = 2131820711;
    public static final int character_counter_content_description = 2131820712;
    public static final int character_counter_pattern = 2131820713;
    public static final int choose_file = 2131820714;
    public static final int common_google_play_services_unknown_issue = 2131820715;
    public static final int drm_error_not_supported = 2131820719;
    public static final int drm_error_unknown = 2131820720;
    public static final int drm_error_unsupported_scheme = 2131820721;
    public static final int empty_directory = 2131820729;
    public static final int error_selecting_file = 2131820732;
    public static final int fab_transformation_scrim_behavior = 2131820734;
    public static final int fab_transformation_sheet_behavior = 2131820735;
    /**
     * fmc_multi_cancel is 2131820742. The numbers 2131820736 to 2131820741 just below it belong to
     * fmc_converting through fmc_main_channel_name in the static block, so the two groups
     * interleave in one range.
     */
    public static final int fmc_multi_cancel = 2131820742;
    public static final int fmc_multi_cancel_all = 2131820743;
    public static final int fmc_multi_cancel_all_msg = 2131820744;
    public static final int fmc_multi_finished = 2131820747;
    public static final int fmc_multi_open = 2131820752;
    public static final int fmc_multi_share = 2131820755;
    public static final int fmc_process_completed = 2131820759;
    public static final int fmc_process_finished = 2131820760;
    public static final int fmc_single_prcoess_result_play = 2131820764;
    public static final int fmc_single_prcoess_result_share = 2131820765;
    public static final int fmc_single_process_result_close = 2131820766;
    public static final int hide_bottom_view_on_scroll_behavior = 2131820769;
    public static final int internal_storage = 2131820770;
    public static final int mp_error_playing_music_message = 2131820779;
    public static final int mp_invalid_uri = 2131820780;
    public static final int mp_open_with = 2131820781;
    public static final int mp_title = 2131820782;
    public static final int mtrl_chip_close_icon_content_description = 2131820831;
    public static final int password_toggle_content_description = 2131820839;
    public static final int path_password_eye = 2131820840;
    public static final int path_password_eye_mask_strike_through = 2131820841;
    public static final int path_password_eye_mask_visible = 2131820842;
    public static final int path_password_strike_through = 2131820843;
    public static final int search_menu_title = 2131820854;
    public static final int status_bar_notification_info_overflow = 2131820867;
    public static final int storage_removed = 2131820868;
    public static final int vp_default_player_title = 2131820869;
    public static final int vp_error_playing_video_message = 2131820870;
    public static final int vp_open_with = 2131820871;
    public static final int vp_press_back_again = 2131820872;
    public static final int vp_title = 2131820873;
    public static final int vp_unable_playing_video = 2131820874;
    /**
     * s1 to s7 break the rising order: their values, 2131820846 to 2131820852, sit between
     * path_password_strike_through (2131820843) and search_menu_title (2131820854). A search by
     * value therefore has to look past the end of the sorted part of the list.
     */
    public static final int s1 = 2131820846;
    public static final int s2 = 2131820847;
    public static final int s3 = 2131820848;
    public static final int s4 = 2131820849;
    public static final int s5 = 2131820850;
    public static final int s6 = 2131820851;
    public static final int s7 = 2131820852;
    /**
     * These fields are blank finals with no initializer, so they are not constant variables.
     * Callers read them from this class at run time, which loads and initializes StringIds first.
     * They also cannot serve as switch case labels or annotation values, where Java demands a
     * constant expression.
     */
    public static final int fmc_converting;
    public static final int fmc_file_not_exist;
    public static final int fmc_getting_file_info;
    public static final int fmc_getting_files_info;
    public static final int fmc_invalid_command;
    public static final int fmc_main_channel_name;
    public static final int fmc_multi_done;
    public static final int fmc_multi_error_adding_new_processes;
    public static final int fmc_multi_max_processing_msg;
    public static final int fmc_multi_notif_summary_msg;
    public static final int fmc_multi_notif_ticker_finished;
    public static final int fmc_multi_notif_title_finished;
    public static final int fmc_multi_process_cancelled;
    public static final int fmc_multi_process_failed;
    public static final int fmc_multi_title;
    public static final int fmc_notif_summary_progress;
    public static final int fmc_preparing;
    public static final int fmc_run_in_bg;
    public static final int fmc_secondary_channel_name;
    public static final int fmc_share_using;
    public static final int fmc_title;
    public static final int fmc_unable_share;

    static {
        // Java requires every blank static final above to be assigned exactly once here, or the
        // class fails to compile, so adding a field to that group means adding its assignment to
        // this block. The assignments run once, when the class is initialized, in the order
        // written. None of them reads another field, so the order has no effect on the results.
        fmc_converting = 2131820736;
        fmc_file_not_exist = 2131820737;
        fmc_getting_file_info = 2131820738;
        fmc_getting_files_info = 2131820739;
        fmc_invalid_command = 2131820740;
        fmc_main_channel_name = 2131820741;
        fmc_multi_done = 2131820745;
        fmc_multi_error_adding_new_processes = 2131820746;
        fmc_multi_max_processing_msg = 2131820748;
        fmc_multi_notif_summary_msg = 2131820749;
        fmc_multi_notif_ticker_finished = 2131820750;
        fmc_multi_notif_title_finished = 2131820751;
        fmc_multi_process_cancelled = 2131820753;
        fmc_multi_process_failed = 2131820754;
        fmc_multi_title = 2131820756;
        fmc_notif_summary_progress = 2131820757;
        fmc_preparing = 2131820758;
        fmc_run_in_bg = 2131820761;
        fmc_secondary_channel_name = 2131820762;
        fmc_share_using = 2131820763;
        fmc_title = 2131820767;
        // The last value, 2131820768 for fmc_unable_share, still lies below
        // hide_bottom_view_on_scroll_behavior (2131820769), so every number in the static block
        // stays inside the range the first group spans.
        fmc_unable_share = 2131820768;
    }
}
