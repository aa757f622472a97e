/*
 * Holds layout ids as compile-time constants, all beginning with 0x7f04. Upper- and lower-case hex
 * digits denote the same number, so 0x7F040072 equals 0x7f040072.
 */
package com.norbelor.res;

public final class LayoutIds {
    public static final int game_loading              = 0x7f040048;
    public static final int gplay_game_view                         = 0x7f040049;
    
    public static final int activity_gamerunner 					= 0x7f04001c;
    public static final int hola_rt_dialog                          = 0x7f040071;
    public static final int layout_banner_notify_view 				= 0x7F040072;
    public static final int layout_newgame_notify_view 				= 0x7F040073;
    public static final int layout_notify_no_img_view 				= 0x7F040074;
    
    public static final int notify_game_loaded_view                = 0x7F040083;
}
