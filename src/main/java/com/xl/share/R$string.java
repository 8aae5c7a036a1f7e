/*
 * Holds int handles for string resources, one public static final field per string, grouped by
 * name prefix: toolbar and menu texts (abc_), Facebook and Google Play services texts, common
 * dialog and loading texts, login, download, report and share messages, and Lottie asset names.
 * Code passes a field to calls such as Context.getString or Resources.getString, which resolve it
 * against the packaged resources at run time. The values ascend strictly in declaration order, so
 * no two fields share one, but they skip numbers and carry no meaning of their own. Nothing here
 * holds state or needs a call order.
 */
package com.xl.share;

/**
 * Every field is a compile-time constant, so Java copies its value into each class that reads it;
 * a value changed here reaches a caller only after that caller is rebuilt.
 */
public final class R$string {
    /**
     * This is the lowest value here, 2131623936, and every field stays between it and 2131624422,
     * well under Integer.MAX_VALUE, so each is a positive int.
     */
    public static final int abc_action_bar_home_description = 2131623936;
    public static final int abc_action_bar_up_description = 2131623937;
    public static final int abc_action_menu_overflow_description = 2131623938;
    public static final int abc_action_mode_done = 2131623939;
    public static final int abc_activity_chooser_view_see_all = 2131623940;
    public static final int abc_activitychooserview_choose_application = 2131623941;
    public static final int abc_capital_off = 2131623942;
    public static final int abc_capital_on = 2131623943;
    /**
     * The nine abc_menu_*_shortcut_label fields run from 2131623944 to 2131623952 without a gap,
     * one per key named in the field.
     */
    public static final int abc_menu_alt_shortcut_label = 2131623944;
    public static final int abc_menu_ctrl_shortcut_label = 2131623945;
    public static final int abc_menu_delete_shortcut_label = 2131623946;
    public static final int abc_menu_enter_shortcut_label = 2131623947;
    public static final int abc_menu_function_shortcut_label = 2131623948;
    public static final int abc_menu_meta_shortcut_label = 2131623949;
    public static final int abc_menu_shift_shortcut_label = 2131623950;
    public static final int abc_menu_space_shortcut_label = 2131623951;
    public static final int abc_menu_sym_shortcut_label = 2131623952;
    public static final int abc_prepend_shortcut_label = 2131623953;
    public static final int abc_search_hint = 2131623954;
    public static final int abc_searchview_description_clear = 2131623955;
    public static final int abc_searchview_description_query = 2131623956;
    public static final int abc_searchview_description_search = 2131623957;
    public static final int abc_searchview_description_submit = 2131623958;
    public static final int abc_searchview_description_voice = 2131623959;
    public static final int abc_shareactionprovider_share_with = 2131623960;
    public static final int abc_shareactionprovider_share_with_application = 2131623961;
    public static final int abc_toolbar_collapse_description = 2131623962;
    /**
     * IDs are not contiguous: abc_toolbar_collapse_description is 2131623962 and app_name is
     * 2131623965, a step of 3, so never derive one ID by adding an offset to another; refer to
     * each field by name.
     */
    public static final int app_name = 2131623965;
    public static final int appbar_scrolling_view_behavior = 2131623966;
    public static final int auto_logout_success_tips = 2131623968;
    public static final int bottom_sheet_behavior = 2131623969;
    public static final int character_counter_content_description = 2131623977;
    public static final int character_counter_pattern = 2131623978;
    /**
     * The com_facebook_ block runs without a gap from 2131623986 to 2131624008, 23 entries, named
     * for login, like, send, share, smart-device and tooltip texts.
     */
    public static final int com_facebook_device_auth_instructions = 2131623986;
    public static final int com_facebook_image_download_unknown_error = 2131623987;
    public static final int com_facebook_internet_permission_error_message = 2131623988;
    public static final int com_facebook_internet_permission_error_title = 2131623989;
    public static final int com_facebook_like_button_liked = 2131623990;
    public static final int com_facebook_like_button_not_liked = 2131623991;
    public static final int com_facebook_loading = 2131623992;
    public static final int com_facebook_loginview_cancel_action = 2131623993;
    public static final int com_facebook_loginview_log_in_button = 2131623994;
    public static final int com_facebook_loginview_log_in_button_continue = 2131623995;
    public static final int com_facebook_loginview_log_in_button_long = 2131623996;
    public static final int com_facebook_loginview_log_out_action = 2131623997;
    public static final int com_facebook_loginview_log_out_button = 2131623998;
    public static final int com_facebook_loginview_logged_in_as = 2131623999;
    public static final int com_facebook_loginview_logged_in_using_facebook = 2131624000;
    public static final int com_facebook_send_button_text = 2131624001;
    public static final int com_facebook_share_button_text = 2131624002;
    public static final int com_facebook_smart_device_instructions = 2131624003;
    public static final int com_facebook_smart_device_instructions_or = 2131624004;
    public static final int com_facebook_smart_login_confirmation_cancel = 2131624005;
    public static final int com_facebook_smart_login_confirmation_continue_as = 2131624006;
    public static final int com_facebook_smart_login_confirmation_title = 2131624007;
    public static final int com_facebook_tooltip_default = 2131624008;
    /**
     * The enable, install and update groups each list _button, _text and _title in the same order,
     * three consecutive IDs per group, e.g. install runs 2131624012 to 2131624014.
     */
    public static final int common_google_play_services_enable_button = 2131624009;
    public static final int common_google_play_services_enable_text = 2131624010;
    public static final int common_google_play_services_enable_title = 2131624011;
    public static final int common_google_play_services_install_button = 2131624012;
    public static final int common_google_play_services_install_text = 2131624013;
    public static final int common_google_play_services_install_title = 2131624014;
    public static final int common_google_play_services_notification_channel_name = 2131624015;
    public static final int common_google_play_services_notification_ticker = 2131624016;
    public static final int common_google_play_services_unknown_issue = 2131624017;
    public static final int common_google_play_services_unsupported_text = 2131624018;
    public static final int common_google_play_services_update_button = 2131624019;
    public static final int common_google_play_services_update_text = 2131624020;
    public static final int common_google_play_services_update_title = 2131624021;
    public static final int common_google_play_services_updating_text = 2131624022;
    public static final int common_google_play_services_wear_update_text = 2131624023;
    public static final int common_open_on_phone = 2131624024;
    public static final int common_signin_button_text = 2131624025;
    public static final int common_signin_button_text_long = 2131624026;
    /**
     * The commonui_ texts jump from 2131624029 to 2131624031 between commonui_no_network_toast and
     * commonui_refresh, another skipped number.
     */
    public static final int commonui_dialog_title_tips = 2131624027;
    public static final int commonui_loading_tips = 2131624028;
    public static final int commonui_no_network_toast = 2131624029;
    public static final int commonui_refresh = 2131624031;
    public static final int commonui_retry = 2131624032;
    public static final int commonui_submit = 2131624033;
    /**
     * Four dialog button labels, cancel, confirm, next and ok, hold consecutive IDs 2131624054 to
     * 2131624057.
     */
    public static final int dialog_button_text_cancel = 2131624054;
    public static final int dialog_button_text_confirm = 2131624055;
    public static final int dialog_button_text_next = 2131624056;
    public static final int dialog_button_text_ok = 2131624057;
    public static final int download_create_success_tips = 2131624065;
    public static final int download_failed = 2131624067;
    public static final int download_item_task_status_failed = 2131624069;
    /**
     * The already-exists failure is its own string, one ID after the general create failure
     * (2131624071 and 2131624072), so a caller picks one of the two rather than building the
     * message.
     */
    public static final int download_task_create_failure = 2131624071;
    public static final int download_task_create_failure_already_exist = 2131624072;
    public static final int fab_transformation_scrim_behavior = 2131624085;
    public static final int fab_transformation_sheet_behavior = 2131624086;
    /**
     * These three fields resolve through the same string lookup as the display texts; what they
     * hold is set in the resource files, not here.
     */
    public static final int facebook_app_id = 2131624087;
    public static final int fb_login_protocol_scheme = 2131624088;
    public static final int gcm_fallback_notification_channel_label = 2131624101;
    public static final int google_login_server_client_id = 2131624105;
    public static final int hide_bottom_view_on_scroll_behavior = 2131624109;
    public static final int login_activity_guide_desc0 = 2131624134;
    public static final int login_activity_login_facebook_btn = 2131624135;
    public static final int login_activity_login_google_btn = 2131624136;
    public static final int login_activity_v_coin_desc = 2131624137;
    /**
     * Three separate strings: login_error at 2131624139, then login_error0 and login_error1 at
     * 2131624140 and 2131624141.
     */
    public static final int login_error = 2131624139;
    public static final int login_error0 = 2131624140;
    public static final int login_error1 = 2131624141;
    public static final int login_server_error = 2131624143;
    /**
     * The five login_status_msg_ fields run 2131624144 to 2131624148: cancelled, a Facebook and a
     * Google error, success and unknown error.
     */
    public static final int login_status_msg_cancelled = 2131624144;
    public static final int login_status_msg_facebook_error = 2131624145;
    public static final int login_status_msg_google_error = 2131624146;
    public static final int login_status_msg_success = 2131624147;
    public static final int login_status_msg_unknown_error = 2131624148;
    public static final int login_terms_tips = 2131624149;
    public static final int login_this_account = 2131624150;
    public static final int logout_fail_tips = 2131624151;
    /**
     * Lottie names come in _images and _json pairs with adjacent IDs, e.g.
     * lottie_double_like_images 2131624159 and lottie_double_like_json 2131624160; renaming one
     * member means renaming its partner so the pairing stays visible.
     */
    public static final int lottie_detail_guide_like_images = 2131624153;
    public static final int lottie_detail_guide_like_json = 2131624154;
    public static final int lottie_detail_guide_slide_images = 2131624155;
    public static final int lottie_detail_guide_slide_json = 2131624156;
    public static final int lottie_detail_single_like_images = 2131624157;
    public static final int lottie_detail_single_like_json = 2131624158;
    public static final int lottie_double_like_images = 2131624159;
    public static final int lottie_double_like_json = 2131624160;
    public static final int manual_logout_success_tips = 2131624182;
    public static final int messenger_send_button_text = 2131624195;
    public static final int mtrl_chip_close_icon_content_description = 2131624208;
    public static final int network_unavailable_tips = 2131624222;
    /**
     * password_toggle_content_description at 2131624238 directly precedes the four path_password_
     * strings, which hold consecutive IDs 2131624239 to 2131624242.
     */
    public static final int password_toggle_content_description = 2131624238;
    public static final int path_password_eye = 2131624239;
    public static final int path_password_eye_mask_strike_through = 2131624240;
    public static final int path_password_eye_mask_visible = 2131624241;
    public static final int path_password_strike_through = 2131624242;
    public static final int report_dlg_option_ad = 2131624271;
    public static final int report_dlg_option_copyright = 2131624272;
    public static final int report_dlg_option_offensive = 2131624273;
    public static final int report_dlg_option_others = 2131624274;
    public static final int report_dlg_option_porn = 2131624275;
    public static final int report_dlg_title = 2131624276;
    public static final int report_fail = 2131624277;
    public static final int report_success = 2131624278;
    public static final int search_menu_title = 2131624302;
    public static final int share_apk_as_well = 2131624318;
    public static final int share_app_not_exist = 2131624319;
    public static final int share_dialog_cancel = 2131624320;
    public static final int share_fail = 2131624322;
    public static final int share_name_apk = 2131624323;
    public static final int share_name_bluetooth = 2131624324;
    /**
     * share_name_delete, share_name_more and share_name_report each have an _en twin at the next
     * ID, e.g. share_name_more 2131624332 and share_name_more_en 2131624333; a caller names the
     * plain or _en field explicitly, since neither is derived from the other.
     */
    public static final int share_name_delete = 2131624325;
    public static final int share_name_delete_en = 2131624326;
    public static final int share_name_facebook = 2131624327;
    public static final int share_name_facebook_lite = 2131624328;
    public static final int share_name_line = 2131624329;
    public static final int share_name_messenger = 2131624330;
    public static final int share_name_messenger_lite = 2131624331;
    public static final int share_name_more = 2131624332;
    public static final int share_name_more_en = 2131624333;
    public static final int share_name_report = 2131624334;
    public static final int share_name_report_en = 2131624335;
    public static final int share_name_shareit = 2131624336;
    public static final int share_name_twitter = 2131624337;
    public static final int share_name_whatsapp = 2131624338;
    public static final int share_name_xender = 2131624339;
    /**
     * share_panel_title and share_success are neighbors at 2131624340 and 2131624341, after which
     * share_whatsapp_not_exist skips to 2131624343.
     */
    public static final int share_panel_title = 2131624340;
    public static final int share_success = 2131624341;
    public static final int share_whatsapp_not_exist = 2131624343;
    public static final int status_bar_notification_info_overflow = 2131624352;
    /**
     * tp_login_terms_tips is a separate string from login_terms_tips at 2131624149; the two exist
     * side by side.
     */
    public static final int tp_login_terms_tips = 2131624396;
    public static final int video_tip = 2131624420;
    /**
     * The two view_refresh_recycler_ texts close the table, with
     * view_refresh_recycler_no_more_data at 2131624422 as the highest string ID here.
     */
    public static final int view_refresh_recycler_click_to_load = 2131624421;
    public static final int view_refresh_recycler_no_more_data = 2131624422;
}
