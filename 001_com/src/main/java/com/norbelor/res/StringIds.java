/*
 * Holds string ids as compile-time constants that the compiler inlines into every reader, so
 * readers must be recompiled when a value changes. All values begin with 0x7f07 and no two are
 * equal. The second group falls between the first group's ranges, from 0x7f07007b to 0x7F07008A,
 * and is not in declaration order.
 */
package com.norbelor.res;

public final class StringIds {
    public static final int desc_loading_failure           = 0x7f070063;
    public static final int down_by_mobile_data_continue   = 0x7f070064;
    public static final int down_by_mobile_data_tip        = 0x7f070065;
    public static final int down_by_mobile_data_use_wifi   = 0x7f070066;
    public static final int game_load_end_notify           = 0x7f070067;
    /**
     * ViewIds has a field with this same name but the value 0x7f0D013F.
     */
    public static final int game_loaded_notify_description = 0x7f070068;
    public static final int game_loaded_notify_ticker      = 0x7f070069;
    public static final int gplay_err_down                 = 0x7f07008b;
    public static final int gplay_err_down_cancel          = 0x7f07008c;
    public static final int gplay_err_down_retry           = 0x7f07008d;
    public static final int gplay_err_not_net              = 0x7f07008e;
    public static final int gplay_err_not_net_no           = 0x7f07008f;
    public static final int gplay_err_not_net_yes          = 0x7f070090;
    public static final int gplay_err_not_space            = 0x7f070091;
    public static final int gplay_err_not_space_cancel     = 0x7f070092;
    public static final int gplay_err_not_space_continue   = 0x7f070093;
    public static final int gplay_err_unknown              = 0x7f070094;
    public static final int gplay_err_unknown_quit         = 0x7f070095;
    public static final int gplay_exit_game_loading        = 0x7f070096;
    public static final int gplay_exit_game_loading_cancel = 0x7f070097;
    public static final int gplay_exit_game_loading_yes    = 0x7f070098;
    public static final int gplay_game_loading             = 0x7f070099;
    public static final int load_cannot_connect            = 0x7f07009a;
    public static final int load_retry                     = 0x7f07009b;
    public static final int loading                        = 0x7f07009c;
    public static final int wait_game_exit                 = 0x7f07009d;
    
    public static final int lable_cancel             	= 0x7f07007b;
    public static final int lable_confirm                     = 0x7f07007c;
    public static final int lable_hint_exitgame_tip                      = 0x7f07007d;
    public static final int network_2g_tip             = 0x7f07007f;
    public static final int network_setting             = 0x7f070080;
    public static final int setting             = 0x7f070081;
    public static final int title_newgame_coming             = 0x7f070084;
    /**
     * ViewIds also has a try_again, with the value 0x7f0d00df, so using the wrong class still
     * compiles but passes a different id.
     */
    public static final int try_again             = 0x7f070085;
    public static final int app_name             = 0x7F070086;
    public static final int game_notification_message_tip             = 0x7F070088;
    public static final int game_notification_more_tip             = 0x7F070089;
    public static final int game_notification_tip             = 0x7F07008A;
    /**
     * Declared last but valued below the three before it: 0x7F070087, against 0x7F070088 to
     * 0x7F07008A.
     */
    public static final int game_management             = 0x7F070087;
}
