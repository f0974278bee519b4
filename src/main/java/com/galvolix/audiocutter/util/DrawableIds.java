/*
 * Supplies drawable resource ids as compile-time int constants, which callers pass to Android
 * resource lookups; the class has no methods and no state beyond these fields. Fields are grouped
 * loosely by prefix (aud_cut_, mp_, vp_, abc_, fmc_, design_, notification_), and the group
 * comments give the range each group fills once sorted. Besides the abc_, design_, mp_, vp_ and
 * notification_ ids that app.res.ids.DrawableIds also declares, this class alone holds the
 * aud_cut_, audcut_, audtrim_, fmc_ and current_symbol entries.
 */
package com.galvolix.audiocutter.util;

/*
 * Drawable resource ids.
 */
public final class DrawableIds {

    /**
     * These are compile-time constants inlined into callers, and each must equal the id the
     * resource build gave the drawable of that name; a lookup such as Resources.getDrawable sees
     * only the number, so a wrong one shows another image or throws Resources.NotFoundException.
     */
    public static final int aud_cut_ic_pause = 2131230813;
    /**
     * The aud_cut_ic_ values follow name order: back is 2131230811, then forward, pause, play,
     * reset, save, zoom_in and zoom_out rise by one each up to 2131230818.
     */
    public static final int aud_cut_ic_play = 2131230814;

    /**
     * Listed out of value order; sorted, the mp_ values run unbroken from mp_audio_icon 2131230906
     * to mp_play_melody 2131230910, matching name order.
     */
    public static final int mp_ic_pause = 2131230907;
    /**
     * mp_ic_play is 2131230909, two above mp_ic_pause, because mp_ic_placeholder sorts between
     * them and holds 2131230908.
     */
    public static final int mp_ic_play = 2131230909;
    public static final int mp_audio_icon = 2131230906;
    public static final int mp_play_melody = 2131230910;
    public static final int mp_ic_placeholder = 2131230908;

    /**
     * The vp_ values are consecutive, 2131230944 to 2131230946.
     */
    public static final int vp_ic_arrow_back = 2131230944;
    public static final int vp_ic_play = 2131230945;
    /**
     * vp_ic_video_pause, at 2131230946, is the largest id in this class; the smallest is
     * abc_ab_share_pack_mtrl_alpha at 2131230726.
     */
    public static final int vp_ic_video_pause = 2131230946;

    /**
     * This list follows neither name nor value order, so search the whole class for a name before
     * adding one; a second field with the same value would compile without complaint.
     */
    public static final int abc_item_background_holo_dark = 2131230764;
    public static final int abc_cab_background_internal_bg = 2131230739;
    public static final int abc_text_select_handle_middle_mtrl_dark = 2131230800;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230784;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131230807;
    public static final int abc_seekbar_track_material = 2131230790;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230783;
    /**
     * abc_btn_check_to_on_mtrl_000 (2131230730) and its _015 partner (2131230731) are declared far
     * apart; the radio and switch pairs are split in the same way.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230730;
    public static final int abc_list_longpressed_holo = 2131230769;
    public static final int abc_ic_voice_search_api_material = 2131230763;
    public static final int abc_list_pressed_holo_dark = 2131230770;
    public static final int notification_action_background = 2131230929;
    public static final int abc_control_background_material = 2131230742;
    /**
     * abc_vector_test, at 2131230809, is the highest abc_ id, and
     * aud_cut_audio_converter_progress_bg follows at 2131230810.
     */
    public static final int abc_vector_test = 2131230809;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230735;
    public static final int abc_ic_go_search_api_material = 2131230749;
    public static final int abc_seekbar_tick_mark_material = 2131230789;
    public static final int notification_template_icon_bg = 2131230937;
    public static final int abc_textfield_default_mtrl_alpha = 2131230805;
    public static final int abc_list_selector_disabled_holo_dark = 2131230774;
    public static final int abc_ratingbar_small_material = 2131230782;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230778;
    public static final int abc_ic_star_black_16dp = 2131230757;
    public static final int abc_tab_indicator_material = 2131230795;
    public static final int abc_tab_indicator_mtrl_alpha = 2131230796;
    public static final int abc_ic_star_half_black_48dp = 2131230762;
    public static final int abc_list_focused_holo = 2131230768;
    public static final int abc_list_selector_background_transition_holo_dark = 2131230772;
    public static final int abc_cab_background_top_material = 2131230740;
    public static final int abc_text_select_handle_right_mtrl_light = 2131230803;
    public static final int notification_bg_low_pressed = 2131230933;
    public static final int abc_spinner_mtrl_am_alpha = 2131230791;
    /**
     * The _00012 switch id is declared before _00001, although its value, 2131230738, is one
     * higher.
     */
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230738;
    public static final int abc_btn_default_mtrl_shape = 2131230733;
    public static final int abc_btn_colored_material = 2131230732;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230737;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230750;
    public static final int tooltip_frame_light = 2131230943;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230748;
    public static final int abc_text_select_handle_left_mtrl_light = 2131230799;
    public static final int abc_ic_ab_back_material = 2131230745;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230731;
    public static final int abc_cab_background_top_mtrl_alpha = 2131230741;
    public static final int notification_bg = 2131230930;
    public static final int abc_textfield_activated_mtrl_alpha = 2131230804;
    public static final int notification_template_icon_low_bg = 2131230938;
    public static final int abc_ic_search_api_material = 2131230756;
    public static final int abc_btn_borderless_material = 2131230728;
    /**
     * avd_hide_password (2131230842) and avd_show_password (2131230843) are adjacent in value but
     * declared far apart.
     */
    public static final int avd_hide_password = 2131230842;
    public static final int abc_ic_star_black_36dp = 2131230758;
    public static final int abc_ic_star_black_48dp = 2131230759;
    public static final int abc_ic_star_half_black_16dp = 2131230760;
    public static final int abc_ratingbar_indicator_material = 2131230780;
    /**
     * current_symbol (2131230845) sits between avd_show_password at 2131230843 and
     * design_bottom_navigation_item_background at 2131230846; neither DrawableIds declares
     * 2131230844.
     */
    public static final int current_symbol = 2131230845;
    public static final int abc_item_background_holo_light = 2131230765;
    public static final int abc_list_pressed_holo_light = 2131230771;
    /**
     * fmc_convert_window_bg_color (2131230860) falls between fmc_circle_done_white (2131230859)
     * and fmc_custom_progress_bar_notif (2131230861), both declared in the fmc_ block below.
     */
    public static final int fmc_convert_window_bg_color = 2131230860;
    public static final int ic_file = 2131230884;
    public static final int abc_btn_check_material = 2131230729;
    public static final int ic_mtrl_chip_checked_circle = 2131230890;
    public static final int abc_scrubber_track_mtrl_alpha = 2131230787;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131230786;
    public static final int abc_switch_track_mtrl_alpha = 2131230794;
    public static final int abc_list_divider_material = 2131230766;
    public static final int abc_ic_star_half_black_36dp = 2131230761;
    public static final int abc_list_divider_mtrl_alpha = 2131230767;
    public static final int abc_popup_background_mtrl_mult = 2131230779;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230736;
    public static final int notification_icon_background = 2131230936;
    public static final int notification_bg_low = 2131230931;
    public static final int tooltip_frame_dark = 2131230942;
    public static final int abc_text_select_handle_left_mtrl_dark = 2131230798;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230746;
    public static final int ic_chooser = 2131230880;
    public static final int abc_ic_clear_material = 2131230747;
    public static final int design_ic_visibility = 2131230848;
    /**
     * Once sorted, the aud_cut_ entries, including the play and pause icons at the top, span
     * 2131230810 to 2131230829 without a gap, though here they sit mixed with audcut_main_bg and
     * audtrim_time_editable_bg.
     */
    public static final int aud_cut_ic_zoom_out = 2131230818;
    /**
     * Each marker side runs base, focused, normal, pressed: the left ids are 2131230821 to
     * 2131230824 and the right ids 2131230825 to 2131230828, so the two sets line up one to one.
     */
    public static final int aud_cut_marker_left_focused = 2131230822;
    public static final int aud_cut_ic_save = 2131230816;
    public static final int aud_cut_intervals_bg = 2131230819;
    public static final int aud_cut_marker_right_focused = 2131230826;
    /**
     * audcut_main_bg (2131230830) and aud_cut_main_bg (2131230820) are separate fields with
     * different values; mixing up the prefixes compiles but shows the other image.
     */
    public static final int audcut_main_bg = 2131230830;
    /**
     * aud_cut_ringtone_item_options_bg, at 2131230829, is the top of the aud_cut_ run, one below
     * audcut_main_bg.
     */
    public static final int aud_cut_ringtone_item_options_bg = 2131230829;
    public static final int aud_cut_ic_reset = 2131230815;
    public static final int aud_cut_marker_right_pressed = 2131230828;
    public static final int aud_cut_ic_zoom_in = 2131230817;
    public static final int aud_cut_main_bg = 2131230820;
    public static final int aud_cut_marker_right = 2131230825;
    /**
     * aud_cut_audio_converter_progress_bg holds the lowest aud_cut_ value, 2131230810, one above
     * abc_vector_test.
     */
    public static final int aud_cut_audio_converter_progress_bg = 2131230810;
    public static final int aud_cut_ic_back = 2131230811;
    public static final int aud_cut_marker_right_normal = 2131230827;
    public static final int aud_cut_marker_left_normal = 2131230823;
    /**
     * Neither DrawableIds declares 2131230831 to 2131230840, so audtrim_time_editable_bg at
     * 2131230841 stands alone, just before avd_hide_password at 2131230842.
     */
    public static final int audtrim_time_editable_bg = 2131230841;
    public static final int aud_cut_marker_left_pressed = 2131230824;
    public static final int aud_cut_marker_left = 2131230821;
    public static final int aud_cut_ic_forward = 2131230812;

    /**
     * The design_ drawables are split over several blocks; together, from
     * design_bottom_navigation_item_background to design_snackbar_background, they fill 2131230846
     * to 2131230851.
     */
    public static final int design_fab_background = 2131230847;
    public static final int design_snackbar_background = 2131230851;
    public static final int design_ic_visibility_off = 2131230849;

    public static final int design_password_eye = 2131230850;

    /**
     * notification_bg_low_normal (2131230932) lies between notification_bg_low (2131230931) and
     * notification_bg_low_pressed (2131230933), which are declared elsewhere in the class.
     */
    public static final int notification_bg_low_normal = 2131230932;

    /**
     * The fmc_ drawables run unbroken from 2131230859 to 2131230872 when sorted;
     * fmc_convert_window_bg_color (2131230860) is declared earlier among the abc_ entries.
     */
    public static final int fmc_ic_process_done_green_28 = 2131230867;
    /**
     * The fmc_ic_ ids ending in _28 sort by the words before that suffix: failed at 2131230864,
     * then pending, play_white, process_done_green, processing and share_white up to 2131230869.
     * delete_white_28 and done_white_24 sort earlier and take 2131230862 and 2131230863.
     */
    public static final int fmc_ic_play_white_28 = 2131230866;
    public static final int fmc_ic_pending_28 = 2131230865;
    public static final int fmc_circle_done_white = 2131230859;
    public static final int fmc_ic_share_white_28 = 2131230869;
    public static final int fmc_ic_failed_28 = 2131230864;
    public static final int fmc_ic_delete_white_28 = 2131230862;
    public static final int fmc_ic_done_white_24 = 2131230863;
    public static final int fmc_list_divider = 2131230870;
    public static final int fmc_custom_progress_bar_notif = 2131230861;
    public static final int fmc_ic_processing_28 = 2131230868;
    public static final int fmc_multi_progress_drawable = 2131230871;
    /**
     * fmc_report_window_bg_color, at 2131230872, ends the fmc_ run; 2131230873 to 2131230875 are
     * ic_action_ ids in app.res.ids.DrawableIds and have no field here.
     */
    public static final int fmc_report_window_bg_color = 2131230872;

    public static final int avd_show_password = 2131230843;
    public static final int ic_mtrl_chip_close_circle = 2131230891;

    /**
     * ic_provider is 2131230894, three above ic_mtrl_chip_close_circle; neither class holds
     * 2131230892 or 2131230893.
     */
    public static final int ic_provider = 2131230894;
    public static final int ic_mtrl_chip_checked_black = 2131230889;

    /**
     * mtrl_snackbar_background, mtrl_tabs_default_indicator and navigation_empty_icon run from
     * 2131230926 to 2131230928, directly below notification_action_background at 2131230929.
     */
    public static final int mtrl_snackbar_background = 2131230926;
    public static final int mtrl_tabs_default_indicator = 2131230927;
    public static final int navigation_empty_icon = 2131230928;

    public static final int design_bottom_navigation_item_background = 2131230846;

    /**
     * These two are in reverse value order: abc_edit_text_material is 2131230744, one above
     * abc_dialog_material_background.
     */
    public static final int abc_edit_text_material = 2131230744;
    public static final int abc_dialog_material_background = 2131230743;

    /**
     * The notification_ drawables are likewise scattered; together with
     * notify_panel_notification_icon_bg they fill 2131230929 to 2131230940.
     */
    public static final int notification_bg_normal = 2131230934;
    public static final int notification_bg_normal_pressed = 2131230935;
    public static final int notification_tile_bg = 2131230939;
    /**
     * abc_ab_share_pack_mtrl_alpha and abc_action_bar_item_background_material, declared a few
     * lines apart, hold the two lowest ids here, 2131230726 and 2131230727.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230726;
    public static final int abc_ic_menu_overflow_material = 2131230752;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230806;
    public static final int abc_text_cursor_material = 2131230797;
    public static final int ic_folder = 2131230885;
    /**
     * notify_panel_notification_icon_bg, at 2131230940, closes the notification range and sits two
     * below tooltip_frame_dark.
     */
    public static final int notify_panel_notification_icon_bg = 2131230940;
    public static final int abc_action_bar_item_background_material = 2131230727;
    public static final int abc_spinner_textfield_background_material = 2131230792;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131230755;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230753;
    public static final int abc_textfield_search_material = 2131230808;
    public static final int abc_btn_radio_material = 2131230734;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230751;
    public static final int abc_ratingbar_material = 2131230781;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230754;
    public static final int abc_list_selector_holo_light = 2131230777;
    public static final int abc_seekbar_thumb_material = 2131230788;
    public static final int abc_switch_thumb_material = 2131230793;
    public static final int abc_text_select_handle_right_mtrl_dark = 2131230802;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230785;
    public static final int abc_text_select_handle_middle_mtrl_light = 2131230801;

    /**
     * The three abc_list_selector_ ids that end the class take 2131230773, 2131230775 and
     * 2131230776; their dark and light partners are declared earlier.
     */
    public static final int abc_list_selector_background_transition_holo_light = 2131230773;
    public static final int abc_list_selector_disabled_holo_light = 2131230775;

    public static final int abc_list_selector_holo_dark = 2131230776;

}
