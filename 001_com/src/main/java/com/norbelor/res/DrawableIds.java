/*
 * Holds drawable ids as integer compile-time constants, so the compiler copies each value into the
 * code that reads it, and that code must be rebuilt if a value here changes. Every value begins
 * with 0x7f02, so none equals an id in LayoutIds, StringIds or ViewIds. No two values here are
 * equal, and declaration order does not follow numeric order.
 */
package com.norbelor.res;

public final class DrawableIds {
    public static final int bg_play_loading_progress                = 0x7f020056;
    public static final int bg_play_loading_progress_bar            = 0x7f020057;
    public static final int hg_eg_bg_edittext                       = 0x7f0200a9;
    public static final int hg_eg_bg_edittext_focused               = 0x7f0200aa;
    public static final int hg_eg_bg_edittext_normal                = 0x7f0200ab;
    /**
     * ViewIds also declares icon, with the different value 0x7F0D005C, so the qualifying class
     * decides which id is meant.
     */
    public static final int icon                                    = 0x7f0200e3;
    public static final int icon_notify                             = 0x7f0200e4;
    public static final int icon_notify_v21                         = 0x7f0200e5;
    public static final int main_background                         = 0x7f0200ec;
    public static final int notify_background                        = 0x7f0200f6;
    public static final int game_loading_border               = 0x7f0200a6;
    public static final int game_loading_progress_drawable           = 0x7f0200a7;
    public static final int game_loading_progress_thumb              = 0x7f0200a8;
    public static final int play_game_loading_progress              = 0x7f0200f7;
    public static final int play_loading_progress_bar_background    = 0x7f0200f8;
    public static final int radius_white                            = 0x7f0200f9;
    public static final int loading_content_bg                      = 0x7f0200e7;
    public static final int loading_progress_background             = 0x7f0200e9;
    public static final int loading_progress_bar_background         = 0x7f0200ea;
    public static final int hola_account_dialog_background                    = 0x7f0200b3;
    public static final int try_again_button                        = 0x7f0200fb;
    public static final int loading_error_background                = 0x7f0200e8;
    
    public static final int themed_game_loading_progress_thumb      = 0x7f0200fa;
}
