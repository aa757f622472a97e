/*
 * Maps each name to a fixed int value, with no methods or state, so other code can refer to a
 * value by name. Every field is a compile-time constant, so Java copies its number into each class
 * that reads it, and a changed value reaches that class only after it is recompiled. Names are
 * listed alphabetically under their prefixes, while values keep their own order. No two fields
 * share a value, so any of them can stand together as case labels in one switch.
 */
package com.norbelor.account;

public final class StringIds {
	/**
	 * The abc_ names take the unbroken run 2131165184 to 2131165202, nineteen values in the same
	 * order as the names, so abc_capital_off at 2131165192 is the ninth.
	 */
	public static final int abc_action_bar_home_description = 2131165184;

	public static final int abc_action_bar_home_description_format = 2131165185;

	public static final int abc_action_bar_home_subtitle_description_format = 2131165186;

	public static final int abc_action_bar_up_description = 2131165187;

	public static final int abc_action_menu_overflow_description = 2131165188;

	public static final int abc_action_mode_done = 2131165189;

	public static final int abc_activity_chooser_view_see_all = 2131165190;

	public static final int abc_activitychooserview_choose_application = 2131165191;

	public static final int abc_capital_off = 2131165192;

	public static final int abc_capital_on = 2131165193;

	public static final int abc_search_hint = 2131165194;

	public static final int abc_searchview_description_clear = 2131165195;

	public static final int abc_searchview_description_query = 2131165196;

	public static final int abc_searchview_description_search = 2131165197;

	public static final int abc_searchview_description_submit = 2131165198;

	public static final int abc_searchview_description_voice = 2131165199;

	public static final int abc_shareactionprovider_share_with = 2131165200;

	public static final int abc_shareactionprovider_share_with_application = 2131165201;

	public static final int abc_toolbar_collapse_description = 2131165202;

	/**
	 * These three names come before com_accountkit_ by spelling but hold 2131165346 to 2131165348,
	 * far above it, so a value's place in the list does not follow from its size.
	 */
	public static final int appbar_scrolling_view_behavior = 2131165346;

	public static final int bottom_sheet_behavior = 2131165347;

	public static final int character_counter_pattern = 2131165348;

	/**
	 * The com_accountkit_ names carry on straight from the abc_ run, from 2131165203 up to
	 * 2131165244, one value per name in list order and forty-two in all.
	 */
	public static final int com_accountkit_button_begin = 2131165203;

	public static final int com_accountkit_button_cancel = 2131165204;

	public static final int com_accountkit_button_confirm = 2131165205;

	public static final int com_accountkit_button_continue = 2131165206;

	public static final int com_accountkit_button_log_in = 2131165207;

	public static final int com_accountkit_button_next = 2131165208;

	public static final int com_accountkit_button_ok = 2131165209;

	public static final int com_accountkit_button_resend = 2131165210;

	public static final int com_accountkit_button_resend_sms = 2131165211;

	public static final int com_accountkit_button_send = 2131165212;

	public static final int com_accountkit_button_send_code_in_fb = 2131165213;

	public static final int com_accountkit_button_send_code_in_fb_disclosure = 2131165214;

	public static final int com_accountkit_button_start = 2131165215;

	public static final int com_accountkit_button_start_over = 2131165216;

	public static final int com_accountkit_button_submit = 2131165217;

	public static final int com_accountkit_check_email = 2131165218;

	public static final int com_accountkit_confirmation_code_agreement = 2131165219;

	public static final int com_accountkit_confirmation_code_agreement_app_privacy_policy = 2131165220;

	public static final int com_accountkit_confirmation_code_agreement_app_privacy_policy_and_terms = 2131165221;

	public static final int com_accountkit_confirmation_code_text = 2131165222;

	public static final int com_accountkit_confirmation_code_title = 2131165223;

	public static final int com_accountkit_email_invalid = 2131165224;

	public static final int com_accountkit_email_loading_title = 2131165225;

	public static final int com_accountkit_email_login_retry_title = 2131165226;

	public static final int com_accountkit_email_login_text = 2131165227;

	public static final int com_accountkit_email_login_title = 2131165228;

	public static final int com_accountkit_email_not_received = 2131165229;

	public static final int com_accountkit_email_verify_title = 2131165230;

	public static final int com_accountkit_error_title = 2131165231;

	public static final int com_accountkit_facebook_code_entry_title = 2131165232;

	public static final int com_accountkit_phone_loading_title = 2131165233;

	public static final int com_accountkit_phone_login_retry_title = 2131165234;

	public static final int com_accountkit_phone_login_text = 2131165235;

	public static final int com_accountkit_phone_login_title = 2131165236;

	public static final int com_accountkit_resend_email_text = 2131165237;

	public static final int com_accountkit_resend_title = 2131165238;

	public static final int com_accountkit_return_title = 2131165239;

	public static final int com_accountkit_sent_title = 2131165240;

	public static final int com_accountkit_success_title = 2131165241;

	public static final int com_accountkit_toolbar_title = 2131165242;

	public static final int com_accountkit_verify_confirmation_code_title = 2131165243;

	public static final int com_accountkit_verify_title = 2131165244;

	/**
	 * The com_facebook_ names take the next sixteen values, 2131165245 to 2131165260, again in
	 * list order, so the three prefixed groups together fill 2131165184 to 2131165260 with no gap.
	 */
	public static final int com_facebook_image_download_unknown_error = 2131165245;

	public static final int com_facebook_internet_permission_error_message = 2131165246;

	public static final int com_facebook_internet_permission_error_title = 2131165247;

	public static final int com_facebook_like_button_liked = 2131165248;

	public static final int com_facebook_like_button_not_liked = 2131165249;

	public static final int com_facebook_loading = 2131165250;

	public static final int com_facebook_loginview_cancel_action = 2131165251;

	public static final int com_facebook_loginview_log_in_button = 2131165252;

	public static final int com_facebook_loginview_log_in_button_long = 2131165253;

	public static final int com_facebook_loginview_log_out_action = 2131165254;

	public static final int com_facebook_loginview_log_out_button = 2131165255;

	public static final int com_facebook_loginview_logged_in_as = 2131165256;

	public static final int com_facebook_loginview_logged_in_using_facebook = 2131165257;

	public static final int com_facebook_send_button_text = 2131165258;

	public static final int com_facebook_share_button_text = 2131165259;

	public static final int com_facebook_tooltip_default = 2131165260;

	/**
	 * hello_blank_fragment holds 2131165364, one below the run 2131165365 to 2131165373 that
	 * several hola_account_ names share, though it is listed ahead of the whole hola_account_
	 * group.
	 */
	public static final int hello_blank_fragment = 2131165364;

	/**
	 * The hola_account_ names draw on three separate ranges: 2131165294 to 2131165299, the single
	 * 2131165342, and 2131165365 to 2131165373, each value used once. Alphabetical order
	 * interleaves them, so hola_account_login_email is 2131165295 while the next name,
	 * hola_account_login_facebook, is 2131165371.
	 */
	public static final int hola_account_account_switch_confirm = 2131165294;

	public static final int hola_account_guest = 2131165342;

	public static final int hola_account_invite_all = 2131165365;

	public static final int hola_account_invite_button = 2131165366;

	public static final int hola_account_invite_friends_message = 2131165367;

	public static final int hola_account_invite_friends_select = 2131165368;

	public static final int hola_account_invite_no_friends = 2131165369;

	public static final int hola_account_invite_top_panel = 2131165370;

	public static final int hola_account_login_email = 2131165295;

	public static final int hola_account_login_facebook = 2131165371;

	public static final int hola_account_login_guest = 2131165296;

	public static final int hola_account_login_mobile = 2131165372;

	public static final int hola_account_sign_up_or_log_in_with = 2131165373;

	public static final int hola_account_tip_invalid_network = 2131165297;

	public static final int hola_account_tip_loading = 2131165298;

	public static final int hola_account_try_again = 2131165299;

	/**
	 * messenger_send_button_text and status_bar_notification_info_overflow hold the adjacent
	 * values 2131165281 and 2131165282, between the end of the com_facebook_ run and the lowest
	 * hola_account_ run.
	 */
	public static final int messenger_send_button_text = 2131165281;

	public static final int status_bar_notification_info_overflow = 2131165282;
}
