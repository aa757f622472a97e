/*
 * Holds view ids as compile-time constants, all beginning with 0x7f0d, and no two are equal.
 * Several names repeat ones in other classes with different values, such as gplay_game_view
 * (0x7f0d00e2 here, 0x7f040049 in LayoutIds) and game_loading (0x7f0d00d7 here, 0x7f040048 in
 * LayoutIds). The qualifying class therefore decides which id a caller gets.
 */
package com.norbelor.res;

public final class ViewIds {
    public static final int play_loading_progressbar                = 0x7f0d00e5;
    public static final int play_loading_percent                    = 0x7f0d00e4;
    public static final int play_loading                            = 0x7f0d00e3;
    public static final int engine_version                          = 0x7f0d00e1;
    public static final int gplay_game_view                         = 0x7f0d00e2;
    public static final int try_action                              = 0x7f0d00e0;
    public static final int try_again                               = 0x7f0d00df;
    public static final int error_text                              = 0x7f0d00de;
    public static final int error_container                         = 0x7f0d00dd;
    public static final int game_loading_progressbar         = 0x7f0d00dc;
    public static final int loading_percent                         = 0x7f0d00db;
    public static final int loading_tip                             = 0x7f0d00da;
    public static final int progress_container                      = 0x7f0d00d9;
    public static final int game_image                              = 0x7f0d00d8;
    public static final int game_loading                          = 0x7f0d00d7;
    public static final int gamelayout                              = 0x7f0d009f;
    public static final int icon                                    = 0x7F0D005C;
    public static final int title                                   = 0x7F0D005D;
    public static final int notify_game_load                        = 0x7F0D000B;
	public static final int banner = 0x7F0D0126;

	public static final int ns_icon1 = 0x7F0D0127;
	public static final int ns_icon2 = 0x7F0D0128;
	public static final int ns_icon3 = 0x7F0D0129;
	public static final int ns_icon4 = 0x7F0D012A;
	public static final int ns_icon5 = 0x7F0D012B;
	public static final int message = 0x7f0d012c;
	public static final int edittext = 0x7f0d0125;
	
	public static final int game_loaded_notify_icon = 0x7F0D013B;
	public static final int game_loaded_notify_name_layout = 0x7f0d013c;
	/**
	 * These values are not in declaration order: name is 0x7F0d013e, while time, declared after
	 * it, is 0x7f0D013D.
	 */
	public static final int game_loaded_notify_name = 0x7F0d013e;
	public static final int game_loaded_notify_time = 0x7f0D013D;
	public static final int game_loaded_notify_description = 0x7f0D013F;
	
	/**
	 * editview (0x7F0D00A0) and edittext (0x7f0d0125) are distinct ids despite their similar
	 * names.
	 */
	public static final int editview = 0x7F0D00A0;
}
