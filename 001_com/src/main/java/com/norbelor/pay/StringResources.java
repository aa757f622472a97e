/*
 * Holds int identifiers for strings as named constants, so a number can be referred to by its
 * field name. Fields given a value where they are declared are compile-time constants, which Java
 * copies into each class that reads them, so changing one has no effect on a caller until that
 * caller is recompiled. The hola_pay_ fields left without a value are blank finals. The static
 * block assigns each of them once, and callers read them from this class at run time after it has
 * been initialized. Nothing changes after initialization, and the class has no methods.
 */
package com.norbelor.pay;

/**
 * Final and holding only static fields, so an instance would carry no state; every value is
 * reached through the class name.
 */
public final class StringResources
{
	/**
	 * The abc_ group runs from 2131165184 to 2131165202, rising by one per field in declaration
	 * order.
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
	 * The com_accountkit_ group mostly rises by one per field, but button_ok holds 2131165209 and
	 * the next field holds 2131165211, so values cannot be assumed contiguous across the whole
	 * group.
	 */
	public static final int com_accountkit_button_begin = 2131165203;
	public static final int com_accountkit_button_cancel = 2131165204;
	public static final int com_accountkit_button_confirm = 2131165205;
	public static final int com_accountkit_button_continue = 2131165206;
	public static final int com_accountkit_button_log_in = 2131165207;
	public static final int com_accountkit_button_next = 2131165208;
	public static final int com_accountkit_button_ok = 2131165209;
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
	 * The com_facebook_ group continues at 2131165245 and ends at 2131165260, one apart per field.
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
	 * From here on, declaration order no longer follows numeric order: this field is 2131165281,
	 * app_name below is 2131165318, and loading at the end is 2131165340.
	 */
	public static final int messenger_send_button_text = 2131165281;
	public static final int status_bar_notification_info_overflow = 2131165282;
	public static final int app_name = 2131165318;
	public static final int appbar_scrolling_view_behavior = 2131165346;
	public static final int bottom_sheet_behavior = 2131165347;
	public static final int character_counter_pattern = 2131165348;
	public static final int coin_balance = 2131165349;
	public static final int coin_charge = 2131165350;
	public static final int coin_desc = 2131165351;
	/**
	 * The hola_account_ values jump back and forth. account_switch_confirm is 2131165294, guest is
	 * 2131165342, and login_email drops back to 2131165295, so finding a field by its value means
	 * searching rather than relying on position.
	 */
	public static final int hola_account_account_switch_confirm = 2131165294;
	public static final int hola_account_guest = 2131165342;
	public static final int hola_account_invite_friends_select = 2131165368;
	public static final int hola_account_login_email = 2131165295;
	public static final int hola_account_login_facebook = 2131165371;
	public static final int hola_account_login_guest = 2131165296;
	public static final int hola_account_login_mobile = 2131165372;
	public static final int hola_account_sign_up_or_log_in_with = 2131165373;
	public static final int hola_account_tip_invalid_network = 2131165297;
	public static final int hola_account_tip_loading = 2131165298;
	public static final int hola_account_try_again = 2131165299;
	public static final int hola_coins = 2131165374;
	public static final int hola_pay_activity_title_coin_details = 2131165306;
	public static final int hola_pay_charge_action = 2131165375;
	/**
	 * With no initializer this is a blank final. The static block must assign it exactly once or
	 * compilation fails. Because it is not a constant expression, it cannot serve as a switch case
	 * label, unlike hola_pay_charge_action just above.
	 */
	public static final int hola_pay_charge_balance;
	public static final int hola_pay_choose_payment_method = 2131165377;
	public static final int hola_pay_coin_shortage = 2131165378;
	/**
	 * Another blank final. Its value, 2131165379, is set in the static block, between
	 * coin_shortage at 2131165378 and continue_action at 2131165380.
	 */
	public static final int hola_pay_coin_shortage_count;
	public static final int hola_pay_continue_action = 2131165380;
	public static final int hola_pay_provider_google;
	public static final int hola_pay_provider_other;
	public static final int hola_pay_purchase_action = 2131165383;
	public static final int hola_pay_purchase_balance;
	public static final int hola_pay_toast_failure;
	public static final int hola_pay_toast_network_failure;
	public static final int hola_pay_toast_success;
	/**
	 * Declared with a value, so like the other initialized fields it is inlined where it is read.
	 */
	public static final int loading = 2131165340;

	/**
	 * Runs once when the class is initialized and fills the eight blank finals. Together with
	 * their initialized neighbours they form one unbroken run from 2131165375 to 2131165387:
	 * charge_action 2131165375, charge_balance 2131165376, choose_payment_method 2131165377, and
	 * so on up to toast_success 2131165387.
	 */
	static
	{
		hola_pay_charge_balance = 2131165376;
		hola_pay_coin_shortage_count = 2131165379;
		hola_pay_provider_google = 2131165381;
		hola_pay_provider_other = 2131165382;
		hola_pay_purchase_balance = 2131165384;
		hola_pay_toast_failure = 2131165385;
		hola_pay_toast_network_failure = 2131165386;
		// A read of these fields that happens before this block finishes, which is possible only
		// through circular class initialization, would see 0.
		hola_pay_toast_success = 2131165387;
	}
}
