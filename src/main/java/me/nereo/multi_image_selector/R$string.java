/*
 * Maps names of string resources to the integer IDs that Android resource calls such as
 * Context.getString and TextView.setText accept, so code in this package fetches text by name
 * instead of hard-coding it. Every field is a public static final int set from a literal, which
 * makes it a compile-time constant that Java copies into each class reading it; a class built
 * against other values will quietly request a different string, so this class and its readers must
 * be rebuilt together. The class holds no state and has no methods beyond its private constructor.
 */
package me.nereo.multi_image_selector;

/**
 * Values rise strictly from top to bottom in the same order as the alphabetically sorted names,
 * from 2131886104 up to 2131888297. Because each is a constant expression, a field can also serve
 * as a case label in a switch on a resource ID.
 */
public final class R$string
{
    /**
     * Within a run of neighbouring names each value is one more than the last:
     * abc_action_bar_home_description is 2131886104, abc_action_bar_up_description is 2131886105,
     * and the run continues unbroken to abc_toolbar_collapse_description at 2131886130, 27 IDs in
     * all.
     */
    public static final int abc_action_bar_home_description = 2131886104;
    public static final int abc_action_bar_up_description = 2131886105;
    public static final int abc_action_menu_overflow_description = 2131886106;
    public static final int abc_action_mode_done = 2131886107;
    public static final int abc_activity_chooser_view_see_all = 2131886108;
    public static final int abc_activitychooserview_choose_application = 2131886109;
    public static final int abc_capital_off = 2131886110;
    public static final int abc_capital_on = 2131886111;
    public static final int abc_menu_alt_shortcut_label = 2131886112;
    public static final int abc_menu_ctrl_shortcut_label = 2131886113;
    public static final int abc_menu_delete_shortcut_label = 2131886114;
    public static final int abc_menu_enter_shortcut_label = 2131886115;
    public static final int abc_menu_function_shortcut_label = 2131886116;
    public static final int abc_menu_meta_shortcut_label = 2131886117;
    public static final int abc_menu_shift_shortcut_label = 2131886118;
    public static final int abc_menu_space_shortcut_label = 2131886119;
    public static final int abc_menu_sym_shortcut_label = 2131886120;
    public static final int abc_prepend_shortcut_label = 2131886121;
    public static final int abc_search_hint = 2131886122;
    public static final int abc_searchview_description_clear = 2131886123;
    public static final int abc_searchview_description_query = 2131886124;
    public static final int abc_searchview_description_search = 2131886125;
    public static final int abc_searchview_description_submit = 2131886126;
    public static final int abc_searchview_description_voice = 2131886127;
    public static final int abc_shareactionprovider_share_with = 2131886128;
    public static final int abc_shareactionprovider_share_with_application = 2131886129;
    public static final int abc_toolbar_collapse_description = 2131886130;
    /**
     * The numbering is not contiguous across the class: after abc_toolbar_collapse_description
     * (2131886130) the next value is 2131886185, a jump of 55, so code must never derive one ID by
     * adding an offset to another and should always name the field it wants.
     */
    public static final int all_reply = 2131886185;
    public static final int app_name = 2131886199;
    /**
     * app_net_error and app_net_loading sit on consecutive values, 2131886202 and 2131886203, yet
     * app_name just before them is 2131886199, three lower, so even names sharing a prefix need
     * not be adjacent.
     */
    public static final int app_net_error = 2131886202;
    public static final int app_net_loading = 2131886203;
    public static final int appbar_scrolling_view_behavior = 2131886212;
    public static final int audio_story = 2131886240;
    public static final int block = 2131886262;
    public static final int bottom_sheet_behavior = 2131886266;
    public static final int camera = 2131886273;
    public static final int cancel = 2131886278;
    public static final int cancel_manage = 2131886281;
    public static final int character_counter_content_description = 2131886314;
    public static final int character_counter_overflowed_content_description = 2131886315;
    public static final int character_counter_pattern = 2131886316;
    public static final int chip_text = 2131886355;
    public static final int clear_text_end_icon_content_description = 2131886388;
    public static final int click_to_restart = 2131886394;
    /**
     * The unit labels are spread by alphabetical order rather than grouped: day_units 2131886511,
     * hour_units 2131886875, min_units 2131887184, month_units 2131887197, seconds_units
     * 2131887726, year_units 2131888296. Code that picks a unit label by magnitude has to map each
     * case to its own field.
     */
    public static final int day_units = 2131886511;
    public static final int de_match = 2131886512;
    public static final int delete = 2131886522;
    public static final int delete_members = 2131886533;
    public static final int delete_post = 2131886536;
    public static final int download_fail = 2131886577;
    public static final int error_icon_content_description = 2131886622;
    /**
     * The exo_ entries form one unbroken run of 51 IDs, 2131886624 through 2131886674, each
     * exactly one above the previous.
     */
    public static final int exo_controls_cc_disabled_description = 2131886624;
    public static final int exo_controls_cc_enabled_description = 2131886625;
    public static final int exo_controls_custom_playback_speed = 2131886626;
    public static final int exo_controls_fastforward_description = 2131886627;
    public static final int exo_controls_fullscreen_enter_description = 2131886628;
    public static final int exo_controls_fullscreen_exit_description = 2131886629;
    public static final int exo_controls_hide = 2131886630;
    public static final int exo_controls_next_description = 2131886631;
    public static final int exo_controls_overflow_hide_description = 2131886632;
    public static final int exo_controls_overflow_show_description = 2131886633;
    public static final int exo_controls_pause_description = 2131886634;
    public static final int exo_controls_play_description = 2131886635;
    public static final int exo_controls_playback_speed = 2131886636;
    public static final int exo_controls_playback_speed_normal = 2131886637;
    public static final int exo_controls_previous_description = 2131886638;
    public static final int exo_controls_repeat_all_description = 2131886639;
    public static final int exo_controls_repeat_off_description = 2131886640;
    public static final int exo_controls_repeat_one_description = 2131886641;
    public static final int exo_controls_rewind_description = 2131886642;
    public static final int exo_controls_seek_bar_description = 2131886643;
    public static final int exo_controls_settings_description = 2131886644;
    public static final int exo_controls_show = 2131886645;
    public static final int exo_controls_shuffle_off_description = 2131886646;
    public static final int exo_controls_shuffle_on_description = 2131886647;
    public static final int exo_controls_stop_description = 2131886648;
    public static final int exo_controls_time_placeholder = 2131886649;
    public static final int exo_controls_vr_description = 2131886650;
    public static final int exo_download_completed = 2131886651;
    public static final int exo_download_description = 2131886652;
    public static final int exo_download_downloading = 2131886653;
    public static final int exo_download_failed = 2131886654;
    public static final int exo_download_notification_channel_name = 2131886655;
    public static final int exo_download_removing = 2131886656;
    public static final int exo_item_list = 2131886657;
    public static final int exo_track_bitrate = 2131886658;
    public static final int exo_track_mono = 2131886659;
    public static final int exo_track_resolution = 2131886660;
    public static final int exo_track_role_alternate = 2131886661;
    public static final int exo_track_role_closed_captions = 2131886662;
    public static final int exo_track_role_commentary = 2131886663;
    public static final int exo_track_role_supplementary = 2131886664;
    public static final int exo_track_selection_auto = 2131886665;
    public static final int exo_track_selection_none = 2131886666;
    public static final int exo_track_selection_title_audio = 2131886667;
    public static final int exo_track_selection_title_text = 2131886668;
    public static final int exo_track_selection_title_video = 2131886669;
    public static final int exo_track_stereo = 2131886670;
    public static final int exo_track_surround = 2131886671;
    public static final int exo_track_surround_5_point_1 = 2131886672;
    public static final int exo_track_surround_7_point_1 = 2131886673;
    public static final int exo_track_unknown = 2131886674;
    public static final int exposed_dropdown_menu_content_description = 2131886678;
    public static final int fab_transformation_scrim_behavior = 2131886679;
    public static final int fab_transformation_sheet_behavior = 2131886680;
    public static final int folder_all = 2131886736;
    public static final int hide_bottom_view_on_scroll_behavior = 2131886858;
    public static final int hour_units = 2131886875;
    public static final int i_know = 2131886899;
    public static final int icon_content_description = 2131886900;
    public static final int ijkplayer_dummy = 2131886902;
    public static final int img_not_downloaded = 2131886910;
    public static final int img_saved = 2131886911;
    public static final int input_too_long = 2131886945;
    public static final int jump_ad = 2131886996;
    public static final int kick_out_space = 2131887001;
    public static final int latest_image = 2131887017;
    public static final int loading_video = 2131887083;
    /**
     * main_back, main_cancel and main_confirm take the consecutive values 2131887099, 2131887100
     * and 2131887101.
     */
    public static final int main_back = 2131887099;
    public static final int main_cancel = 2131887100;
    public static final int main_confirm = 2131887101;
    public static final int min_units = 2131887184;
    public static final int month_units = 2131887197;
    /**
     * msg_amount_limit is 2131887207 and msg_no_camera is 2131887211, four apart, although no
     * field here lies between them.
     */
    public static final int msg_amount_limit = 2131887207;
    public static final int msg_no_camera = 2131887211;
    /**
     * The mtrl_ run has one hole: mtrl_chip_close_icon_content_description is 2131887215 and
     * mtrl_exceed_max_badge_number_suffix is 2131887217, skipping 2131887216, after which values
     * climb by one up to mtrl_picker_toggle_to_year_selection at 2131887248.
     */
    public static final int mtrl_badge_numberless_content_description = 2131887214;
    public static final int mtrl_chip_close_icon_content_description = 2131887215;
    public static final int mtrl_exceed_max_badge_number_suffix = 2131887217;
    public static final int mtrl_picker_a11y_next_month = 2131887218;
    public static final int mtrl_picker_a11y_prev_month = 2131887219;
    public static final int mtrl_picker_announce_current_selection = 2131887220;
    public static final int mtrl_picker_cancel = 2131887221;
    public static final int mtrl_picker_confirm = 2131887222;
    public static final int mtrl_picker_date_header_selected = 2131887223;
    public static final int mtrl_picker_date_header_title = 2131887224;
    public static final int mtrl_picker_date_header_unselected = 2131887225;
    public static final int mtrl_picker_day_of_week_column_header = 2131887226;
    public static final int mtrl_picker_invalid_format = 2131887227;
    public static final int mtrl_picker_invalid_format_example = 2131887228;
    public static final int mtrl_picker_invalid_format_use = 2131887229;
    public static final int mtrl_picker_invalid_range = 2131887230;
    public static final int mtrl_picker_navigate_to_year_description = 2131887231;
    public static final int mtrl_picker_out_of_range = 2131887232;
    public static final int mtrl_picker_range_header_only_end_selected = 2131887233;
    public static final int mtrl_picker_range_header_only_start_selected = 2131887234;
    public static final int mtrl_picker_range_header_selected = 2131887235;
    public static final int mtrl_picker_range_header_title = 2131887236;
    public static final int mtrl_picker_range_header_unselected = 2131887237;
    public static final int mtrl_picker_save = 2131887238;
    public static final int mtrl_picker_text_input_date_hint = 2131887239;
    public static final int mtrl_picker_text_input_date_range_end_hint = 2131887240;
    public static final int mtrl_picker_text_input_date_range_start_hint = 2131887241;
    public static final int mtrl_picker_text_input_day_abbr = 2131887242;
    public static final int mtrl_picker_text_input_month_abbr = 2131887243;
    public static final int mtrl_picker_text_input_year_abbr = 2131887244;
    public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131887245;
    public static final int mtrl_picker_toggle_to_day_selection = 2131887246;
    public static final int mtrl_picker_toggle_to_text_input_mode = 2131887247;
    public static final int mtrl_picker_toggle_to_year_selection = 2131887248;
    /**
     * next_step and next_step2 are separate resources with IDs 2131887326 and 2131887327; passing
     * one where the other is expected compiles without complaint but fetches a different resource.
     */
    public static final int next_step = 2131887326;
    public static final int next_step2 = 2131887327;
    public static final int no_gallery_permission = 2131887348;
    public static final int no_net = 2131887353;
    public static final int no_url = 2131887364;
    public static final int ok = 2131887407;
    public static final int one_video_only = 2131887413;
    /**
     * Callers refer to these fields by exact identifier, so renaming one such as operate_sucess
     * breaks every reference at compile time, while changing only its value breaks nothing until
     * stale compiled readers look up the wrong string.
     */
    public static final int operate_failure = 2131887430;
    public static final int operate_sucess = 2131887431;
    /**
     * The password and path entries run from 2131887471 to 2131887475, and payfor_fail follows at
     * 2131887477, skipping 2131887476.
     */
    public static final int password_toggle_content_description = 2131887471;
    public static final int path_password_eye = 2131887472;
    public static final int path_password_eye_mask_strike_through = 2131887473;
    public static final int path_password_eye_mask_visible = 2131887474;
    public static final int path_password_strike_through = 2131887475;
    public static final int payfor_fail = 2131887477;
    public static final int photo_album = 2131887486;
    public static final int preview = 2131887521;
    /**
     * The five recycler_swipe_ entries are consecutive, 2131887583 through 2131887587.
     */
    public static final int recycler_swipe_click_load_more = 2131887583;
    public static final int recycler_swipe_data_empty = 2131887584;
    public static final int recycler_swipe_load_error = 2131887585;
    public static final int recycler_swipe_load_more_message = 2131887586;
    public static final int recycler_swipe_more_not = 2131887587;
    public static final int replay = 2131887628;
    /**
     * save_img is 2131887695 and save_img_sucess is 2131887696; they are distinct resources
     * despite the shared prefix.
     */
    public static final int save_img = 2131887695;
    public static final int save_img_sucess = 2131887696;
    public static final int search_menu_title = 2131887719;
    public static final int seconds_units = 2131887726;
    public static final int select = 2131887729;
    public static final int select_album = 2131887730;
    public static final int select_image = 2131887744;
    public static final int set_as_cover = 2131887781;
    /**
     * The srl_ entries form one unbroken run of 17 IDs, 2131887883 through 2131887899, but a
     * footer entry and its header counterpart are not a fixed distance apart: srl_footer_failed to
     * srl_header_failed is 7 (2131887885 to 2131887892) while srl_footer_pulling to
     * srl_header_pulling is 6 (2131887889 to 2131887895), because srl_footer_nothing lies between
     * footer loading and pulling. Select each one by name rather than by offset.
     */
    public static final int srl_component_falsify = 2131887883;
    public static final int srl_content_empty = 2131887884;
    public static final int srl_footer_failed = 2131887885;
    public static final int srl_footer_finish = 2131887886;
    public static final int srl_footer_loading = 2131887887;
    public static final int srl_footer_nothing = 2131887888;
    public static final int srl_footer_pulling = 2131887889;
    public static final int srl_footer_refreshing = 2131887890;
    public static final int srl_footer_release = 2131887891;
    public static final int srl_header_failed = 2131887892;
    public static final int srl_header_finish = 2131887893;
    public static final int srl_header_loading = 2131887894;
    public static final int srl_header_pulling = 2131887895;
    public static final int srl_header_refreshing = 2131887896;
    public static final int srl_header_release = 2131887897;
    public static final int srl_header_secondary = 2131887898;
    public static final int srl_header_update = 2131887899;
    public static final int status_bar_notification_info_overflow = 2131887936;
    public static final int subject = 2131887941;
    public static final int text = 2131888012;
    public static final int third_login_uninstall_weixin = 2131888018;
    /**
     * tips_not_wifi, tips_not_wifi_cancel and tips_not_wifi_confirm are consecutive, 2131888032
     * through 2131888034.
     */
    public static final int tips_not_wifi = 2131888032;
    public static final int tips_not_wifi_cancel = 2131888033;
    public static final int tips_not_wifi_confirm = 2131888034;
    public static final int use = 2131888148;
    public static final int video = 2131888171;
    public static final int video_image_confilict = 2131888176;
    public static final int video_loading_faild = 2131888178;
    public static final int vote = 2131888204;
    public static final int weibo_share_detail = 2131888232;
    public static final int wx_request = 2131888261;
    /**
     * year_units (2131888296) and yesterday (2131888297) are the largest IDs; both stay below
     * Integer.MAX_VALUE (2147483647), so every value here is a positive int and none equals 0.
     */
    public static final int year_units = 2131888296;
    public static final int yesterday = 2131888297;

    /**
     * Private and empty so no instance can be created; all use goes through the static fields.
     */
    private R$string() {}
}
