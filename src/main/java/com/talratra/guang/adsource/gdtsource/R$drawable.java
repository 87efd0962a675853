/*
 * Holds Android drawable resource identifiers as int constants, one per drawable name, for use
 * wherever an API takes a drawable resource id. Each value follows the standard 0xPPTTEEEE
 * resource id layout: a package byte, a type byte, then a 16-bit entry number. All constants here
 * share the package byte 0x7f and the type byte 0x07, and differ only in the entry. Each field is
 * a static final int set from a literal, so Java treats it as a compile-time constant and copies
 * the number into any class that reads it when that class is compiled. There is no state and no
 * method; the only use is reading the constants.
 */
package com.talratra.guang.adsource.gdtsource;

/**
 * Final with a private constructor, so it can be neither subclassed nor instantiated and serves
 * only as a namespace for constants. The dollar sign gives it the binary name that a nested class
 * drawable inside a class R of this package would have, so loading R$drawable by that binary name,
 * for example through Class.forName, finds this top-level class. Because the fields are
 * compile-time constants, they can also appear as case labels in a switch.
 */
public final class R$drawable {

    /**
     * Worked example of the id layout: 0x7f070060 splits into package byte 0x7f, type byte 0x07
     * and entry 0x0060, which is 96 in decimal. The next constant, 0x7f070061, differs only in the
     * entry, 97. An id means something only against the resource table it was assigned with.
     * Changing a number here without a matching resource makes a lookup return a different
     * drawable or throw Resources.NotFoundException. Classes already compiled against the old
     * value also keep using the old number until they are recompiled.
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
     * Entry numbers are not contiguous. 0x7f07009e on the line above is followed by 0x7f0700a1
     * here, so one drawable's id can never be computed by adding an offset to another's. Each id
     * must be read from its own field.
     */
    public static final int abc_switch_thumb_material = 0x7f0700a1;
    public static final int abc_switch_track_mtrl_alpha = 0x7f0700a2;
    public static final int abc_tab_indicator_material = 0x7f0700a3;
    public static final int abc_tab_indicator_mtrl_alpha = 0x7f0700a4;
    public static final int abc_text_cursor_material = 0x7f0700a5;
    /**
     * Another break in the numbering: 0x7f0700a5 above and 0x7f0700a9 here differ by four,
     * although the names are adjacent in the list.
     */
    public static final int abc_textfield_activated_mtrl_alpha = 0x7f0700a9;
    public static final int abc_textfield_default_mtrl_alpha = 0x7f0700aa;
    public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f0700ab;
    public static final int abc_textfield_search_default_mtrl_alpha = 0x7f0700ac;
    public static final int abc_textfield_search_material = 0x7f0700ad;
    public static final int abc_vector_test = 0x7f0700ae;
    public static final int avd_hide_password = 0x7f0700af;
    public static final int avd_show_password = 0x7f0700b0;
    /**
     * The step from 0x7f0700b0 above to 0x7f07010b here is a larger break, entry 176 to entry 267.
     * The values still rise down the list, so no two names share an id.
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
     * The six design_ ids, 0x0126 to 0x012b (294 to 299 in decimal), form one unbroken run.
     */
    public static final int design_bottom_navigation_item_background = 0x7f070126;
    public static final int design_fab_background = 0x7f070127;
    public static final int design_ic_visibility = 0x7f070128;
    public static final int design_ic_visibility_off = 0x7f070129;
    public static final int design_password_eye = 0x7f07012a;
    public static final int design_snackbar_background = 0x7f07012b;
    public static final int gdt_ic_express_pause = 0x7f07012d;
    public static final int gdt_ic_express_play = 0x7f07012e;
    public static final int ic_mtrl_checked_circle = 0x7f070137;
    public static final int ic_mtrl_chip_checked_black = 0x7f070138;
    public static final int ic_mtrl_chip_checked_circle = 0x7f070139;
    public static final int ic_mtrl_chip_close_circle = 0x7f07013a;
    /**
     * The seven material_ic_ entries run from 0x013e to 0x0144, that is 318 to 324, with no gap.
     */
    public static final int material_ic_calendar_black_24dp = 0x7f07013e;
    public static final int material_ic_clear_black_24dp = 0x7f07013f;
    public static final int material_ic_edit_black_24dp = 0x7f070140;
    public static final int material_ic_keyboard_arrow_left_black_24dp = 0x7f070141;
    public static final int material_ic_keyboard_arrow_right_black_24dp = 0x7f070142;
    public static final int material_ic_menu_arrow_down_black_24dp = 0x7f070143;
    public static final int material_ic_menu_arrow_up_black_24dp = 0x7f070144;
    public static final int mtrl_dialog_background = 0x7f070145;
    public static final int mtrl_dropdown_arrow = 0x7f070146;
    public static final int mtrl_ic_arrow_drop_down = 0x7f070147;
    public static final int mtrl_ic_arrow_drop_up = 0x7f070148;
    public static final int mtrl_ic_cancel = 0x7f070149;
    public static final int mtrl_ic_error = 0x7f07014a;
    public static final int mtrl_popupmenu_background = 0x7f07014b;
    public static final int mtrl_popupmenu_background_dark = 0x7f07014c;
    public static final int mtrl_tabs_default_indicator = 0x7f07014d;
    public static final int navigation_empty_icon = 0x7f07014e;
    /**
     * The notification_ ids run from 0x014f to 0x0159 without a gap: eleven consecutive entries,
     * 335 to 345. notify_panel_notification_icon_bg continues the run at 0x015a.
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
    public static final int test_custom_background = 0x7f07015b;
    public static final int tooltip_frame_dark = 0x7f07015d;
    public static final int tooltip_frame_light = 0x7f07015e;
    /**
     * From here to the end of the list the entries run without a break, from 0x0184 (388) to
     * 0x01d0 (464). That is 464 − 388 + 1 = 77 ids, one for each of the 77 names that follow.
     */
    public static final int utils_toast_bg = 0x7f070184;
    public static final int yg_sdk_ad_text_tag_bg = 0x7f070185;
    public static final int yg_sdk_bg_privacy_dialog_btn_preview = 0x7f070186;
    public static final int yg_sdk_bg_shake_anim = 0x7f070187;
    public static final int yg_sdk_bkg_ad_style_16 = 0x7f070188;
    public static final int yg_sdk_bkg_ad_style_19 = 0x7f070189;
    public static final int yg_sdk_bkg_ad_style_25 = 0x7f07018a;
    public static final int yg_sdk_bkg_adstyle_23 = 0x7f07018b;
    public static final int yg_sdk_bkg_adstyle_27 = 0x7f07018c;
    public static final int yg_sdk_bkg_adstyle_28 = 0x7f07018d;
    public static final int yg_sdk_bkg_adstyle_splash = 0x7f07018e;
    public static final int yg_sdk_bkg_btn_ad_style_21 = 0x7f07018f;
    public static final int yg_sdk_bkg_corner_12_green = 0x7f070190;
    /**
     * yg_sdk_bkg_corner_12_white has entry 0x0191. It is a different constant from
     * yg_sdk_yg_sdk_bkg_corner_12_white further down, so the two must not be swapped when choosing
     * a drawable.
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
     * Names with the doubled yg_sdk_yg_sdk_ prefix are their own constants with their own ids.
     * yg_sdk_yg_sdk_bkg_adstyle_28 here is 0x7f0701cd, while yg_sdk_bkg_adstyle_28 above is
     * 0x7f07018d. Referring to one therefore never reaches the drawable of the other.
     */
    public static final int yg_sdk_yg_sdk_bkg_adstyle_14 = 0x7f0701cc;
    public static final int yg_sdk_yg_sdk_bkg_adstyle_28 = 0x7f0701cd;
    public static final int yg_sdk_yg_sdk_bkg_corner_12_white = 0x7f0701ce;
    public static final int yg_sdk_yg_sdk_bkg_suanming_btn = 0x7f0701cf;
    public static final int yg_sdk_yg_sdk_bkg_weather_picture_big_ad_btn = 0x7f0701d0;


    /**
     * Private and empty, so no instance can be created from outside. Nothing in the class creates
     * one either, so the constants are always read through the class name.
     */
    private R$drawable() {
    }
}
