/*
 * Maps names to fixed int values and does nothing else: every field is public, static and final.
 * The first, longer group has its values written in the declarations and is made of compile-time
 * constants. The second group, from action_run_in_backgorund to txt_finish_process_status, is
 * declared blank and assigned in the static initializer, so those fields are read from this class
 * at run time instead of being copied into callers. Neither group depends on the other or on any
 * other class.
 */
package app.resources;

/**
 * All field values are distinct. Both groups are listed in strictly rising order, and each number
 * the static block assigns falls in a gap of the first group, as the traced examples below show.
 */
public final class ViewIds {
    /**
     * From here to wrap_content the values rise in the order written, from 2131296262 to
     * 2131296709, with gaps wherever a number is unused or taken by the static block. Each field
     * is a constant variable, so javac places the number itself in every class that reads it. A
     * change here reaches other classes only after they are recompiled too.
     */
    public static final int action_bar = 2131296262;
    public static final int action_bar_activity_content = 2131296263;
    public static final int action_bar_container = 2131296264;
    public static final int action_bar_root = 2131296265;
    public static final int action_bar_spinner = 2131296266;
    public static final int action_bar_subtitle = 2131296267;
    public static final int action_bar_title = 2131296268;
    public static final int action_container = 2131296269;
    public static final int action_context_bar = 2131296270;
    public static final int action_divider = 2131296271;
    public static final int action_image = 2131296272;
    public static final int action_menu_divider = 2131296273;
    public static final int action_menu_presenter = 2131296274;
    public static final int action_mode_bar = 2131296275;
    public static final int action_mode_bar_stub = 2131296276;
    public static final int action_mode_close_button = 2131296277;
    /**
     * action_text is 2131296279, two above action_mode_close_button at 2131296277. The number in
     * between, 2131296278, is assigned to action_run_in_backgorund in the static block.
     */
    public static final int action_text = 2131296279;
    public static final int actions = 2131296280;
    public static final int activity_chooser_view_content = 2131296281;
    public static final int add = 2131296283;
    public static final int album_art = 2131296287;
    public static final int alertTitle = 2131296288;
    public static final int app_bar = 2131296295;
    public static final int app_bar_layout = 2131296296;
    public static final int artist = 2131296298;
    public static final int async = 2131296299;
    /**
     * The step from async (2131296299) to auto (2131296339) skips 39 numbers that no field in this
     * class uses, so a gap in this list does not by itself show where the static block's values
     * lie.
     */
    public static final int auto = 2131296339;
    /**
     * Between auto (2131296339) and blocking (2131296348) lies 2131296342, the value banner_parent
     * receives in the static block.
     */
    public static final int blocking = 2131296348;
    public static final int bottom = 2131296349;
    public static final int browser_actions_header_text = 2131296350;
    public static final int browser_actions_menu_item_icon = 2131296351;
    public static final int browser_actions_menu_item_text = 2131296352;
    public static final int browser_actions_menu_items = 2131296353;
    public static final int browser_actions_menu_view = 2131296354;
    /**
     * buttonPanel at 2131296361 follows 2131296354 above. Four of the six numbers skipped,
     * 2131296356 and 2131296358 to 2131296360, go to btn_cancel, btn_open, btn_share and
     * btn_top_cancel in the static block.
     */
    public static final int buttonPanel = 2131296361;
    public static final int cancel_action = 2131296363;
    public static final int center = 2131296364;
    public static final int checkbox = 2131296370;
    public static final int chronometer = 2131296374;
    public static final int container = 2131296378;
    public static final int content = 2131296379;
    public static final int contentPanel = 2131296380;
    public static final int controller_view = 2131296381;
    public static final int coordinator = 2131296382;
    public static final int custom = 2131296384;
    public static final int customPanel = 2131296385;
    public static final int decor_content_parent = 2131296386;
    public static final int default_activity_button = 2131296387;
    public static final int design_bottom_sheet = 2131296397;
    public static final int design_menu_item_action_area = 2131296398;
    public static final int design_menu_item_action_area_stub = 2131296399;
    public static final int design_menu_item_text = 2131296400;
    public static final int design_navigation_view = 2131296401;
    public static final int edit_query = 2131296417;
    public static final int end = 2131296421;
    public static final int expand_activities_button = 2131296431;
    public static final int expanded_menu = 2131296432;
    public static final int fill = 2131296442;
    public static final int filled = 2131296445;
    public static final int fixed = 2131296448;
    public static final int forever = 2131296453;
    public static final int ghost_view = 2131296456;
    public static final int gone = 2131296457;
    public static final int group_divider = 2131296458;
    public static final int home = 2131296461;
    /**
     * icon (2131296465) and icon_group (2131296466) are adjacent. image, two lines down at
     * 2131296468, leaves 2131296467 unused by any field here.
     */
    public static final int icon = 2131296465;
    public static final int icon_group = 2131296466;
    public static final int image = 2131296468;
    public static final int info = 2131296471;
    public static final int invisible = 2131296472;
    public static final int italic = 2131296473;
    public static final int item_touch_helper_previous_elevation = 2131296475;
    public static final int labeled = 2131296481;
    public static final int largeLabel = 2131296482;
    public static final int left = 2131296483;
    public static final int line1 = 2131296484;
    public static final int line3 = 2131296485;
    public static final int listMode = 2131296487;
    /**
     * line3 (2131296485) and list_item (2131296488) bracket 2131296486 and 2131296487. The first
     * goes to list in the static block and the second to listMode just above.
     */
    public static final int list_item = 2131296488;
    public static final int masked = 2131296493;
    public static final int mediacontroller_progress = 2131296494;
    public static final int message = 2131296496;
    public static final int mini = 2131296499;
    public static final int mtrl_child_content_container = 2131296510;
    public static final int mtrl_internal_children_alpha_tag = 2131296511;
    public static final int multiply = 2131296513;
    public static final int navigation_header_container = 2131296515;
    public static final int none = 2131296519;
    public static final int normal = 2131296520;
    public static final int notification_background = 2131296521;
    public static final int notification_main_column = 2131296522;
    public static final int notification_main_column_container = 2131296523;
    public static final int outline = 2131296528;
    public static final int packed = 2131296529;
    public static final int parallax = 2131296531;
    public static final int parent = 2131296532;
    public static final int parentPanel = 2131296533;
    public static final int parent_matrix = 2131296534;
    public static final int pause = 2131296535;
    public static final int pin = 2131296542;
    public static final int play = 2131296546;
    public static final int play_button_icon = 2131296547;
    public static final int play_icon = 2131296548;
    /**
     * progress_circular (2131296560) and progress_horizontal (2131296562) sit on both sides of
     * progress_content, set to 2131296561 in the static block. The jump from play_icon
     * (2131296548) to here leaves room for process_actions, process_title and progress_bar at
     * 2131296557 to 2131296559.
     */
    public static final int progress_circular = 2131296560;
    public static final int progress_horizontal = 2131296562;
    public static final int radio = 2131296563;
    public static final int right = 2131296572;
    public static final int right_icon = 2131296573;
    public static final int right_side = 2131296574;
    public static final int root = 2131296575;
    public static final int save_image_matrix = 2131296577;
    public static final int save_non_transition_alpha = 2131296578;
    public static final int save_scale_type = 2131296580;
    public static final int screen = 2131296581;
    public static final int scrollIndicatorDown = 2131296583;
    public static final int scrollIndicatorUp = 2131296584;
    public static final int scrollView = 2131296585;
    public static final int scrollable = 2131296586;
    public static final int search_badge = 2131296587;
    public static final int search_bar = 2131296588;
    public static final int search_button = 2131296589;
    public static final int search_close_btn = 2131296590;
    public static final int search_edit_frame = 2131296591;
    public static final int search_go_btn = 2131296592;
    public static final int search_mag_icon = 2131296593;
    public static final int search_plate = 2131296594;
    public static final int search_src_text = 2131296595;
    public static final int search_voice_btn = 2131296596;
    public static final int seek_bar = 2131296597;
    public static final int select_dialog_listview = 2131296601;
    public static final int selected = 2131296603;
    public static final int shortcut = 2131296604;
    public static final int shutter = 2131296608;
    public static final int smallLabel = 2131296610;
    public static final int snackbar_action = 2131296612;
    public static final int snackbar_text = 2131296613;
    public static final int spacer = 2131296616;
    public static final int split_action_bar = 2131296622;
    public static final int spread = 2131296623;
    public static final int spread_inside = 2131296624;
    public static final int src_atop = 2131296625;
    public static final int src_in = 2131296626;
    public static final int src_over = 2131296627;
    public static final int start = 2131296630;
    public static final int stretch = 2131296633;
    public static final int submenuarrow = 2131296634;
    public static final int submit_area = 2131296635;
    public static final int subtitles = 2131296636;
    public static final int surface_view = 2131296639;
    public static final int tabMode = 2131296642;
    public static final int tag_transition_group = 2131296644;
    public static final int tag_unhandled_key_event_manager = 2131296645;
    public static final int tag_unhandled_key_listeners = 2131296646;
    public static final int text = 2131296647;
    public static final int text2 = 2131296648;
    public static final int textSpacerNoButtons = 2131296649;
    public static final int textSpacerNoTitle = 2131296650;
    public static final int text_input_password_toggle = 2131296652;
    public static final int textinput_counter = 2131296653;
    public static final int textinput_error = 2131296654;
    public static final int textinput_helper_text = 2131296655;
    /**
     * time, time_current and time_progress take 2131296656 to 2131296658, and titleDividerNoCustom
     * takes 2131296662. The three numbers in between go to timestamp, timestamp2 and title in the
     * static block.
     */
    public static final int time = 2131296656;
    public static final int time_current = 2131296657;
    public static final int time_progress = 2131296658;
    public static final int titleDividerNoCustom = 2131296662;
    public static final int title_template = 2131296663;
    public static final int top = 2131296668;
    public static final int topPanel = 2131296669;
    public static final int touch_outside = 2131296671;
    public static final int transition_current_scene = 2131296672;
    public static final int transition_layout_save = 2131296673;
    public static final int transition_position = 2131296674;
    public static final int transition_scene_layoutid_cache = 2131296675;
    public static final int transition_transform = 2131296676;
    /**
     * The jump from transition_transform (2131296676) to uniform (2131296694) covers
     * tv_convert_current, tv_convert_total and txt_finish_process_status from the static block, at
     * 2131296686, 2131296687 and 2131296690.
     */
    public static final int uniform = 2131296694;
    public static final int unlabeled = 2131296695;
    public static final int up = 2131296696;
    public static final int videoView = 2131296698;
    public static final int video_frame = 2131296700;
    public static final int view_offset_helper = 2131296704;
    public static final int visible = 2131296705;
    public static final int wrap = 2131296708;
    public static final int wrap_content = 2131296709;
    /**
     * This second group has no initializers, which makes its fields blank finals, not constant
     * variables. Any class that reads one goes through ViewIds at run time and triggers its
     * initialization first. It also cannot use the field as a switch case label or annotation
     * value, because those require constant expressions.
     */
    public static final int action_run_in_backgorund;
    public static final int banner_parent;
    public static final int btn_cancel;
    public static final int btn_open;
    public static final int btn_share;
    public static final int btn_top_cancel;
    public static final int current_symbol;
    public static final int done;
    public static final int finish_process_status;
    public static final int finishing_content;
    public static final int iv_delete;
    public static final int iv_play;
    public static final int iv_share;
    public static final int list;
    public static final int ongoing_process_progress;
    public static final int percent;
    public static final int process_actions;
    public static final int process_title;
    public static final int progress_bar;
    public static final int progress_content;
    public static final int recycler_view;
    public static final int running_process_title;
    public static final int small_icon_container;
    public static final int starting_progress_bar;
    public static final int success_options;
    public static final int summary;
    public static final int timestamp;
    public static final int timestamp2;
    public static final int title;
    public static final int toolbar;
    public static final int top_header;
    public static final int tv_convert_current;
    public static final int tv_convert_total;
    public static final int txt_finish_process_status;

    static {
        // Each blank final above needs exactly one assignment here for the class to compile, so a
        // field added to that group has to be added to this block too. The block runs once, when
        // ViewIds is initialized, and assigns in the written order. No assignment reads another
        // field, so reordering lines changes no result.
        action_run_in_backgorund = 2131296278;
        banner_parent = 2131296342;
        btn_cancel = 2131296356;
        btn_open = 2131296358;
        btn_share = 2131296359;
        btn_top_cancel = 2131296360;
        current_symbol = 2131296383;
        done = 2131296406;
        finish_process_status = 2131296446;
        finishing_content = 2131296447;
        iv_delete = 2131296477;
        iv_play = 2131296479;
        iv_share = 2131296480;
        list = 2131296486;
        ongoing_process_progress = 2131296525;
        percent = 2131296537;
        process_actions = 2131296557;
        process_title = 2131296558;
        progress_bar = 2131296559;
        progress_content = 2131296561;
        recycler_view = 2131296569;
        running_process_title = 2131296576;
        small_icon_container = 2131296611;
        starting_progress_bar = 2131296631;
        success_options = 2131296637;
        summary = 2131296638;
        timestamp = 2131296659;
        timestamp2 = 2131296660;
        title = 2131296661;
        toolbar = 2131296667;
        top_header = 2131296670;
        tv_convert_current = 2131296686;
        tv_convert_total = 2131296687;
        // This last value, 2131296690, and the first, 2131296278, both lie inside the range
        // 2131296262 to 2131296709 that the first group spans. Like the first group, the block's
        // values rise in the order written.
        txt_finish_process_status = 2131296690;
    }
}
