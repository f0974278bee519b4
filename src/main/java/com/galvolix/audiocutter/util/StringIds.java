/*
 * Holds string resource ids as named int constants, sorted into groups by name prefix, with blank
 * lines between some of the groups. Each field is a static final int with a literal value, so Java
 * treats it as a compile-time constant and copies the number into every class that reads it. A
 * changed value only reaches a caller once that caller is recompiled. No two fields share a value.
 * The groups are not in value order, and some neighbouring values belong to different groups.
 */
package com.galvolix.audiocutter.util;

/*
 * String resource ids.
 */
public final class StringIds {
    /**
     * The first 39 fields run in steps of one, from 2131820544 here to 2131820582 at
     * abc_toolbar_collapse_description.
     */
    public static final int abc_action_bar_home_description = 2131820544;
    public static final int abc_action_bar_up_description = 2131820545;
    public static final int abc_action_menu_overflow_description = 2131820546;
    public static final int abc_action_mode_done = 2131820547;
    public static final int abc_activity_chooser_view_see_all = 2131820548;
    public static final int abc_activitychooserview_choose_application = 2131820549;
    public static final int abc_capital_off = 2131820550;
    public static final int abc_capital_on = 2131820551;
    /**
     * The twelve abc_font_family fields take the consecutive values 2131820552 to 2131820563.
     */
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
    /**
     * Values jump by four after the previous field, from 2131820582 to 2131820586, so 2131820583
     * to 2131820585 belong to no field in this class.
     */
    public static final int app_name = 2131820586;
    public static final int appbar_scrolling_view_behavior = 2131820587;
    /**
     * s1 to s7 take the consecutive values 2131820846 to 2131820852.
     */
    public static final int s1 = 2131820846;
    public static final int s2 = 2131820847;
    public static final int s3 = 2131820848;
    public static final int s4 = 2131820849;
    public static final int s5 = 2131820850;
    public static final int s6 = 2131820851;
    public static final int s7 = 2131820852;
    /**
     * Skips 2131820853, which no field here uses.
     */
    public static final int search_menu_title = 2131820854;
    /**
     * Larger than any value in the later groups except storage_removed and the vp fields, so a
     * field's place in the file does not show where its value falls.
     */
    public static final int status_bar_notification_info_overflow = 2131820867;

    /**
     * These six values are not consecutive: 2131820711 to 2131820713, then 2131820734 and
     * 2131820735, then 2131820769. The other values in that span are held by the groups below.
     */
    public static final int bottom_sheet_behavior = 2131820711;
    public static final int character_counter_content_description = 2131820712;
    public static final int character_counter_pattern = 2131820713;
    public static final int fab_transformation_scrim_behavior = 2131820734;
    public static final int fab_transformation_sheet_behavior = 2131820735;
    public static final int hide_bottom_view_on_scroll_behavior = 2131820769;

    /**
     * Carries on from 2131820713 just above, so this group and the previous one share a single run
     * of values between them.
     */
    public static final int choose_file = 2131820714;
    public static final int common_google_play_services_unknown_issue = 2131820715;
    /**
     * 2131820716 to 2131820718 are not assigned to any field in this class.
     */
    public static final int drm_error_not_supported = 2131820719;
    public static final int drm_error_unknown = 2131820720;
    public static final int drm_error_unsupported_scheme = 2131820721;
    /**
     * 2131820729 here and 2131820732 below leave 2131820730, 2131820731 and 2131820733 without a
     * field.
     */
    public static final int empty_directory = 2131820729;
    public static final int error_selecting_file = 2131820732;
    public static final int internal_storage = 2131820770;
    /**
     * Jumps from 2131820770 to 2131820831. The path_password fields below then run from 2131820840
     * to 2131820843 with no gaps.
     */
    public static final int mtrl_chip_close_icon_content_description = 2131820831;
    public static final int password_toggle_content_description = 2131820839;
    public static final int path_password_eye = 2131820840;
    public static final int path_password_eye_mask_strike_through = 2131820841;
    public static final int path_password_eye_mask_visible = 2131820842;
    public static final int path_password_strike_through = 2131820843;
    /**
     * 2131820868 sits one below vp_default_player_title, so storage_removed and the vp group are
     * adjacent in value though far apart in the file.
     */
    public static final int storage_removed = 2131820868;

    /**
     * All 33 fields from here to fmc_unable_share are consecutive, 2131820736 to 2131820768. By
     * value they fit exactly between fab_transformation_sheet_behavior (2131820735) and
     * hide_bottom_view_on_scroll_behavior (2131820769).
     */
    public static final int fmc_converting = 2131820736;
    public static final int fmc_file_not_exist = 2131820737;
    public static final int fmc_getting_file_info = 2131820738;
    public static final int fmc_getting_files_info = 2131820739;
    public static final int fmc_invalid_command = 2131820740;
    public static final int fmc_main_channel_name = 2131820741;
    public static final int fmc_multi_cancel = 2131820742;
    public static final int fmc_multi_cancel_all = 2131820743;
    public static final int fmc_multi_cancel_all_msg = 2131820744;
    public static final int fmc_multi_done = 2131820745;
    public static final int fmc_multi_error_adding_new_processes = 2131820746;
    public static final int fmc_multi_finished = 2131820747;
    public static final int fmc_multi_max_processing_msg = 2131820748;
    public static final int fmc_multi_notif_summary_msg = 2131820749;
    public static final int fmc_multi_notif_ticker_finished = 2131820750;
    public static final int fmc_multi_notif_title_finished = 2131820751;
    public static final int fmc_multi_open = 2131820752;
    public static final int fmc_multi_process_cancelled = 2131820753;
    public static final int fmc_multi_process_failed = 2131820754;
    public static final int fmc_multi_share = 2131820755;
    public static final int fmc_multi_title = 2131820756;
    /**
     * fmc_notif_summary_progress at 2131820757 keeps the step of one, as every field in this group
     * does.
     */
    public static final int fmc_notif_summary_progress = 2131820757;
    public static final int fmc_preparing = 2131820758;
    public static final int fmc_process_completed = 2131820759;
    public static final int fmc_process_finished = 2131820760;
    public static final int fmc_run_in_bg = 2131820761;
    public static final int fmc_secondary_channel_name = 2131820762;
    public static final int fmc_share_using = 2131820763;
    public static final int fmc_single_prcoess_result_play = 2131820764;
    public static final int fmc_single_prcoess_result_share = 2131820765;
    public static final int fmc_single_process_result_close = 2131820766;
    public static final int fmc_title = 2131820767;
    public static final int fmc_unable_share = 2131820768;

    /**
     * Four consecutive values, 2131820779 to 2131820782, placed after internal_storage at
     * 2131820770, with nothing assigned in between.
     */
    public static final int mp_error_playing_music_message = 2131820779;
    public static final int mp_invalid_uri = 2131820780;
    public static final int mp_open_with = 2131820781;
    public static final int mp_title = 2131820782;

    /**
     * Six consecutive values, 2131820869 to 2131820874. vp_unable_playing_video holds the largest
     * value in the class.
     */
    public static final int vp_default_player_title = 2131820869;
    public static final int vp_error_playing_video_message = 2131820870;
    public static final int vp_open_with = 2131820871;
    public static final int vp_press_back_again = 2131820872;
    public static final int vp_title = 2131820873;
    public static final int vp_unable_playing_video = 2131820874;

    /**
     * The 44 fields from here to the end run in steps of one, from 2131820590 to 2131820633. By
     * value they lie between appbar_scrolling_view_behavior (2131820587) and bottom_sheet_behavior
     * (2131820711), and 2131820588 and 2131820589 stay unused.
     */
    public static final int audcut_alert_ok_button = 2131820590;
    public static final int audcut_alert_title_failure = 2131820591;
    public static final int audcut_alert_title_success = 2131820592;
    public static final int audcut_audio_convert_message = 2131820593;
    public static final int audcut_cancel = 2131820594;
    public static final int audcut_choose_contact_ringtone_button = 2131820595;
    public static final int audcut_close = 2131820596;
    public static final int audcut_continueText = 2131820597;
    public static final int audcut_end_marker = 2131820598;
    public static final int audcut_end_time = 2131820599;
    public static final int audcut_ffwd = 2131820600;
    public static final int audcut_file_not_exist = 2131820601;
    public static final int audcut_file_save_button_cancel = 2131820602;
    public static final int audcut_file_save_button_save = 2131820603;
    public static final int audcut_file_save_title = 2131820604;
    public static final int audcut_make_default_ringtone_button = 2131820605;
    public static final int audcut_no_space_error = 2131820606;
    public static final int audcut_no_unique_filename = 2131820607;
    public static final int audcut_note = 2131820608;
    public static final int audcut_play = 2131820609;
    public static final int audcut_play_error = 2131820610;
    public static final int audcut_process_failed = 2131820611;
    public static final int audcut_progress_dialog_loading = 2131820612;
    public static final int audcut_progress_dialog_saving = 2131820613;
    public static final int audcut_read_error = 2131820614;
    public static final int audcut_record_error = 2131820615;
    public static final int audcut_ringtone_name_label = 2131820616;
    public static final int audcut_ringtone_type_label = 2131820617;
    public static final int audcut_saved_success = 2131820618;
    public static final int audcut_set_time_dialog_title = 2131820619;
    public static final int audcut_start_marker = 2131820620;
    public static final int audcut_start_time = 2131820621;
    public static final int audcut_stop = 2131820622;
    public static final int audcut_time_seconds = 2131820623;
    public static final int audcut_too_small_error = 2131820624;
    public static final int audcut_type_alarm = 2131820625;
    public static final int audcut_type_music = 2131820626;
    public static final int audcut_type_notification = 2131820627;
    public static final int audcut_type_ringtone = 2131820628;
    public static final int audcut_wait = 2131820629;
    public static final int audcut_what_to_do_with_ringtone = 2131820630;
    public static final int audcut_write_error = 2131820631;
    public static final int audcut_zoom_in = 2131820632;
    /**
     * Last field and the end of its run at 2131820633. Any field added to the class must take a
     * value distinct from every value above, because none of them repeat now.
     */
    public static final int audcut_zoom_out = 2131820633;

}
