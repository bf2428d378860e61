package com.alipay.zoloz.cloud;

public final class R {

    private R() {
    }

    public static final class anim {

        private anim() {
        }

        public static final int anim_corner_breath = 0x7f01000c;

        public static final int anim_corner_gone = 0x7f01000d;

        public static final int anim_garfield_shake = 0x7f01000e;

        public static final int anim_progress_cover = 0x7f01000f;

        public static final int anim_progress_scale_to_normal = 0x7f010010;
    }

    public static final class attr {

        private attr() {
        }

        public static final int barrierAllowsGoneWidgets = 0x7f04005e;

        public static final int barrierDirection = 0x7f04005f;

        public static final int bio_background_color = 0x7f04006e;

        public static final int bio_color_bg_width = 0x7f04006f;

        public static final int bio_end_angle = 0x7f040070;

        public static final int bio_max = 0x7f040071;

        public static final int bio_progress_shader = 0x7f040072;

        public static final int bio_round_color = 0x7f040073;

        public static final int bio_round_progress_color = 0x7f040074;

        public static final int bio_round_width = 0x7f040075;

        public static final int bio_start_angle = 0x7f040076;

        public static final int bio_style = 0x7f040077;

        public static final int bio_text_color = 0x7f040078;

        public static final int bio_text_is_displayable = 0x7f040079;

        public static final int bio_text_size = 0x7f04007a;

        public static final int chainUseRtl = 0x7f0400a8;

        public static final int constraintSet = 0x7f0400f7;

        public static final int constraint_referenced_ids = 0x7f0400fa;

        public static final int content = 0x7f0400fc;

        public static final int layout_constrainedHeight = 0x7f04022d;

        public static final int layout_constrainedWidth = 0x7f04022e;

        public static final int layout_constraintBaseline_creator = 0x7f04022f;

        public static final int layout_constraintBaseline_toBaselineOf = 0x7f040230;

        public static final int layout_constraintBottom_creator = 0x7f040231;

        public static final int layout_constraintBottom_toBottomOf = 0x7f040232;

        public static final int layout_constraintBottom_toTopOf = 0x7f040233;

        public static final int layout_constraintCircle = 0x7f040234;

        public static final int layout_constraintCircleAngle = 0x7f040235;

        public static final int layout_constraintCircleRadius = 0x7f040236;

        public static final int layout_constraintDimensionRatio = 0x7f040237;

        public static final int layout_constraintEnd_toEndOf = 0x7f040238;

        public static final int layout_constraintEnd_toStartOf = 0x7f040239;

        public static final int layout_constraintGuide_begin = 0x7f04023a;

        public static final int layout_constraintGuide_end = 0x7f04023b;

        public static final int layout_constraintGuide_percent = 0x7f04023c;

        public static final int layout_constraintHeight_default = 0x7f04023d;

        public static final int layout_constraintHeight_max = 0x7f04023e;

        public static final int layout_constraintHeight_min = 0x7f04023f;

        public static final int layout_constraintHeight_percent = 0x7f040240;

        public static final int layout_constraintHorizontal_bias = 0x7f040241;

        public static final int layout_constraintHorizontal_chainStyle = 0x7f040242;

        public static final int layout_constraintHorizontal_weight = 0x7f040243;

        public static final int layout_constraintLeft_creator = 0x7f040244;

        public static final int layout_constraintLeft_toLeftOf = 0x7f040245;

        public static final int layout_constraintLeft_toRightOf = 0x7f040246;

        public static final int layout_constraintRight_creator = 0x7f040247;

        public static final int layout_constraintRight_toLeftOf = 0x7f040248;

        public static final int layout_constraintRight_toRightOf = 0x7f040249;

        public static final int layout_constraintStart_toEndOf = 0x7f04024a;

        public static final int layout_constraintStart_toStartOf = 0x7f04024b;

        public static final int layout_constraintTop_creator = 0x7f04024d;

        public static final int layout_constraintTop_toBottomOf = 0x7f04024e;

        public static final int layout_constraintTop_toTopOf = 0x7f04024f;

        public static final int layout_constraintVertical_bias = 0x7f040250;

        public static final int layout_constraintVertical_chainStyle = 0x7f040251;

        public static final int layout_constraintVertical_weight = 0x7f040252;

        public static final int layout_constraintWidth_default = 0x7f040253;

        public static final int layout_constraintWidth_max = 0x7f040254;

        public static final int layout_constraintWidth_min = 0x7f040255;

        public static final int layout_constraintWidth_percent = 0x7f040256;

        public static final int layout_editor_absoluteX = 0x7f040258;

        public static final int layout_editor_absoluteY = 0x7f040259;

        public static final int layout_goneMarginBottom = 0x7f04025a;

        public static final int layout_goneMarginEnd = 0x7f04025b;

        public static final int layout_goneMarginLeft = 0x7f04025c;

        public static final int layout_goneMarginRight = 0x7f04025d;

        public static final int layout_goneMarginStart = 0x7f04025e;

        public static final int layout_goneMarginTop = 0x7f04025f;

        public static final int layout_optimizationLevel = 0x7f040263;

        public static final int toyger_leftButtonIcon = 0x7f040493;

        public static final int toyger_leftText = 0x7f040494;

        public static final int toyger_rightButtonIcon = 0x7f040495;

        public static final int toyger_rightText = 0x7f040496;

        public static final int toyger_showBackButton = 0x7f040497;

        public static final int toyger_showSoundButton = 0x7f040498;

        public static final int toyger_titleText = 0x7f040499;

        public static final int toyger_title_color = 0x7f04049a;

        public static final int zface_background_color = 0x7f040502;

        public static final int zface_color_bg_width = 0x7f040503;

        public static final int zface_end_angle = 0x7f040504;

        public static final int zface_max = 0x7f040505;

        public static final int zface_progress_shader = 0x7f040506;

        public static final int zface_round_color = 0x7f040507;

        public static final int zface_round_progress_color = 0x7f040508;

        public static final int zface_round_width = 0x7f040509;

        public static final int zface_start_angle = 0x7f04050a;

        public static final int zface_style = 0x7f04050b;

        public static final int zface_text_color = 0x7f04050c;

        public static final int zface_text_is_displayable = 0x7f04050d;

        public static final int zface_text_size = 0x7f04050e;
    }

    public static final class color {

        private color() {
        }

        public static final int capture_ing_mask = 0x7f06008d;

        public static final int face_eye_loading_page_background = 0x7f060115;

        public static final int toyger_C_white = 0x7f0601d0;

        public static final int toyger_alpha40white = 0x7f0601d1;

        public static final int toyger_circle_detecting_page_background = 0x7f0601d2;

        public static final int toyger_circle_top_tip = 0x7f0601d3;

        public static final int toyger_transparent = 0x7f0601d4;

        public static final int toyger_white = 0x7f0601d5;
    }

    public static final class dimen {

        private dimen() {
        }

        public static final int face_eye_circle_bottom_image_layout_height = 0x7f0700be;

        public static final int face_eye_circle_bottom_image_layout_width = 0x7f0700bf;

        public static final int face_eye_circle_bottom_left_text_size = 0x7f0700c0;

        public static final int face_eye_circle_bottom_right_margin_right = 0x7f0700c1;

        public static final int face_eye_circle_bottom_right_text_size = 0x7f0700c2;

        public static final int face_eye_circle_framelayout_margin_top = 0x7f0700c3;

        public static final int face_eye_circle_top_tip_margin_top = 0x7f0700c4;

        public static final int general_dialog_btn_divide = 0x7f0700c9;

        public static final int general_dialog_btn_height = 0x7f0700ca;

        public static final int general_dialog_btn_margin_left = 0x7f0700cb;

        public static final int general_dialog_btn_margin_top = 0x7f0700cc;

        public static final int general_dialog_btn_text_size = 0x7f0700cd;

        public static final int general_dialog_close_btn = 0x7f0700ce;

        public static final int general_dialog_close_btn_margin_top = 0x7f0700cf;

        public static final int general_dialog_count_margin_top = 0x7f0700d0;

        public static final int general_dialog_count_size = 0x7f0700d1;

        public static final int general_dialog_protocal_size = 0x7f0700d2;

        public static final int general_dialog_subtitle_margin_top = 0x7f0700d3;

        public static final int general_dialog_subtitle_size = 0x7f0700d4;

        public static final int general_dialog_title_margin_top = 0x7f0700d5;

        public static final int general_dialog_title_size = 0x7f0700d6;

        public static final int other_verify_text_size = 0x7f0701a5;

        public static final int toyger_circle_round_processbar_layout_height = 0x7f0701c2;

        public static final int toyger_circle_round_processbar_layout_width = 0x7f0701c3;

        public static final int toyger_circle_round_processbar_margin_top = 0x7f0701c4;

        public static final int toyger_circle_round_width = 0x7f0701c5;

        public static final int toyger_circle_surfaceview_layout_height = 0x7f0701c6;

        public static final int toyger_circle_surfaceview_layout_width = 0x7f0701c7;

        public static final int toyger_title_bar_icon_height = 0x7f0701c8;

        public static final int toyger_title_bar_icon_width = 0x7f0701c9;

        public static final int tv_brand_text_size = 0x7f0701cc;

        public static final int zoloz_back_progress_height = 0x7f0701cf;

        public static final int zoloz_back_progress_width = 0x7f0701d0;

        public static final int zoloz_container_height = 0x7f0701d1;

        public static final int zoloz_container_margin_top = 0x7f0701d2;

        public static final int zoloz_container_width = 0x7f0701d3;
    }

    public static final class drawable {

        private drawable() {
        }

        public static final int bio_dialog_loading_anim_progress = 0x7f080475;

        public static final int bio_processing = 0x7f080476;

        public static final int capture_ing = 0x7f08048b;

        public static final int circle_bg = 0x7f0804bc;

        public static final int faceregion = 0x7f080c08;

        public static final int garfield_corner_white = 0x7f080c2e;

        public static final int garfield_dialog_bg = 0x7f080c2f;

        public static final int garfield_dialog_icon = 0x7f080c30;

        public static final int garfield_face_bg = 0x7f080c31;

        public static final int garfield_face_small = 0x7f080c32;

        public static final int general_dialog_white_bg = 0x7f080c34;

        public static final int toyger_loginment_level_list_sound = 0x7f0813ce;

        public static final int toyger_title_bar_cancel = 0x7f0813cf;

        public static final int toyger_title_bar_sound = 0x7f0813d0;

        public static final int toyger_title_bar_sound_close = 0x7f0813d1;

        public static final int toyger_title_bar_text_back_color = 0x7f0813d2;

        public static final int zface_circle_bg = 0x7f081475;

        public static final int zoloz_logo = 0x7f081476;

        public static final int zoloz_logo_garfield = 0x7f081477;

        public static final int zoloz_logo_garfield_blue = 0x7f081478;
    }

    public static final class id {

        private id() {
        }

        public static final int FILL = 0x7f0a000a;

        public static final int STROKE = 0x7f0a001a;

        public static final int ZFACE_FILL = 0x7f0a0024;

        public static final int ZFACE_STROKE = 0x7f0a0025;

        public static final int barrier = 0x7f0a011f;

        public static final int bio_framework_container = 0x7f0a0142;

        public static final int bottom = 0x7f0a0151;

        public static final int btn_x = 0x7f0a0189;

        public static final int button_area = 0x7f0a018f;

        public static final int chains = 0x7f0a01be;

        public static final int count = 0x7f0a034f;

        public static final int dialog_view = 0x7f0a03e1;

        public static final int dimensions = 0x7f0a03ed;

        public static final int direct = 0x7f0a03ee;

        public static final int end = 0x7f0a0484;

        public static final int face_circle_algothm_info = 0x7f0a04cd;

        public static final int face_circle_face_distance = 0x7f0a04ce;

        public static final int face_circle_face_gaussian = 0x7f0a04cf;

        public static final int face_circle_face_id = 0x7f0a04d0;

        public static final int face_circle_face_integrity = 0x7f0a04d1;

        public static final int face_circle_face_left_eye_occlusion = 0x7f0a04d2;

        public static final int face_circle_face_light = 0x7f0a04d3;

        public static final int face_circle_face_live_score = 0x7f0a04d4;

        public static final int face_circle_face_motion = 0x7f0a04d5;

        public static final int face_circle_face_pitch = 0x7f0a04d6;

        public static final int face_circle_face_quality = 0x7f0a04d7;

        public static final int face_circle_face_rectWidth = 0x7f0a04d8;

        public static final int face_circle_face_right_eye_occlusion = 0x7f0a04d9;

        public static final int face_circle_face_yaw = 0x7f0a04da;

        public static final int face_circle_has_face = 0x7f0a04db;

        public static final int face_circle_nav_webView = 0x7f0a04dc;

        public static final int face_circle_reset = 0x7f0a04dd;

        public static final int face_eye_circle_bottom_container = 0x7f0a04de;

        public static final int face_eye_circle_bottom_image = 0x7f0a04df;

        public static final int face_eye_circle_bottom_left = 0x7f0a04e0;

        public static final int face_eye_circle_bottom_left_protocol = 0x7f0a04e1;

        public static final int face_eye_circle_bottom_right = 0x7f0a04e2;

        public static final int face_eye_circle_bottom_tip = 0x7f0a04e3;

        public static final int face_eye_circle_framelayout = 0x7f0a04e4;

        public static final int face_eye_circle_guassian_background = 0x7f0a04e5;

        public static final int face_eye_circle_mask = 0x7f0a04e6;

        public static final int face_eye_circle_titlebar = 0x7f0a04e7;

        public static final int face_eye_circle_top_tip = 0x7f0a04e8;

        public static final int face_eye_loading_page = 0x7f0a04e9;

        public static final int face_eye_other_verify = 0x7f0a04ea;

        public static final int face_eye_top_tip = 0x7f0a04eb;

        public static final int face_eye_upload_info_stub = 0x7f0a04ec;

        public static final int garfield_corner = 0x7f0a056c;

        public static final int garfield_dialog_icon = 0x7f0a056d;

        public static final int garfield_dialog_layout = 0x7f0a056e;

        public static final int garfield_face = 0x7f0a056f;

        public static final int garfield_scene_text = 0x7f0a0570;

        public static final int gone = 0x7f0a05bf;

        public static final int horizontal_divider = 0x7f0a0627;

        public static final int invisible = 0x7f0a06d1;

        public static final int left = 0x7f0a071d;

        public static final int none = 0x7f0a08fb;

        public static final int packed = 0x7f0a0941;

        public static final int parent = 0x7f0a0998;

        public static final int percent = 0x7f0a09b6;

        public static final int protocol = 0x7f0a0a00;

        public static final int reg_req_code_gif_view = 0x7f0a0a59;

        public static final int right = 0x7f0a0a89;

        public static final int simple_face_preview = 0x7f0a0bed;

        public static final int simple_process_text = 0x7f0a0bee;

        public static final int smile_machine_code = 0x7f0a0c00;

        public static final int smile_version_name = 0x7f0a0c01;

        public static final int spread = 0x7f0a0c28;

        public static final int spread_inside = 0x7f0a0c29;

        public static final int standard = 0x7f0a0c49;

        public static final int start = 0x7f0a0c50;

        public static final int title_bar_back_button = 0x7f0a0d23;

        public static final int title_bar_sound_button = 0x7f0a0d24;

        public static final int title_bar_title = 0x7f0a0d25;

        public static final int title_bar_title_second = 0x7f0a0d26;

        public static final int title_bar_top_ll = 0x7f0a0d27;

        public static final int top = 0x7f0a0d6f;

        public static final int toyger_circle_detecting_page = 0x7f0a0d7d;

        public static final int toyger_circle_pattern_component = 0x7f0a0d7e;

        public static final int toyger_circle_pattern_upload_info = 0x7f0a0d7f;

        public static final int toyger_circle_round_inner = 0x7f0a0d80;

        public static final int toyger_circle_round_outer_bak = 0x7f0a0d81;

        public static final int toyger_circle_round_processbar = 0x7f0a0d82;

        public static final int toyger_circle_surfaceview = 0x7f0a0d83;

        public static final int toyger_garfield_dialog_btn_divide = 0x7f0a0d84;

        public static final int toyger_general_dialog_btn_cancel = 0x7f0a0d85;

        public static final int toyger_general_dialog_btn_cancel_center = 0x7f0a0d86;

        public static final int toyger_general_dialog_btn_confirm = 0x7f0a0d87;

        public static final int toyger_general_dialog_buttons = 0x7f0a0d88;

        public static final int toyger_general_dialog_content = 0x7f0a0d89;

        public static final int toyger_general_dialog_content_sub_title = 0x7f0a0d8a;

        public static final int toyger_general_dialog_content_title = 0x7f0a0d8b;

        public static final int toyger_general_dialog_protocol = 0x7f0a0d8c;

        public static final int tv_brand = 0x7f0a0db3;

        public static final int wrap = 0x7f0a0ead;

        public static final int zoloz_back_progress = 0x7f0a0eca;

        public static final int zoloz_container = 0x7f0a0ecb;

        public static final int zoloz_progress_container = 0x7f0a0ecc;

        public static final int zoloz_progress_done_container = 0x7f0a0ecd;
    }

    public static final class layout {

        private layout() {
        }

        public static final int bio_algorithm_info = 0x7f0d00c6;

        public static final int bio_dialog_loading_layout = 0x7f0d00c7;

        public static final int bio_framework_main = 0x7f0d00c8;

        public static final int toyger_circle_navigate = 0x7f0d02f0;

        public static final int toyger_circle_pattern = 0x7f0d02f1;

        public static final int toyger_circle_pattern_component = 0x7f0d02f2;

        public static final int toyger_circle_title_bar = 0x7f0d02f3;

        public static final int toyger_garfield_dialog = 0x7f0d02f4;

        public static final int toyger_garfield_pattern_component = 0x7f0d02f5;

        public static final int toyger_general_dialog = 0x7f0d02f6;

        public static final int toyger_loading_pattern = 0x7f0d02f7;

        public static final int toyger_loading_pattern_info = 0x7f0d02f8;
    }

    public static final class string {

        private string() {
        }

        public static final int bottom_tip = 0x7f1200bb;

        public static final int face_eye_other_auth = 0x7f120259;

        public static final int face_eye_other_verify = 0x7f12025a;

        public static final int face_eye_protocol_left = 0x7f12025b;

        public static final int face_eye_protocol_left_protocol = 0x7f12025c;

        public static final int face_eye_protocol_right = 0x7f12025d;

        public static final int garfieldSceneText = 0x7f1202aa;

        public static final int second = 0x7f12066d;

        public static final int topText = 0x7f1207d3;

        public static final int topText_bad_brightness = 0x7f1207d4;

        public static final int topText_bad_eye_openness = 0x7f1207d5;

        public static final int topText_bad_pitch = 0x7f1207d6;

        public static final int topText_bad_quality = 0x7f1207d7;

        public static final int topText_bad_yaw = 0x7f1207d8;

        public static final int topText_blink_openness = 0x7f1207d9;

        public static final int topText_distance_too_close = 0x7f1207da;

        public static final int topText_distance_too_far = 0x7f1207db;

        public static final int topText_face_not_in_center = 0x7f1207dc;

        public static final int topText_is_blur = 0x7f1207dd;

        public static final int topText_is_moving = 0x7f1207de;

        public static final int topText_no_face = 0x7f1207df;

        public static final int topText_stack_time = 0x7f1207e0;

        public static final int top_tip_blink = 0x7f1207e1;

        public static final int top_tip_normal = 0x7f1207e2;

        public static final int toyger_titlebar_back = 0x7f1207e6;

        public static final int toyger_titlebar_sound_switch = 0x7f1207e7;

        public static final int zface_detect_camera_unconnect_ok_text = 0x7f1208ba;

        public static final int zface_detect_camera_unconnect_text_default = 0x7f1208bb;

        public static final int zface_detect_camera_unconnect_title = 0x7f1208bc;

        public static final int zface_detect_dialog_btn_cancel = 0x7f1208bd;

        public static final int zface_detect_dialog_btn_exit = 0x7f1208be;

        public static final int zface_detect_dialog_btn_ok = 0x7f1208bf;

        public static final int zface_detect_dialog_btn_sure = 0x7f1208c0;

        public static final int zface_detect_dialog_camera_init_error_msg = 0x7f1208c1;

        public static final int zface_detect_dialog_close_msg = 0x7f1208c2;

        public static final int zface_detect_dialog_close_title = 0x7f1208c3;

        public static final int zface_detect_dialog_face_operation_error_text = 0x7f1208c4;

        public static final int zface_detect_dialog_first_login = 0x7f1208c5;

        public static final int zface_detect_dialog_first_login_cancel = 0x7f1208c6;

        public static final int zface_detect_dialog_first_login_confirm = 0x7f1208c7;

        public static final int zface_detect_dialog_interrupt_error = 0x7f1208c8;

        public static final int zface_detect_dialog_network_error_default = 0x7f1208c9;

        public static final int zface_detect_dialog_over_max_time = 0x7f1208ca;

        public static final int zface_detect_dialog_over_max_time_msg = 0x7f1208cb;

        public static final int zface_detect_dialog_pose_msg = 0x7f1208cc;

        public static final int zface_detect_dialog_timeout_error = 0x7f1208cd;

        public static final int zface_detect_dialog_unsurpport_msg = 0x7f1208ce;

        public static final int zface_loginment_dialog_btn_retry = 0x7f1208cf;

        public static final int zface_loginment_dialog_error_version_msg = 0x7f1208d0;

        public static final int zface_loginment_dialog_error_version_msg2 = 0x7f1208d1;

        public static final int zface_processing = 0x7f1208d2;

        public static final int zoloz_branding_cloud = 0x7f1208d9;
    }

    public static final class style {

        private style() {
        }

        public static final int FaceNoAnimation = 0x7f13010d;

        public static final int FaceNoAnimationTheme = 0x7f13010e;

        public static final int FaceTranslucentNoAnimationTheme = 0x7f13010f;

        public static final int LoadingDialog = 0x7f130113;

        public static final int toyger_general_dialog_style = 0x7f130307;

        public static final int toyger_text_20 = 0x7f130308;

        public static final int toyger_text_28 = 0x7f130309;
    }
}
