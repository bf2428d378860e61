/*
 * Holds the integer identifiers of dimension resources, one public static final int per named
 * entry, so other code can name a dimension without a string lookup. Nothing here computes
 * anything. A caller passes a field such as R$dimen.mtrl_btn_text_size, whose value is 2131165462,
 * to an Android Resources method such as getDimensionPixelSize, and the platform returns the
 * actual measurement for the current configuration. The class keeps no state beyond these
 * constants and has no methods, so there is no call order to respect; every use is a plain static
 * field read.
 */
package com.veltetro.pictureservice;

/**
 * Declared final, with a private constructor, so the type serves only as a namespace for
 * constants. Each field is a static final int set from a literal, which makes it a compile-time
 * constant. Java copies the value into every class that reads it, and the field may appear as a
 * case label in a switch. As a result, changing a number here does not reach classes compiled
 * against the old value until those classes are compiled again.
 */
public final class R$dimen {
    /**
     * Fields are not listed in numeric order: this one holds 2131165271, while the next holds
     * 2131165192. Position in the file says nothing about a value, so entries should be referred
     * to by field name and not by where they appear.
     */
    public static final int appcompat_dialog_background_inset = 2131165271;
    public static final int abc_action_bar_default_padding_end_material = 2131165192;
    /**
     * The number is an identifier, not a size in pixels or dp. The value 2131165234 has to go
     * through a Resources lookup before it becomes the inset it names; treated directly as a
     * length, it would be over two billion units.
     */
    public static final int abc_edit_text_inset_horizontal_material = 2131165234;

    /**
     * The three cardview_ entries sit side by side at 2131165275, 2131165276 (default_elevation)
     * and 2131165277 (default_radius). Across the shown values, the numbers rise with the sorted
     * order of the names, which is why entries that share a prefix form runs like this one.
     */
    public static final int cardview_compat_inset_shadow = 2131165275;
    public static final int abc_panel_menu_list_width = 2131165241;
    public static final int notification_action_text_size = 2131165591;
    /**
     * This max_height entry (2131165283) and the matching max_width entry (2131165284) differ by
     * only one, but they are separate identifiers. Code that needs both bounds makes two lookups,
     * and swapping the two fields would quietly return the other axis's value.
     */
    public static final int compat_notification_large_icon_max_height = 2131165283;
    public static final int abc_text_size_subtitle_material_toolbar = 2131165264;
    public static final int design_tab_max_width = 2131165328;
    /**
     * Entries whose names end in _alpha, like this one at 2131165408, are still listed as
     * dimension identifiers. The class records nothing about how the stored value is read, so the
     * accessor chosen at the call site decides how it is interpreted.
     */
    public static final int hint_pressed_alpha_material_dark = 2131165408;
    public static final int notification_subtext_size = 2131165602;
    /**
     * The mtrl_bottomappbar_ entries occupy 2131165436 through 2131165441 and end with this
     * height. The mixed-case fabOffsetEndMode gets 2131165436, ahead of fab_bottom_margin at
     * 2131165437, because an uppercase letter sorts before the underscore in character order.
     */
    public static final int mtrl_bottomappbar_height = 2131165441;
    public static final int highlight_alpha_material_colored = 2131165403;
    public static final int abc_button_padding_vertical_material = 2131165210;
    public static final int design_bottom_navigation_text_size = 2131165298;
    public static final int mtrl_switch_thumb_elevation = 2131165571;
    /**
     * Values for the mtrl_calendar_ entries lie between 2131165464 (action_height) and 2131165504
     * (year_width). Several come as paired variants, such as header_height at 2131165479 and
     * header_height_fullscreen at 2131165480. The caller chooses which identifier to pass, and
     * this class offers nothing that picks between them.
     */
    public static final int mtrl_calendar_month_horizontal_padding = 2131165487;
    public static final int mtrl_extended_fab_end_padding = 2131165522;
    public static final int abc_control_inset_material = 2131165214;
    /**
     * The name keeps its camelCase tail, cornerSize. Field names match resource names exactly, so
     * any lookup by name string must use this same spelling. The value, 2131165619, falls between
     * the notification_ run and the tooltip_ run, which fits the sorted naming.
     */
    public static final int test_mtrl_calendar_day_cornerSize = 2131165619;
    public static final int mtrl_calendar_year_horizontal_padding = 2131165502;
    public static final int mtrl_calendar_day_today_stroke = 2131165471;
    public static final int cardview_default_elevation = 2131165276;
    public static final int abc_button_inset_vertical_material = 2131165208;
    public static final int notification_big_circle_margin = 2131165592;
    public static final int design_bottom_navigation_active_item_max_width = 2131165288;
    public static final int design_snackbar_action_text_color_alpha = 2131165318;
    public static final int compat_control_corner_material = 2131165282;
    public static final int mtrl_toolbar_default_height = 2131165581;
    public static final int notification_small_icon_background_padding = 2131165600;
    public static final int mtrl_calendar_year_height = 2131165501;
    public static final int notification_right_side_padding_top = 2131165599;
    public static final int abc_action_bar_subtitle_top_margin_material = 2131165201;
    public static final int mtrl_textinput_box_corner_radius_small = 2131165573;
    public static final int compat_button_padding_vertical_material = 2131165281;
    public static final int mtrl_badge_radius = 2131165432;
    public static final int mtrl_large_touch_target = 2131165542;
    public static final int design_bottom_navigation_shadow_height = 2131165297;
    public static final int action_bar_size = 2131165267;
    public static final int abc_text_size_body_2_material = 2131165250;
    public static final int abc_text_size_small_material = 2131165262;
    public static final int design_fab_image_size = 2131165304;
    public static final int mtrl_textinput_box_corner_radius_medium = 2131165572;
    /**
     * This entry (2131165191) and mtrl_toolbar_default_height (2131165581) have similar names but
     * map to different identifiers. Whichever one a caller passes decides which resource value it
     * gets.
     */
    public static final int abc_action_bar_default_height_material = 2131165191;
    public static final int design_tab_scrollable_min_width = 2131165329;
    public static final int mtrl_btn_inset = 2131165451;
    public static final int design_fab_size_mini = 2131165305;
    public static final int mtrl_bottomappbar_fab_cradle_vertical_offset = 2131165440;
    public static final int compat_notification_large_icon_max_width = 2131165284;
    /**
     * The dialog size entries form major/minor pairs: fixed_height_major and _minor at 2131165217
     * and 2131165218, fixed_width_major and _minor at 2131165219 and 2131165220, and
     * min_width_major and _minor at 2131165223 and 2131165224. Each is its own identifier, so the
     * caller has to choose between major and minor itself.
     */
    public static final int abc_dialog_fixed_height_major = 2131165217;
    public static final int design_navigation_max_width = 2131165314;
    public static final int notification_top_pad_large_text = 2131165604;
    public static final int mtrl_btn_padding_bottom = 2131165453;
    public static final int fastscroll_minimum_range = 2131165383;
    public static final int mtrl_chip_text_size = 2131165512;
    public static final int abc_select_dialog_padding_start_material = 2131165247;
    public static final int mtrl_calendar_day_height = 2131165469;
    public static final int abc_config_prefDialogWidth = 2131165212;
    public static final int design_navigation_elevation = 2131165309;
    public static final int abc_dialog_min_width_major = 2131165223;
    public static final int abc_action_bar_stacked_max_height = 2131165198;
    public static final int mtrl_bottomappbar_fab_cradle_margin = 2131165438;
    public static final int fastscroll_margin = 2131165382;
    public static final int mtrl_textinput_end_icon_margin_start = 2131165578;
    /**
     * At 2131165287, this is the lowest design_ value. The group runs up to
     * design_textinput_caption_translate_y at 2131165332, which is followed directly by
     * disabled_alpha_material_dark (2131165333) and disabled_alpha_material_light (2131165334).
     */
    public static final int design_appbar_elevation = 2131165287;
    public static final int mtrl_fab_min_touch_target = 2131165535;
    public static final int mtrl_calendar_action_padding = 2131165465;
    public static final int mtrl_card_spacing = 2131165510;
    public static final int design_bottom_sheet_modal_elevation = 2131165300;
    public static final int mtrl_bottomappbar_fabOffsetEndMode = 2131165436;
    public static final int hint_alpha_material_light = 2131165407;
    public static final int abc_action_button_min_height_material = 2131165202;
    public static final int abc_action_bar_stacked_tab_max_width = 2131165199;
    public static final int mtrl_chip_pressed_translation_z = 2131165511;
    public static final int mtrl_calendar_selection_baseline_to_top_fullscreen = 2131165493;
    public static final int mtrl_calendar_selection_text_baseline_to_bottom_fullscreen = 2131165495;
    public static final int design_textinput_caption_translate_y = 2131165332;
    public static final int abc_text_size_display_2_material = 2131165254;
    public static final int abc_disabled_alpha_material_dark = 2131165228;
    public static final int abc_dialog_fixed_width_major = 2131165219;
    public static final int mtrl_calendar_navigation_height = 2131165490;
    public static final int abc_control_corner_material = 2131165213;
    public static final int notification_main_column_padding_top = 2131165596;
    public static final int abc_list_item_padding_horizontal_material = 2131165240;
    public static final int abc_cascading_menus_min_smallest_width = 2131165211;
    public static final int mtrl_calendar_text_input_padding_top = 2131165497;
    public static final int mtrl_extended_fab_disabled_translation_z = 2131165520;
    public static final int abc_action_bar_subtitle_bottom_margin_material = 2131165200;
    public static final int compat_button_inset_vertical_material = 2131165279;
    public static final int design_navigation_separator_vertical_padding = 2131165316;
    /**
     * The focused stroke width (2131165576) and the default stroke width, declared further down at
     * 2131165575, are separate identifiers. Code that draws both states needs both lookups. The
     * mtrl_textinput_ values fall between 2131165572 and 2131165580.
     */
    public static final int mtrl_textinput_box_stroke_width_focused = 2131165576;
    public static final int abc_list_item_height_small_material = 2131165239;
    public static final int abc_button_padding_horizontal_material = 2131165209;
    public static final int design_snackbar_min_width = 2131165323;
    public static final int abc_text_size_title_material_toolbar = 2131165266;
    public static final int fastscroll_default_thickness = 2131165381;
    /**
     * This entry holds 2131165632, and tooltip_y_offset_touch, declared further down, holds
     * 2131165633. Together with the other tooltip_ entries they span 2131165626 (corner_radius) to
     * 2131165633, the highest values in this class.
     */
    public static final int tooltip_y_offset_non_touch = 2131165632;
    public static final int mtrl_btn_icon_padding = 2131165450;
    public static final int mtrl_extended_fab_start_padding = 2131165528;
    public static final int design_bottom_navigation_icon_size = 2131165293;
    public static final int design_fab_size_normal = 2131165306;
    public static final int mtrl_btn_icon_btn_padding_left = 2131165449;
    public static final int mtrl_extended_fab_top_padding = 2131165530;
    public static final int design_bottom_navigation_active_item_min_width = 2131165289;
    public static final int notification_action_icon_size = 2131165590;
    public static final int abc_search_view_preferred_height = 2131165243;
    public static final int abc_text_size_menu_header_material = 2131165260;
    public static final int tooltip_margin = 2131165628;
    public static final int highlight_alpha_material_light = 2131165405;
    public static final int design_navigation_padding_bottom = 2131165315;
    public static final int mtrl_card_corner_radius = 2131165507;
    public static final int abc_text_size_subhead_material = 2131165263;
    public static final int design_bottom_navigation_active_text_size = 2131165290;
    public static final int mtrl_calendar_title_baseline_to_top_fullscreen = 2131165499;
    public static final int mtrl_low_ripple_focused_alpha = 2131165544;
    public static final int mtrl_fab_elevation = 2131165534;
    public static final int mtrl_extended_fab_min_width = 2131165527;
    public static final int mtrl_bottomappbar_fab_bottom_margin = 2131165437;
    public static final int material_emphasis_high_type = 2131165421;
    public static final int mtrl_calendar_day_vertical_padding = 2131165472;

    /**
     * The mtrl_card_ entries run from 2131165505 (checked_icon_margin) to 2131165510 (spacing) in
     * sorted name order. This one, checked_icon_size, takes the second slot.
     */
    public static final int mtrl_card_checked_icon_size = 2131165506;
    public static final int mtrl_bottomappbar_fab_cradle_rounded_corner_radius = 2131165439;
    public static final int mtrl_calendar_navigation_top_padding = 2131165491;
    public static final int design_bottom_navigation_height = 2131165292;
    public static final int mtrl_extended_fab_start_padding_icon = 2131165529;
    public static final int mtrl_btn_padding_top = 2131165456;
    public static final int design_fab_border_width = 2131165302;
    /**
     * This entry, default_dimension (2131165285), and default_gap (2131165286, declared further
     * down) are adjacent in value. Like every other field here, their names say nothing about the
     * sizes they resolve to.
     */
    public static final int default_dimension = 2131165285;

    public static final int abc_list_item_height_material = 2131165238;
    public static final int design_snackbar_extra_spacing_horizontal = 2131165321;
    public static final int mtrl_btn_text_btn_padding_left = 2131165460;
    public static final int disabled_alpha_material_light = 2131165334;
    public static final int mtrl_calendar_selection_text_baseline_to_bottom = 2131165494;
    public static final int abc_search_view_preferred_width = 2131165244;
    public static final int mtrl_calendar_day_horizontal_padding = 2131165470;
    public static final int abc_button_inset_horizontal_material = 2131165207;
    public static final int mtrl_btn_stroke_size = 2131165458;
    public static final int mtrl_calendar_landscape_header_width = 2131165485;
    public static final int abc_floating_window_z = 2131165236;
    public static final int abc_progress_bar_height_material = 2131165242;
    public static final int abc_text_size_body_1_material = 2131165249;
    public static final int abc_alert_dialog_button_dimen = 2131165206;
    public static final int abc_text_size_title_material = 2131165265;
    public static final int notification_right_icon_size = 2131165598;
    public static final int abc_dialog_padding_top_material = 2131165226;
    public static final int tooltip_vertical_padding = 2131165631;
    public static final int mtrl_navigation_item_shape_vertical_margin = 2131165553;
    public static final int tooltip_y_offset_touch = 2131165633;
    public static final int abc_switch_padding = 2131165248;
    public static final int material_text_view_test_line_height = 2131165423;
    public static final int mtrl_snackbar_action_text_color_alpha = 2131165567;
    public static final int tooltip_precise_anchor_threshold = 2131165630;
    public static final int mtrl_badge_text_horizontal_edge_offset = 2131165433;
    /**
     * At 2131165517, this entry starts a run of seventeen consecutive mtrl_extended_fab_
     * identifiers that ends with translation_z_pressed at 2131165533. Every one of the seventeen
     * names in that run is declared in this class.
     */
    public static final int mtrl_extended_fab_bottom_padding = 2131165517;
    public static final int abc_text_size_large_material = 2131165258;
    /**
     * The material_ entries take 2131165420 through 2131165424 in sorted order: emphasis_disabled,
     * emphasis_high_type, emphasis_medium, and then the two text_view_test_line_height entries,
     * plain and _override.
     */
    public static final int material_emphasis_disabled = 2131165420;
    public static final int abc_action_button_min_width_material = 2131165203;
    public static final int design_navigation_icon_padding = 2131165310;
    public static final int design_fab_translation_z_pressed = 2131165308;
    public static final int abc_text_size_display_1_material = 2131165253;
    public static final int mtrl_calendar_month_vertical_padding = 2131165488;
    public static final int mtrl_snackbar_background_corner_radius = 2131165568;
    public static final int default_gap = 2131165286;
    public static final int abc_dialog_list_padding_bottom_no_buttons = 2131165221;
    public static final int abc_dialog_fixed_height_minor = 2131165218;
    public static final int design_bottom_navigation_elevation = 2131165291;
    public static final int abc_alert_dialog_button_bar_height = 2131165205;
    public static final int compat_button_inset_horizontal_material = 2131165278;
    /**
     * Entries whose names speak of velocity or per-frame scrolling are still dimension
     * identifiers. Any unit the resource carries is applied by the Resources lookup, not by this
     * class. The item_touch_helper_ values are 2131165411 to 2131165413.
     */
    public static final int item_touch_helper_swipe_escape_max_velocity = 2131165412;
    public static final int mtrl_calendar_action_height = 2131165464;
    public static final int mtrl_btn_text_btn_padding_right = 2131165461;
    public static final int abc_dropdownitem_icon_width = 2131165230;
    public static final int mtrl_fab_translation_z_pressed = 2131165537;
    /**
     * At 2131165442, this entry opens an unbroken run of mtrl_btn_ identifiers that ends with
     * mtrl_btn_z at 2131165463. That makes twenty-two consecutive values, one for each name in
     * sorted order.
     */
    public static final int mtrl_btn_corner_radius = 2131165442;
    public static final int design_bottom_sheet_peek_height_min = 2131165301;
    public static final int design_fab_translation_z_hovered_focused = 2131165307;
    public static final int mtrl_btn_text_size = 2131165462;
    public static final int design_bottom_navigation_item_max_width = 2131165294;
    public static final int mtrl_btn_text_btn_icon_padding = 2131165459;
    public static final int tooltip_corner_radius = 2131165626;
    public static final int mtrl_calendar_header_content_padding = 2131165476;
    public static final int mtrl_btn_focused_z = 2131165447;
    public static final int design_bottom_navigation_margin = 2131165296;
    public static final int item_touch_helper_swipe_escape_velocity = 2131165413;
    public static final int mtrl_btn_padding_right = 2131165455;
    public static final int abc_edit_text_inset_bottom_material = 2131165233;
    public static final int mtrl_calendar_header_toggle_margin_bottom = 2131165483;
    public static final int mtrl_calendar_dialog_background_inset = 2131165475;
    public static final int mtrl_shape_corner_size_large_component = 2131165554;
    public static final int mtrl_calendar_pre_l_text_clip_padding = 2131165492;
    public static final int mtrl_extended_fab_disabled_elevation = 2131165519;
    public static final int design_snackbar_text_size = 2131165327;
    /**
     * The ripple alpha identifiers come in two runs: mtrl_high_ripple_ from 2131165538 to
     * 2131165541, and mtrl_low_ripple_ from 2131165543 to 2131165546, each ordered default,
     * focused, hovered, pressed. The value 2131165542 between the runs belongs to
     * mtrl_large_touch_target, because "large" sorts before "low".
     */
    public static final int mtrl_low_ripple_default_alpha = 2131165543;
    public static final int mtrl_calendar_navigation_bottom_padding = 2131165489;
    public static final int design_navigation_icon_size = 2131165311;
    public static final int abc_text_size_medium_material = 2131165259;
    public static final int tooltip_precise_anchor_extra_offset = 2131165629;
    public static final int disabled_alpha_material_dark = 2131165333;
    public static final int abc_edit_text_inset_top_material = 2131165235;
    public static final int mtrl_calendar_header_selection_line_height = 2131165481;
    public static final int design_tab_text_size_2line = 2131165331;
    public static final int mtrl_card_checked_icon_margin = 2131165505;
    public static final int mtrl_calendar_header_divider_thickness = 2131165478;
    public static final int abc_action_bar_elevation_material = 2131165194;
    public static final int mtrl_calendar_header_height = 2131165479;
    public static final int mtrl_calendar_header_toggle_margin_top = 2131165484;
    public static final int abc_dropdownitem_text_padding_right = 2131165232;
    public static final int abc_action_bar_overflow_padding_end_material = 2131165196;
    public static final int mtrl_btn_hovered_z = 2131165448;
    public static final int abc_action_bar_default_padding_start_material = 2131165193;
    public static final int highlight_alpha_material_dark = 2131165404;
    public static final int material_emphasis_medium = 2131165422;
    public static final int mtrl_card_dragged_z = 2131165508;
    public static final int mtrl_alert_dialog_background_inset_top = 2131165428;
    public static final int mtrl_badge_with_text_radius = 2131165435;
    public static final int abc_seekbar_track_progress_height_material = 2131165246;
    public static final int mtrl_btn_letter_spacing = 2131165452;
    public static final int mtrl_fab_translation_z_hovered_focused = 2131165536;
    public static final int abc_action_bar_icon_vertical_padding_material = 2131165195;
    public static final int mtrl_btn_disabled_z = 2131165445;
    public static final int abc_text_size_caption_material = 2131165252;
    public static final int notification_large_icon_height = 2131165594;
    public static final int mtrl_calendar_day_width = 2131165473;
    public static final int mtrl_calendar_header_content_padding_fullscreen = 2131165477;
    public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165411;
    public static final int mtrl_btn_padding_left = 2131165454;
    public static final int mtrl_snackbar_background_overlay_color_alpha = 2131165569;
    public static final int design_navigation_item_icon_padding = 2131165313;
    public static final int mtrl_badge_horizontal_edge_offset = 2131165430;
    public static final int abc_action_bar_overflow_padding_start_material = 2131165197;
    public static final int design_fab_elevation = 2131165303;
    public static final int notification_media_narrow_margin = 2131165597;
    public static final int abc_text_size_display_3_material = 2131165255;
    public static final int tooltip_horizontal_padding = 2131165627;
    public static final int notification_small_icon_size_as_large = 2131165601;
    public static final int design_navigation_item_horizontal_padding = 2131165312;
    public static final int mtrl_calendar_content_padding = 2131165467;
    public static final int mtrl_calendar_days_of_week_height = 2131165474;
    public static final int abc_dropdownitem_text_padding_left = 2131165231;
    public static final int cardview_default_radius = 2131165277;
    public static final int notification_top_pad = 2131165603;
    public static final int mtrl_high_ripple_hovered_alpha = 2131165540;
    public static final int mtrl_extended_fab_elevation = 2131165521;
    public static final int abc_dialog_list_padding_top_no_title = 2131165222;
    public static final int mtrl_high_ripple_pressed_alpha = 2131165541;
    /**
     * The value 2131165547 is distinct from mtrl_fab_min_touch_target (2131165535) and
     * mtrl_large_touch_target (2131165542). Three similarly named touch-target entries therefore
     * resolve to three separate resources.
     */
    public static final int mtrl_min_touch_target_size = 2131165547;
    public static final int mtrl_calendar_year_corner = 2131165500;
    public static final int abc_action_bar_content_inset_with_nav = 2131165190;
    public static final int abc_action_bar_content_inset_material = 2131165189;
    public static final int mtrl_calendar_header_text_padding = 2131165482;
    public static final int abc_action_button_min_width_overflow_material = 2131165204;
    public static final int abc_control_padding_material = 2131165215;
    public static final int abc_dialog_corner_radius_material = 2131165216;
    public static final int abc_dialog_fixed_width_minor = 2131165220;
    public static final int abc_dialog_min_width_minor = 2131165224;
    public static final int abc_dialog_padding_material = 2131165225;
    public static final int abc_dialog_title_divider_material = 2131165227;
    public static final int abc_disabled_alpha_material_light = 2131165229;
    public static final int abc_list_item_height_large_material = 2131165237;
    public static final int abc_seekbar_track_background_height_material = 2131165245;
    public static final int abc_text_size_button_material = 2131165251;
    public static final int abc_text_size_display_4_material = 2131165256;
    public static final int abc_text_size_headline_material = 2131165257;
    public static final int abc_text_size_menu_material = 2131165261;
    public static final int compat_button_padding_horizontal_material = 2131165280;
    public static final int design_bottom_navigation_item_min_width = 2131165295;
    public static final int design_bottom_sheet_elevation = 2131165299;
    public static final int design_snackbar_action_inline_max_width = 2131165317;
    public static final int design_snackbar_background_corner_radius = 2131165319;
    public static final int design_snackbar_elevation = 2131165320;
    public static final int design_snackbar_max_width = 2131165322;
    public static final int design_snackbar_padding_horizontal = 2131165324;
    public static final int design_snackbar_padding_vertical = 2131165325;
    public static final int design_snackbar_padding_vertical_2lines = 2131165326;
    public static final int design_tab_text_size = 2131165330;
    public static final int hint_alpha_material_dark = 2131165406;
    public static final int hint_pressed_alpha_material_light = 2131165409;
    /**
     * The two jz_ identifiers, 2131165414 here and 2131165415 for the _normal entry, come directly
     * after the item_touch_helper_ run that ends at 2131165413.
     */
    public static final int jz_start_button_w_h_fullscreen = 2131165414;
    public static final int jz_start_button_w_h_normal = 2131165415;
    public static final int material_text_view_test_line_height_override = 2131165424;
    /**
     * The four mtrl_alert_dialog_background_inset_ sides take 2131165425 to 2131165428 in the
     * order bottom, end, start, top, followed by picker_background_inset at 2131165429. A caller
     * that insets all four sides resolves each identifier separately.
     */
    public static final int mtrl_alert_dialog_background_inset_bottom = 2131165425;
    public static final int mtrl_alert_dialog_background_inset_end = 2131165426;
    public static final int mtrl_alert_dialog_background_inset_start = 2131165427;
    public static final int mtrl_alert_dialog_picker_background_inset = 2131165429;
    public static final int mtrl_badge_long_text_horizontal_padding = 2131165431;
    public static final int mtrl_badge_text_size = 2131165434;
    public static final int mtrl_btn_dialog_btn_min_width = 2131165443;
    public static final int mtrl_btn_disabled_elevation = 2131165444;
    public static final int mtrl_btn_elevation = 2131165446;
    public static final int mtrl_btn_pressed_z = 2131165457;
    public static final int mtrl_btn_z = 2131165463;
    public static final int mtrl_calendar_bottom_padding = 2131165466;
    public static final int mtrl_calendar_day_corner = 2131165468;
    public static final int mtrl_calendar_header_height_fullscreen = 2131165480;
    public static final int mtrl_calendar_maximum_default_fullscreen_minor_axis = 2131165486;
    public static final int mtrl_calendar_selection_text_baseline_to_top = 2131165496;
    public static final int mtrl_calendar_title_baseline_to_top = 2131165498;
    public static final int mtrl_calendar_year_vertical_padding = 2131165503;
    public static final int mtrl_calendar_year_width = 2131165504;
    public static final int mtrl_card_elevation = 2131165509;
    public static final int mtrl_exposed_dropdown_menu_popup_elevation = 2131165514;
    public static final int mtrl_exposed_dropdown_menu_popup_vertical_offset = 2131165515;
    public static final int mtrl_exposed_dropdown_menu_popup_vertical_padding = 2131165516;
    public static final int mtrl_extended_fab_corner_radius = 2131165518;
    public static final int mtrl_extended_fab_end_padding_icon = 2131165523;
    public static final int mtrl_extended_fab_icon_size = 2131165524;
    public static final int mtrl_extended_fab_icon_text_spacing = 2131165525;
    public static final int mtrl_extended_fab_min_height = 2131165526;
    public static final int mtrl_extended_fab_translation_z_base = 2131165531;
    public static final int mtrl_extended_fab_translation_z_hovered_focused = 2131165532;
    public static final int mtrl_extended_fab_translation_z_pressed = 2131165533;
    public static final int mtrl_high_ripple_default_alpha = 2131165538;
    public static final int mtrl_high_ripple_focused_alpha = 2131165539;
    public static final int mtrl_low_ripple_hovered_alpha = 2131165545;
    public static final int mtrl_low_ripple_pressed_alpha = 2131165546;
    public static final int mtrl_navigation_elevation = 2131165548;
    public static final int mtrl_navigation_item_horizontal_padding = 2131165549;
    public static final int mtrl_navigation_item_icon_padding = 2131165550;
    public static final int mtrl_navigation_item_icon_size = 2131165551;
    public static final int mtrl_navigation_item_shape_horizontal_margin = 2131165552;
    /**
     * The shape corner sizes sort as large (2131165554), medium (2131165555) and small
     * (2131165556). Their numeric order follows the names, not the size each name suggests.
     */
    public static final int mtrl_shape_corner_size_medium_component = 2131165555;
    public static final int mtrl_shape_corner_size_small_component = 2131165556;
    /**
     * Two snackbar groups exist side by side: design_snackbar_ identifiers from 2131165317 to
     * 2131165327, and mtrl_snackbar_ identifiers from 2131165567 to 2131165570, ending with this
     * margin. Look-alike pairs such as the two background_corner_radius entries resolve to
     * different resources.
     */
    public static final int mtrl_snackbar_margin = 2131165570;
    public static final int mtrl_textinput_box_label_cutout_padding = 2131165574;
    public static final int mtrl_textinput_box_stroke_width_default = 2131165575;
    public static final int mtrl_textinput_outline_box_expanded_padding = 2131165579;
    public static final int mtrl_textinput_start_icon_margin_end = 2131165580;
    public static final int notification_content_margin_start = 2131165593;
    /**
     * This is the last field. With notification_content_margin_start (2131165593) above it, it
     * belongs to a consecutive run of fifteen notification_ values, 2131165590 to 2131165604,
     * whose members are scattered through the file.
     */
    public static final int notification_large_icon_width = 2131165595;

    /**
     * The constructor is private and is never called inside the class, so no R$dimen instance is
     * created here. All use goes through the static fields.
     */
    private R$dimen() {}
}
