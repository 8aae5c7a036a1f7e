/*
 * Gives each string resource a named int ID, so code can pass a constant instead of a raw number.
 * Every value shares the 0x7F0E high half. The values rise strictly in the same order as the field
 * names, with gaps where no name is listed. Most fields get their value inline and are
 * compile-time constants. Thirteen fields are blank finals that only get their values when the
 * static block below runs during class initialization.
 */
package com.cyvolio.login;

/**
 * Has only static fields, and final stops subclassing, so callers read IDs as R$string.name.
 */
public final class R$string {
    /**
     * The run starts at 0x7F0E0000 and steps by one up to 0x7F0E001A; 0x7F0E001B and 0x7F0E001C
     * have no field, so an ID can't be worked out from a field's position and must be read by
     * name.
     */
    public static final int abc_action_bar_home_description = 0x7F0E0000;
    public static final int abc_action_bar_up_description = 0x7F0E0001;
    public static final int abc_action_menu_overflow_description = 0x7F0E0002;
    public static final int abc_action_mode_done = 0x7F0E0003;
    public static final int abc_activity_chooser_view_see_all = 0x7F0E0004;
    public static final int abc_activitychooserview_choose_application = 0x7F0E0005;
    public static final int abc_capital_off = 0x7F0E0006;
    public static final int abc_capital_on = 0x7F0E0007;
    public static final int abc_menu_alt_shortcut_label = 0x7F0E0008;
    public static final int abc_menu_ctrl_shortcut_label = 0x7F0E0009;
    public static final int abc_menu_delete_shortcut_label = 0x7F0E000A;
    public static final int abc_menu_enter_shortcut_label = 0x7F0E000B;
    public static final int abc_menu_function_shortcut_label = 0x7F0E000C;
    public static final int abc_menu_meta_shortcut_label = 0x7F0E000D;
    public static final int abc_menu_shift_shortcut_label = 0x7F0E000E;
    public static final int abc_menu_space_shortcut_label = 0x7F0E000F;
    public static final int abc_menu_sym_shortcut_label = 0x7F0E0010;
    public static final int abc_prepend_shortcut_label = 0x7F0E0011;
    public static final int abc_search_hint = 0x7F0E0012;
    public static final int abc_searchview_description_clear = 0x7F0E0013;
    public static final int abc_searchview_description_query = 0x7F0E0014;
    public static final int abc_searchview_description_search = 0x7F0E0015;
    public static final int abc_searchview_description_submit = 0x7F0E0016;
    public static final int abc_searchview_description_voice = 0x7F0E0017;
    public static final int abc_shareactionprovider_share_with = 0x7F0E0018;
    public static final int abc_shareactionprovider_share_with_application = 0x7F0E0019;
    public static final int abc_toolbar_collapse_description = 0x7F0E001A;
    /**
     * The value jumps from 0x7F0E001A to 0x7F0E001D here, keeping the ascending order.
     */
    public static final int app_name = 0x7F0E001D;
    public static final int appbar_scrolling_view_behavior = 0x7F0E001E;
    public static final int auto_logout_success_tips = 0x7F0E0020;
    public static final int bottom_sheet_behavior = 0x7F0E0021;
    /**
     * Values 0x7F0E0022 through 0x7F0E0028 have no field, so this entry follows
     * bottom_sheet_behavior at 0x7F0E0021.
     */
    public static final int character_counter_content_description = 0x7F0E0029;
    public static final int character_counter_pattern = 0x7F0E002A;
    /**
     * This group runs without gaps from 0x7F0E0032 to 0x7F0E0048, one ID per name.
     */
    public static final int com_facebook_device_auth_instructions = 0x7F0E0032;
    public static final int com_facebook_image_download_unknown_error = 0x7F0E0033;
    public static final int com_facebook_internet_permission_error_message = 0x7F0E0034;
    public static final int com_facebook_internet_permission_error_title = 0x7F0E0035;
    public static final int com_facebook_like_button_liked = 0x7F0E0036;
    public static final int com_facebook_like_button_not_liked = 0x7F0E0037;
    public static final int com_facebook_loading = 0x7F0E0038;
    public static final int com_facebook_loginview_cancel_action = 0x7F0E0039;
    public static final int com_facebook_loginview_log_in_button = 0x7F0E003A;
    public static final int com_facebook_loginview_log_in_button_continue = 0x7F0E003B;
    public static final int com_facebook_loginview_log_in_button_long = 0x7F0E003C;
    public static final int com_facebook_loginview_log_out_action = 0x7F0E003D;
    public static final int com_facebook_loginview_log_out_button = 0x7F0E003E;
    public static final int com_facebook_loginview_logged_in_as = 0x7F0E003F;
    public static final int com_facebook_loginview_logged_in_using_facebook = 0x7F0E0040;
    public static final int com_facebook_send_button_text = 0x7F0E0041;
    public static final int com_facebook_share_button_text = 0x7F0E0042;
    public static final int com_facebook_smart_device_instructions = 0x7F0E0043;
    public static final int com_facebook_smart_device_instructions_or = 0x7F0E0044;
    public static final int com_facebook_smart_login_confirmation_cancel = 0x7F0E0045;
    public static final int com_facebook_smart_login_confirmation_continue_as = 0x7F0E0046;
    public static final int com_facebook_smart_login_confirmation_title = 0x7F0E0047;
    public static final int com_facebook_tooltip_default = 0x7F0E0048;
    /**
     * Continues straight on from 0x7F0E0048, so this group fills 0x7F0E0049 through 0x7F0E005A.
     */
    public static final int common_google_play_services_enable_button = 0x7F0E0049;
    public static final int common_google_play_services_enable_text = 0x7F0E004A;
    public static final int common_google_play_services_enable_title = 0x7F0E004B;
    public static final int common_google_play_services_install_button = 0x7F0E004C;
    public static final int common_google_play_services_install_text = 0x7F0E004D;
    public static final int common_google_play_services_install_title = 0x7F0E004E;
    public static final int common_google_play_services_notification_channel_name = 0x7F0E004F;
    public static final int common_google_play_services_notification_ticker = 0x7F0E0050;
    public static final int common_google_play_services_unknown_issue = 0x7F0E0051;
    public static final int common_google_play_services_unsupported_text = 0x7F0E0052;
    public static final int common_google_play_services_update_button = 0x7F0E0053;
    public static final int common_google_play_services_update_text = 0x7F0E0054;
    public static final int common_google_play_services_update_title = 0x7F0E0055;
    public static final int common_google_play_services_updating_text = 0x7F0E0056;
    public static final int common_google_play_services_wear_update_text = 0x7F0E0057;
    public static final int common_open_on_phone = 0x7F0E0058;
    public static final int common_signin_button_text = 0x7F0E0059;
    public static final int common_signin_button_text_long = 0x7F0E005A;
    /**
     * After commonui_no_network_toast at 0x7F0E005D, 0x7F0E005E has no field, so commonui_refresh
     * starts at 0x7F0E005F.
     */
    public static final int commonui_dialog_title_tips = 0x7F0E005B;
    public static final int commonui_loading_tips = 0x7F0E005C;
    public static final int commonui_no_network_toast = 0x7F0E005D;
    public static final int commonui_refresh = 0x7F0E005F;
    public static final int commonui_retry = 0x7F0E0060;
    public static final int commonui_submit = 0x7F0E0061;
    /**
     * The four dialog button labels sit together at 0x7F0E0076 to 0x7F0E0079.
     */
    public static final int dialog_button_text_cancel = 0x7F0E0076;
    public static final int dialog_button_text_confirm = 0x7F0E0077;
    public static final int dialog_button_text_next = 0x7F0E0078;
    public static final int dialog_button_text_ok = 0x7F0E0079;
    public static final int fab_transformation_scrim_behavior = 0x7F0E0095;
    public static final int fab_transformation_sheet_behavior = 0x7F0E0096;
    /**
     * Lies between fab_transformation_sheet_behavior at 0x7F0E0096 and fb_login_protocol_scheme at
     * 0x7F0E0098.
     */
    public static final int facebook_app_id = 0x7F0E0097;
    public static final int fb_login_protocol_scheme = 0x7F0E0098;
    public static final int gcm_fallback_notification_channel_label = 0x7F0E00A5;
    /**
     * A blank final with no initializer here, so the static block must assign it exactly once. It
     * is not a constant expression, so it can't be a switch case label and is not copied into
     * other classes at compile time.
     */
    public static final int google_login_server_client_id;
    public static final int hide_bottom_view_on_scroll_behavior = 0x7F0E00AD;
    /**
     * Starts a run of four blank finals whose values, 0x7F0E00C6 to 0x7F0E00C9, are set in the
     * static block and still rise with the names.
     */
    public static final int login_activity_guide_desc0;
    public static final int login_activity_login_facebook_btn;
    public static final int login_activity_login_google_btn;
    public static final int login_activity_v_coin_desc;
    /**
     * Worked order: login_error is 0x7F0E00CB, login_error0 is 0x7F0E00CC and the blank final
     * login_error1 gets 0x7F0E00CD. 0x7F0E00CE has no field, so login_server_error follows at
     * 0x7F0E00CF.
     */
    public static final int login_error = 0x7F0E00CB;
    public static final int login_error0 = 0x7F0E00CC;
    public static final int login_error1;
    public static final int login_server_error;
    public static final int login_status_msg_cancelled;
    public static final int login_status_msg_facebook_error;
    public static final int login_status_msg_google_error;
    /**
     * Set inline, unlike the three blank finals above it, yet 0x7F0E00D3 carries on straight after
     * login_status_msg_google_error at 0x7F0E00D2.
     */
    public static final int login_status_msg_success = 0x7F0E00D3;
    public static final int login_status_msg_unknown_error = 0x7F0E00D4;
    public static final int login_terms_tips = 0x7F0E00D5;
    /**
     * Set in the static block to 0x7F0E00D6, which fills the slot between login_terms_tips and
     * logout_fail_tips.
     */
    public static final int login_this_account;
    public static final int logout_fail_tips = 0x7F0E00D7;
    /**
     * These names come in images and json pairs with consecutive IDs, from 0x7F0E00D9 through
     * 0x7F0E00E0.
     */
    public static final int lottie_detail_guide_like_images = 0x7F0E00D9;
    public static final int lottie_detail_guide_like_json = 0x7F0E00DA;
    public static final int lottie_detail_guide_slide_images = 0x7F0E00DB;
    public static final int lottie_detail_guide_slide_json = 0x7F0E00DC;
    public static final int lottie_detail_single_like_images = 0x7F0E00DD;
    public static final int lottie_detail_single_like_json = 0x7F0E00DE;
    public static final int lottie_double_like_images = 0x7F0E00DF;
    public static final int lottie_double_like_json = 0x7F0E00E0;
    /**
     * Jumps from 0x7F0E00E0 to 0x7F0E00F6 with no fields in between.
     */
    public static final int manual_logout_success_tips = 0x7F0E00F6;
    public static final int messenger_send_button_text = 0x7F0E0103;
    public static final int mtrl_chip_close_icon_content_description = 0x7F0E0110;
    /**
     * Set in the static block to 0x7F0E011E, which lies between the mtrl entry at 0x7F0E0110 and
     * password_toggle_content_description at 0x7F0E012E.
     */
    public static final int network_unavailable_tips;
    public static final int password_toggle_content_description = 0x7F0E012E;
    /**
     * Four path_password names take consecutive IDs from 0x7F0E012F to 0x7F0E0132.
     */
    public static final int path_password_eye = 0x7F0E012F;
    public static final int path_password_eye_mask_strike_through = 0x7F0E0130;
    public static final int path_password_eye_mask_visible = 0x7F0E0131;
    public static final int path_password_strike_through = 0x7F0E0132;
    public static final int search_menu_title = 0x7F0E016E;
    public static final int status_bar_notification_info_overflow = 0x7F0E01A0;
    /**
     * The last blank final, set to 0x7F0E01CC, between status_bar_notification_info_overflow and
     * video_tip.
     */
    public static final int tp_login_terms_tips;
    /**
     * With the last two fields this ends the table at 0x7F0E01E6, the highest ID in the class.
     */
    public static final int video_tip = 0x7F0E01E4;
    public static final int view_refresh_recycler_click_to_load = 0x7F0E01E5;
    public static final int view_refresh_recycler_no_more_data = 0x7F0E01E6;

    static {
        // Runs once when the class is initialized, so these thirteen fields hold their IDs before
        // any code can read them. A read of one of them from another class starts that
        // initialization, while the inline constants are copied into the calling code and don't.
        // Leaving any of the blank finals unassigned, or assigning one twice, stops compilation.
        google_login_server_client_id = 0x7F0E00A9;
        login_activity_guide_desc0 = 0x7F0E00C6;
        login_activity_login_facebook_btn = 0x7F0E00C7;
        login_activity_login_google_btn = 0x7F0E00C8;
        login_activity_v_coin_desc = 0x7F0E00C9;
        login_error1 = 0x7F0E00CD;
        login_server_error = 0x7F0E00CF;
        login_status_msg_cancelled = 0x7F0E00D0;
        login_status_msg_facebook_error = 0x7F0E00D1;
        login_status_msg_google_error = 0x7F0E00D2;
        login_this_account = 0x7F0E00D6;
        network_unavailable_tips = 0x7F0E011E;
        // The final assignment. Every blank final declared above now has its value.
        tp_login_terms_tips = 0x7F0E01CC;
    }
}
