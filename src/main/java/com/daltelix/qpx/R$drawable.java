/*
 * Gives each drawable resource name a fixed integer ID as a compile-time constant, so code can
 * name an image, shape or animation by field instead of by a bare number. It has no behaviour and
 * no mutable state: every member is a static final int, and the only constructor is private, so
 * nothing is created or called at run time. The values form one unbroken run from 0x7f070060 to
 * 0x7f0701d1, one per field in alphabetical field order, giving 370 distinct IDs. Each value must
 * match the drawable table packaged with the app, because the platform looks resources up by these
 * numbers and never by the field names.
 */
package com.daltelix.qpx;

/**
 * The class is final and has only static members, so it acts purely as a namespace for constants.
 * Every field is a constant variable, so javac copies its value into each class that reads it.
 * Such a read does not even start initialization of this class. The copying means that if a number
 * here changes, callers compiled earlier keep the old number until they are rebuilt as well, and a
 * mismatch between the two shows up as the wrong picture or a missing resource.
 */
public final class R$drawable {
    /**
     * Each ID packs three parts as 0xPPTTEEEE under the Android resource ID scheme: 0x7f is the
     * application package, 0x07 is a type byte shared by every field in this class, and the low 16
     * bits are the entry index. Here 0x7f070060 gives entry 0x0060, which is 96. Any field's entry
     * is 96 plus its position counted from this first field, so the tenth field below is 96 + 9 =
     * 105, written 0x69.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 0x7f070060;
    public static final int abc_action_bar_item_background_material = 0x7f070061;
    public static final int abc_btn_borderless_material = 0x7f070062;
    public static final int abc_btn_check_material = 0x7f070063;
    public static final int abc_btn_check_material_anim = 0x7f070064;
    public static final int abc_btn_check_to_on_mtrl_000 = 0x7f070065;
    public static final int abc_btn_check_to_on_mtrl_015 = 0x7f070066;
    public static final int abc_btn_colored_material = 0x7f070067;
    public static final int abc_btn_default_mtrl_shape = 0x7f070068;
    public static final int abc_btn_radio_material = 0x7f070069;
    public static final int abc_btn_radio_material_anim = 0x7f07006a;
    public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f07006b;
    public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f07006c;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f07006d;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f07006e;
    public static final int abc_cab_background_internal_bg = 0x7f07006f;
    public static final int abc_cab_background_top_material = 0x7f070070;
    public static final int abc_cab_background_top_mtrl_alpha = 0x7f070071;
    public static final int abc_control_background_material = 0x7f070072;
    public static final int abc_dialog_material_background = 0x7f070073;
    public static final int abc_edit_text_material = 0x7f070074;
    public static final int abc_ic_ab_back_material = 0x7f070075;
    public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f070076;
    public static final int abc_ic_clear_material = 0x7f070077;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f070078;
    public static final int abc_ic_go_search_api_material = 0x7f070079;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f07007a;
    public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f07007b;
    public static final int abc_ic_menu_overflow_material = 0x7f07007c;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f07007d;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f07007e;
    public static final int abc_ic_menu_share_mtrl_alpha = 0x7f07007f;
    public static final int abc_ic_search_api_material = 0x7f070080;
    public static final int abc_ic_voice_search_api_material = 0x7f070081;
    public static final int abc_item_background_holo_dark = 0x7f070082;
    public static final int abc_item_background_holo_light = 0x7f070083;
    public static final int abc_list_divider_material = 0x7f070084;
    public static final int abc_list_divider_mtrl_alpha = 0x7f070085;
    public static final int abc_list_focused_holo = 0x7f070086;
    public static final int abc_list_longpressed_holo = 0x7f070087;
    public static final int abc_list_pressed_holo_dark = 0x7f070088;
    public static final int abc_list_pressed_holo_light = 0x7f070089;
    public static final int abc_list_selector_background_transition_holo_dark = 0x7f07008a;
    public static final int abc_list_selector_background_transition_holo_light = 0x7f07008b;
    public static final int abc_list_selector_disabled_holo_dark = 0x7f07008c;
    public static final int abc_list_selector_disabled_holo_light = 0x7f07008d;
    public static final int abc_list_selector_holo_dark = 0x7f07008e;
    public static final int abc_list_selector_holo_light = 0x7f07008f;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f070090;
    public static final int abc_popup_background_mtrl_mult = 0x7f070091;
    public static final int abc_ratingbar_indicator_material = 0x7f070092;
    public static final int abc_ratingbar_material = 0x7f070093;
    public static final int abc_ratingbar_small_material = 0x7f070094;
    public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f070095;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f070096;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f070097;
    public static final int abc_scrubber_primary_mtrl_alpha = 0x7f070098;
    public static final int abc_scrubber_track_mtrl_alpha = 0x7f070099;
    public static final int abc_seekbar_thumb_material = 0x7f07009a;
    public static final int abc_seekbar_tick_mark_material = 0x7f07009b;
    public static final int abc_seekbar_track_material = 0x7f07009c;
    public static final int abc_spinner_mtrl_am_alpha = 0x7f07009d;
    public static final int abc_spinner_textfield_background_material = 0x7f07009e;
    /**
     * Entries that differ by only a word still get their own IDs: the full star is 0x9f (159) and
     * the half star 0xa0 (160). Code that picks one by adding to the other, instead of naming the
     * field, depends on this exact ordering and breaks if entries are inserted between or before
     * them.
     */
    public static final int abc_star_black_48dp = 0x7f07009f;
    public static final int abc_star_half_black_48dp = 0x7f0700a0;
    public static final int abc_switch_thumb_material = 0x7f0700a1;
    public static final int abc_switch_track_mtrl_alpha = 0x7f0700a2;
    public static final int abc_tab_indicator_material = 0x7f0700a3;
    public static final int abc_tab_indicator_mtrl_alpha = 0x7f0700a4;
    public static final int abc_text_cursor_material = 0x7f0700a5;
    public static final int abc_text_select_handle_left_mtrl = 0x7f0700a6;
    public static final int abc_text_select_handle_middle_mtrl = 0x7f0700a7;
    public static final int abc_text_select_handle_right_mtrl = 0x7f0700a8;
    public static final int abc_textfield_activated_mtrl_alpha = 0x7f0700a9;
    public static final int abc_textfield_default_mtrl_alpha = 0x7f0700aa;
    public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f0700ab;
    public static final int abc_textfield_search_default_mtrl_alpha = 0x7f0700ac;
    public static final int abc_textfield_search_material = 0x7f0700ad;
    public static final int abc_vector_test = 0x7f0700ae;
    /**
     * The two entries starting with avd are 0xaf (175) and 0xb0 (176). They follow the last abc
     * entry at 0xae (174) with no gap, because names are sorted character by character and "ab"
     * comes before "av".
     */
    public static final int avd_hide_password = 0x7f0700af;
    public static final int avd_show_password = 0x7f0700b0;
    /**
     * Starting here, 90 consecutive fields share one prefix and run from entry 0xb1 (177) through
     * 0x10a (266) on the last of them. 0x10a − 0xb1 + 1 = 90, so the block has no holes. Code
     * binds to each field by its exact spelling, so renaming one here without the matching
     * resource would separate the name from the packaged image.
     */
    public static final int bipai_acknzjb35 = 0x7f0700b1;
    public static final int bipai_aswaxn13 = 0x7f0700b2;
    public static final int bipai_bdqqpxb49 = 0x7f0700b3;
    public static final int bipai_bhybhe4 = 0x7f0700b4;
    public static final int bipai_blpbnnc65 = 0x7f0700b5;
    public static final int bipai_bwlhlbd79 = 0x7f0700b6;
    public static final int bipai_cnfyeo14 = 0x7f0700b7;
    public static final int bipai_cyysud3 = 0x7f0700b8;
    public static final int bipai_deaoomb38 = 0x7f0700b9;
    public static final int bipai_djuxnt19 = 0x7f0700ba;
    public static final int bipai_dvdftmc64 = 0x7f0700bb;
    public static final int bipai_efktplc63 = 0x7f0700bc;
    public static final int bipai_etbkwic60 = 0x7f0700bd;
    public static final int bipai_fjrghdc55 = 0x7f0700be;
    public static final int bipai_fjwxeyc76 = 0x7f0700bf;
    public static final int bipai_fmtamec56 = 0x7f0700c0;
    public static final int bipai_gavipzb51 = 0x7f0700c1;
    public static final int bipai_hpdnarc69 = 0x7f0700c2;
    public static final int bipai_hwcvagd84 = 0x7f0700c3;
    public static final int bipai_icjgepc67 = 0x7f0700c4;
    public static final int bipai_ilzxvzc77 = 0x7f0700c5;
    public static final int bipai_jbgknx23 = 0x7f0700c6;
    public static final int bipai_jdmoecd80 = 0x7f0700c7;
    public static final int bipai_jfmdgk10 = 0x7f0700c8;
    public static final int bipai_jzbrum12 = 0x7f0700c9;
    public static final int bipai_jzdlmcb28 = 0x7f0700ca;
    public static final int bipai_kdgfapb41 = 0x7f0700cb;
    public static final int bipai_kjzruc2 = 0x7f0700cc;
    public static final int bipai_koijrwb48 = 0x7f0700cd;
    public static final int bipai_kpyordb29 = 0x7f0700ce;
    public static final int bipai_kvvrop15 = 0x7f0700cf;
    public static final int bipai_kzkkeeb30 = 0x7f0700d0;
    public static final int bipai_lbczblb37 = 0x7f0700d1;
    public static final int bipai_lcrhekd88 = 0x7f0700d2;
    public static final int bipai_llwwfrb43 = 0x7f0700d3;
    public static final int bipai_lodgfl11 = 0x7f0700d4;
    public static final int bipai_lpwjaz25 = 0x7f0700d5;
    public static final int bipai_lpysdsc70 = 0x7f0700d6;
    public static final int bipai_lpzfchc59 = 0x7f0700d7;
    public static final int bipai_lqbxbtb45 = 0x7f0700d8;
    public static final int bipai_lzqjmbc53 = 0x7f0700d9;
    public static final int bipai_mivxqkb36 = 0x7f0700da;
    public static final int bipai_mrxuuu20 = 0x7f0700db;
    public static final int bipai_mvsjrsb44 = 0x7f0700dc;
    public static final int bipai_nfpegnb39 = 0x7f0700dd;
    public static final int bipai_nhkeiob40 = 0x7f0700de;
    public static final int bipai_npsxrv21 = 0x7f0700df;
    public static final int bipai_oodqdab26 = 0x7f0700e0;
    public static final int bipai_owshrgc58 = 0x7f0700e1;
    public static final int bipai_phuoefb31 = 0x7f0700e2;
    public static final int bipai_pjntxkc62 = 0x7f0700e3;
    public static final int bipai_pjsulb1 = 0x7f0700e4;
    public static final int bipai_pqihuj9 = 0x7f0700e5;
    public static final int bipai_qlhjlq16 = 0x7f0700e6;
    public static final int bipai_qrkyryb50 = 0x7f0700e7;
    public static final int bipai_qswised82 = 0x7f0700e8;
    public static final int bipai_rbsyqi8 = 0x7f0700e9;
    public static final int bipai_rbuzfqb42 = 0x7f0700ea;
    public static final int bipai_reurohd85 = 0x7f0700eb;
    public static final int bipai_rlseeib34 = 0x7f0700ec;
    public static final int bipai_rqalotc71 = 0x7f0700ed;
    public static final int bipai_rrachcc54 = 0x7f0700ee;
    public static final int bipai_sedfzuc72 = 0x7f0700ef;
    public static final int bipai_stspydd81 = 0x7f0700f0;
    public static final int bipai_szddpr17 = 0x7f0700f1;
    public static final int bipai_tdbgeld89 = 0x7f0700f2;
    public static final int bipai_tieuyhb33 = 0x7f0700f3;
    public static final int bipai_topoxad78 = 0x7f0700f4;
    public static final int bipai_ttkrmg6 = 0x7f0700f5;
    public static final int bipai_tzmtkoc66 = 0x7f0700f6;
    public static final int bipai_uevfsw22 = 0x7f0700f7;
    public static final int bipai_upkpovc73 = 0x7f0700f8;
    public static final int bipai_uxjmka0 = 0x7f0700f9;
    public static final int bipai_vtuyabb27 = 0x7f0700fa;
    public static final int bipai_waklxh7 = 0x7f0700fb;
    public static final int bipai_wmpnygb32 = 0x7f0700fc;
    public static final int bipai_wnbzoid86 = 0x7f0700fd;
    public static final int bipai_wumfsqc68 = 0x7f0700fe;
    public static final int bipai_wwhqks18 = 0x7f0700ff;
    public static final int bipai_xfpnqxc75 = 0x7f070100;
    public static final int bipai_xfsmgf5 = 0x7f070101;
    public static final int bipai_xhrlmjd87 = 0x7f070102;
    public static final int bipai_xllamac52 = 0x7f070103;
    public static final int bipai_xmyydy24 = 0x7f070104;
    public static final int bipai_xpxorwc74 = 0x7f070105;
    public static final int bipai_yguanub46 = 0x7f070106;
    public static final int bipai_yxxmivb47 = 0x7f070107;
    public static final int bipai_zacuqfd83 = 0x7f070108;
    public static final int bipai_ztkzifc57 = 0x7f070109;
    public static final int bipai_zxnqzjc61 = 0x7f07010a;
    /**
     * After the 90-field block the sequence continues at 0x10b (267), exactly one past 0x10a. No
     * spare indices are left between groups, so the numbers alone give no sign of where one group
     * of names ends and the next begins.
     */
    public static final int btn_checkbox_checked_mtrl = 0x7f07010b;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f07010c;
    public static final int btn_checkbox_unchecked_mtrl = 0x7f07010d;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f07010e;
    public static final int btn_radio_off_mtrl = 0x7f07010f;
    public static final int btn_radio_off_to_on_mtrl_animation = 0x7f070110;
    public static final int btn_radio_on_mtrl = 0x7f070111;
    public static final int btn_radio_on_to_off_mtrl_animation = 0x7f070112;
    /**
     * The nineteen entries from here through the line ending in light_normal_background occupy
     * 0x113 to 0x125 (275 to 293). Each combination of icon or text, dark or light, and focused,
     * normal, background or disabled has its own ID, so switching a state means choosing a
     * different field, not deriving one value from another.
     */
    public static final int common_full_open_on_phone = 0x7f070113;
    public static final int common_google_signin_btn_icon_dark = 0x7f070114;
    public static final int common_google_signin_btn_icon_dark_focused = 0x7f070115;
    public static final int common_google_signin_btn_icon_dark_normal = 0x7f070116;
    public static final int common_google_signin_btn_icon_dark_normal_background = 0x7f070117;
    public static final int common_google_signin_btn_icon_disabled = 0x7f070118;
    public static final int common_google_signin_btn_icon_light = 0x7f070119;
    public static final int common_google_signin_btn_icon_light_focused = 0x7f07011a;
    public static final int common_google_signin_btn_icon_light_normal = 0x7f07011b;
    public static final int common_google_signin_btn_icon_light_normal_background = 0x7f07011c;
    public static final int common_google_signin_btn_text_dark = 0x7f07011d;
    public static final int common_google_signin_btn_text_dark_focused = 0x7f07011e;
    public static final int common_google_signin_btn_text_dark_normal = 0x7f07011f;
    public static final int common_google_signin_btn_text_dark_normal_background = 0x7f070120;
    public static final int common_google_signin_btn_text_disabled = 0x7f070121;
    public static final int common_google_signin_btn_text_light = 0x7f070122;
    public static final int common_google_signin_btn_text_light_focused = 0x7f070123;
    public static final int common_google_signin_btn_text_light_normal = 0x7f070124;
    public static final int common_google_signin_btn_text_light_normal_background = 0x7f070125;
    /**
     * The design group starts at 0x126 (294) and has six entries, ending at 0x12b (299).
     * floating_action_mode_shape follows at 0x12c (300), since "d" sorts before "f".
     */
    public static final int design_bottom_navigation_item_background = 0x7f070126;
    public static final int design_fab_background = 0x7f070127;
    public static final int design_ic_visibility = 0x7f070128;
    public static final int design_ic_visibility_off = 0x7f070129;
    public static final int design_password_eye = 0x7f07012a;
    public static final int design_snackbar_background = 0x7f07012b;
    public static final int floating_action_mode_shape = 0x7f07012c;
    /**
     * The two gdt entries are 0x12d and 0x12e (301 and 302). The pause and play entries are
     * separate resources, so a control that toggles between them has to hold both IDs.
     */
    public static final int gdt_ic_express_pause = 0x7f07012d;
    public static final int gdt_ic_express_play = 0x7f07012e;
    public static final int googleg_disabled_color_18 = 0x7f07012f;
    public static final int googleg_standard_color_18 = 0x7f070130;
    /**
     * The six call entries fill 0x131 to 0x136 (305 to 310). Each low variant is its own entry,
     * placed directly after its base name because a longer name that shares the whole prefix sorts
     * after it: ic_call_answer is 305 and ic_call_answer_low is 306.
     */
    public static final int ic_call_answer = 0x7f070131;
    public static final int ic_call_answer_low = 0x7f070132;
    public static final int ic_call_answer_video = 0x7f070133;
    public static final int ic_call_answer_video_low = 0x7f070134;
    public static final int ic_call_decline = 0x7f070135;
    public static final int ic_call_decline_low = 0x7f070136;
    public static final int ic_mtrl_checked_circle = 0x7f070137;
    public static final int ic_mtrl_chip_checked_black = 0x7f070138;
    public static final int ic_mtrl_chip_checked_circle = 0x7f070139;
    public static final int ic_mtrl_chip_close_circle = 0x7f07013a;
    /**
     * Because these fields are constant expressions, any of them, such as this one at 0x13b (315),
     * can serve as a case label in a switch over drawable IDs. Two labels in one switch cannot
     * clash, because every field in this class has a different value.
     */
    public static final int launch_background = 0x7f07013b;
    public static final int live_loading_anim = 0x7f07013c;
    public static final int live_loading_background = 0x7f07013d;
    public static final int material_ic_calendar_black_24dp = 0x7f07013e;
    public static final int material_ic_clear_black_24dp = 0x7f07013f;
    public static final int material_ic_edit_black_24dp = 0x7f070140;
    public static final int material_ic_keyboard_arrow_left_black_24dp = 0x7f070141;
    public static final int material_ic_keyboard_arrow_right_black_24dp = 0x7f070142;
    public static final int material_ic_menu_arrow_down_black_24dp = 0x7f070143;
    public static final int material_ic_menu_arrow_up_black_24dp = 0x7f070144;
    /**
     * The seven mtrl entries run from 0x145 (325) to 0x14b (331), followed by
     * mtrl_tabs_default_indicator at 0x14d. material entries came just before at 0x13e to 0x144,
     * because "mat" sorts ahead of "mtr".
     */
    public static final int mtrl_dialog_background = 0x7f070145;
    public static final int mtrl_dropdown_arrow = 0x7f070146;
    public static final int mtrl_ic_arrow_drop_down = 0x7f070147;
    public static final int mtrl_ic_arrow_drop_up = 0x7f070148;
    public static final int mtrl_ic_cancel = 0x7f070149;
    public static final int mtrl_ic_error = 0x7f07014a;
    public static final int mtrl_popupmenu_background = 0x7f07014b;
    public static final int mtrl_popupmenu_background_dark = 0x7f07014c;
    public static final int mtrl_tabs_default_indicator = 0x7f07014d;
    /**
     * navigation_empty_icon stands alone at 0x14e (334), between the mtrl entries ending at 0x14d
     * and the notification entries starting at 0x14f.
     */
    public static final int navigation_empty_icon = 0x7f07014e;
    /**
     * The twelve entries that begin with "notif" run from 0x14f (335) to 0x15a (346).
     * notify_panel_notification_icon_bg comes last of them, because after the shared "notif" the
     * letter "y" sorts after "i".
     */
    public static final int notification_action_background = 0x7f07014f;
    public static final int notification_bg = 0x7f070150;
    public static final int notification_bg_low = 0x7f070151;
    public static final int notification_bg_low_normal = 0x7f070152;
    public static final int notification_bg_low_pressed = 0x7f070153;
    public static final int notification_bg_normal = 0x7f070154;
    public static final int notification_bg_normal_pressed = 0x7f070155;
    public static final int notification_icon_background = 0x7f070156;
    public static final int notification_template_icon_bg = 0x7f070157;
    public static final int notification_template_icon_low_bg = 0x7f070158;
    public static final int notification_tile_bg = 0x7f070159;
    public static final int notify_panel_notification_icon_bg = 0x7f07015a;
    /**
     * The two test entries are 0x15b (347) and 0x15c (348). Like every other field here they are
     * public constants, so any code that can see this class can read them.
     */
    public static final int test_custom_background = 0x7f07015b;
    public static final int test_level_drawable = 0x7f07015c;
    /**
     * The dark and light tooltip frames are 0x15d (349) and 0x15e (350). They are separate IDs, so
     * code chooses one by naming its field and cannot get one from the other.
     */
    public static final int tooltip_frame_dark = 0x7f07015d;
    public static final int tooltip_frame_light = 0x7f07015e;
    /**
     * The seven entries with the tt_ prefix take 0x15f to 0x165 (351 to 357). They sort before the
     * ttdownloader entries because "_" (0x5F) is lower than "d" (0x64) in character order.
     */
    public static final int tt_appdownloader_action_bg = 0x7f07015f;
    public static final int tt_appdownloader_action_new_bg = 0x7f070160;
    public static final int tt_appdownloader_ad_detail_download_progress = 0x7f070161;
    public static final int tt_appdownloader_detail_download_success_bg = 0x7f070162;
    public static final int tt_appdownloader_download_progress_bar_horizontal = 0x7f070163;
    public static final int tt_appdownloader_download_progress_bar_horizontal_new = 0x7f070164;
    public static final int tt_appdownloader_download_progress_bar_horizontal_night = 0x7f070165;
    /**
     * The eleven ttdownloader entries take 0x166 to 0x170 (358 to 368). The last one,
     * ttdownloader_icon_yes, is at 0x170, so the next group begins at 0x171.
     */
    public static final int ttdownloader_bg_appinfo_btn = 0x7f070166;
    public static final int ttdownloader_bg_appinfo_dialog = 0x7f070167;
    public static final int ttdownloader_bg_button_blue_corner = 0x7f070168;
    public static final int ttdownloader_bg_kllk_btn1 = 0x7f070169;
    public static final int ttdownloader_bg_kllk_btn2 = 0x7f07016a;
    public static final int ttdownloader_bg_transparent = 0x7f07016b;
    public static final int ttdownloader_bg_white_corner = 0x7f07016c;
    public static final int ttdownloader_dash_line = 0x7f07016d;
    public static final int ttdownloader_icon_back_arrow = 0x7f07016e;
    public static final int ttdownloader_icon_download = 0x7f07016f;
    public static final int ttdownloader_icon_yes = 0x7f070170;
    /**
     * The nineteen ucrop entries run from 0x171 (369) to 0x183 (387). Plain names such as
     * ucrop_ic_crop and their _unselected forms are distinct entries that sit next to each other,
     * because the longer name shares the whole shorter one as a prefix.
     */
    public static final int ucrop_crop = 0x7f070171;
    public static final int ucrop_ic_angle = 0x7f070172;
    public static final int ucrop_ic_crop = 0x7f070173;
    public static final int ucrop_ic_crop_unselected = 0x7f070174;
    public static final int ucrop_ic_cross = 0x7f070175;
    public static final int ucrop_ic_done = 0x7f070176;
    public static final int ucrop_ic_next = 0x7f070177;
    public static final int ucrop_ic_reset = 0x7f070178;
    public static final int ucrop_ic_rotate = 0x7f070179;
    public static final int ucrop_ic_rotate_unselected = 0x7f07017a;
    public static final int ucrop_ic_scale = 0x7f07017b;
    public static final int ucrop_ic_scale_unselected = 0x7f07017c;
    public static final int ucrop_rotate = 0x7f07017d;
    public static final int ucrop_scale = 0x7f07017e;
    public static final int ucrop_shadow_upside = 0x7f07017f;
    public static final int ucrop_vector_ic_crop = 0x7f070180;
    public static final int ucrop_vector_loader = 0x7f070181;
    public static final int ucrop_vector_loader_animated = 0x7f070182;
    public static final int ucrop_wrapper_controls_shape = 0x7f070183;
    /**
     * utils_toast_bg is alone at 0x184 (388). It is the last entry before the 76-field yg_sdk
     * block.
     */
    public static final int utils_toast_bg = 0x7f070184;
    /**
     * The yg_sdk block holds 76 fields, from 0x185 (389) through 0x1d0 (464). 0x1d0 − 0x185 + 1 =
     * 76. Names that end in a style number are matched only by their exact field name; nothing in
     * this class relates the number in a name to the ID.
     */
    public static final int yg_sdk_ad_text_tag_bg = 0x7f070185;
    public static final int yg_sdk_bg_privacy_dialog_btn_preview = 0x7f070186;
    public static final int yg_sdk_bg_shake_anim = 0x7f070187;
    public static final int yg_sdk_bkg_ad_style_16 = 0x7f070188;
    public static final int yg_sdk_bkg_ad_style_19 = 0x7f070189;
    public static final int yg_sdk_bkg_ad_style_25 = 0x7f07018a;
    public static final int yg_sdk_bkg_adstyle_23 = 0x7f07018b;
    public static final int yg_sdk_bkg_adstyle_27 = 0x7f07018c;
    /**
     * This entry is 0x18d (397). yg_sdk_yg_sdk_bkg_adstyle_28, further down at 0x1cd (461), is a
     * separate resource with its own ID, so code must name the right one of the two; one cannot
     * stand in for the other.
     */
    public static final int yg_sdk_bkg_adstyle_28 = 0x7f07018d;
    public static final int yg_sdk_bkg_adstyle_splash = 0x7f07018e;
    public static final int yg_sdk_bkg_btn_ad_style_21 = 0x7f07018f;
    public static final int yg_sdk_bkg_corner_12_green = 0x7f070190;
    /**
     * The corner entry here is 0x191 (401). The longer yg_sdk_yg_sdk_bkg_corner_12_white at 0x1ce
     * (462) is a different entry, just like the pair of adstyle_28 names above.
     */
    public static final int yg_sdk_bkg_corner_12_white = 0x7f070191;
    public static final int yg_sdk_business_common_energy_tip_bg = 0x7f070192;
    public static final int yg_sdk_business_common_error_btn_refresh = 0x7f070193;
    public static final int yg_sdk_common_confirm_dialog_bg = 0x7f070194;
    public static final int yg_sdk_common_gradient_left_26ccff_right_0090ff = 0x7f070195;
    public static final int yg_sdk_common_gradient_left_fb6d13_right_ff4219 = 0x7f070196;
    public static final int yg_sdk_common_webview_progress_bg = 0x7f070197;
    public static final int yg_sdk_corners_12_solid_ffffff = 0x7f070198;
    public static final int yg_sdk_corners_8_solid_ffffff = 0x7f070199;
    public static final int yg_sdk_default_android_icon = 0x7f07019a;
    public static final int yg_sdk_default_indicator = 0x7f07019b;
    public static final int yg_sdk_default_native_ad_btn_bg_2 = 0x7f07019c;
    public static final int yg_sdk_default_native_ad_btn_bg_3 = 0x7f07019d;
    public static final int yg_sdk_default_selected_indicator = 0x7f07019e;
    public static final int yg_sdk_download_ad_btn_bg = 0x7f07019f;
    public static final int yg_sdk_download_ad_count_down_close = 0x7f0701a0;
    public static final int yg_sdk_download_notification_progressbar_bg = 0x7f0701a1;
    public static final int yg_sdk_full_reward_download_text_bg = 0x7f0701a2;
    public static final int yg_sdk_full_reward_download_xuanfu_redpoint_bg = 0x7f0701a3;
    public static final int yg_sdk_interaction_style_11_bg = 0x7f0701a4;
    public static final int yg_sdk_interaction_style_11_btn_bg = 0x7f0701a5;
    public static final int yg_sdk_interaction_style_11_countdown_bg = 0x7f0701a6;
    public static final int yg_sdk_interaction_style_13_cancel_btn_bg = 0x7f0701a7;
    public static final int yg_sdk_interaction_style_13_confirm_btn_bg = 0x7f0701a8;
    public static final int yg_sdk_interction_countdown_time_bg_2 = 0x7f0701a9;
    public static final int yg_sdk_interction_style_2_btn_bg = 0x7f0701aa;
    public static final int yg_sdk_interction_style_3_btn_bg = 0x7f0701ab;
    public static final int yg_sdk_interction_style_4_btn_bg = 0x7f0701ac;
    public static final int yg_sdk_interction_style_5_countdown_bg = 0x7f0701ad;
    public static final int yg_sdk_interction_style_7_ad_info_bg = 0x7f0701ae;
    public static final int yg_sdk_logout_btn = 0x7f0701af;
    public static final int yg_sdk_logout_btn_cancel = 0x7f0701b0;
    public static final int yg_sdk_logout_btn_red_stroke = 0x7f0701b1;
    public static final int yg_sdk_ls_sdk_notiy = 0x7f0701b2;
    public static final int yg_sdk_mask_adstyle_15 = 0x7f0701b3;
    public static final int yg_sdk_naive_interction_ad_click_btn_bg = 0x7f0701b4;
    public static final int yg_sdk_naive_interction_ad_container_bg = 0x7f0701b5;
    public static final int yg_sdk_naive_interction_ad_countdown_time_bg = 0x7f0701b6;
    public static final int yg_sdk_native_ad_style_6_btn_bg = 0x7f0701b7;
    public static final int yg_sdk_native_ad_style_locker2_btn_bg = 0x7f0701b8;
    public static final int yg_sdk_native_ad_styles_10_btn_bg = 0x7f0701b9;
    public static final int yg_sdk_native_ad_styles_11_btn_bg = 0x7f0701ba;
    public static final int yg_sdk_native_ad_styles_28_btn_bg = 0x7f0701bb;
    public static final int yg_sdk_native_ad_styles_5_btn_bg = 0x7f0701bc;
    public static final int yg_sdk_native_ad_styles_7_btn_bg = 0x7f0701bd;
    public static final int yg_sdk_native_ad_styles_8_btn_bg = 0x7f0701be;
    public static final int yg_sdk_native_ad_styles_bg_discount = 0x7f0701bf;
    public static final int yg_sdk_native_style_no_banner_btn_bg = 0x7f0701c0;
    public static final int yg_sdk_native_style_no_banner_container_bg = 0x7f0701c1;
    public static final int yg_sdk_news_fragment_bg = 0x7f0701c2;
    public static final int yg_sdk_notification_btn_shape = 0x7f0701c3;
    public static final int yg_sdk_progress_loading_bg = 0x7f0701c4;
    public static final int yg_sdk_reward_download_giveup_container_bg = 0x7f0701c5;
    public static final int yg_sdk_reward_download_giveup_container_ok_btn = 0x7f0701c6;
    public static final int yg_sdk_splash_ad_countdown_time_bg = 0x7f0701c7;
    public static final int yg_sdk_video_ad_floating_bg = 0x7f0701c8;
    public static final int yg_sdk_web_activity_common_web_task_view_bg = 0x7f0701c9;
    public static final int yg_sdk_webview_button_more_list_redpoint = 0x7f0701ca;
    public static final int yg_sdk_white_bg = 0x7f0701cb;
    /**
     * The five entries that repeat the prefix run from 0x1cc to 0x1d0 (460 to 464). They sort
     * after every single-prefix yg_sdk name because the letter after "yg_sdk_" is "y", which comes
     * after every first letter used in the earlier yg_sdk names.
     */
    public static final int yg_sdk_yg_sdk_bkg_adstyle_14 = 0x7f0701cc;
    public static final int yg_sdk_yg_sdk_bkg_adstyle_28 = 0x7f0701cd;
    public static final int yg_sdk_yg_sdk_bkg_corner_12_white = 0x7f0701ce;
    public static final int yg_sdk_yg_sdk_bkg_suanming_btn = 0x7f0701cf;
    public static final int yg_sdk_yg_sdk_bkg_weather_picture_big_ad_btn = 0x7f0701d0;
    /**
     * This last field, 0x7f0701d1, is entry 465. It comes after the whole yg_sdk_ block because
     * "_" sorts before "s". Its index is far below 0xFFFF, the largest value the 16-bit entry
     * field can hold. The 370 fields therefore fill 96 to 465 with no repeats, so comparing two of
     * them with == shows whether they refer to the same drawable.
     */
    public static final int ygsdk_csj_ad_tag = 0x7f0701d1;

    /**
     * A private constructor with no body replaces the public one javac would otherwise add, so
     * code outside this class cannot create instances. That costs nothing, because every member is
     * static and an instance would carry no state. Together with final on the class, it leaves
     * reading the constants as the only way to use it.
     */
    private R$drawable() {
    }
}
