/*
 * Holds integer constants named after dimension resources for the custom dialog and the share app
 * chooser. The literal values are kept here so that code in this package can pass them wherever a
 * dimension resource ID is expected.
 */
package com.norbelor.channel.share;

public final class ShareDimen {
    /**
     * These are fixed literals rather than references to a generated R class. Each one stays
     * correct only while the app's resource table assigns that same ID to the named dimension.
     */
    public static final int hola_custom_dialog_button_height = 2131296427;
    public static final int hola_custom_dialog_button_text_size = 2131296428;
    public static final int hola_custom_dialog_choice_drawable_padding = 2131296429;
    public static final int hola_custom_dialog_content_text_size = 2131296430;
    public static final int hola_custom_dialog_image_padding_left = 2131296431;
    public static final int hola_custom_dialog_image_padding_right = 2131296432;
    public static final int hola_custom_dialog_image_padding_top = 2131296433;
    public static final int hola_custom_dialog_list_item_height = 2131296434;
    public static final int hola_custom_dialog_list_item_padding = 2131296435;
    public static final int hola_custom_dialog_padding = 2131296436;
    public static final int hola_custom_dialog_title_drawable_padding = 2131296437;
    public static final int hola_custom_dialog_title_height = 2131296438;
    public static final int hola_custom_dialog_title_text_size = 2131296439;
    public static final int hola_custom_dialog_window_padding = 2131296440;
    /**
     * The share chooser constants are grouped by name, not by value, so their numbers are not in
     * order.
     */
    public static final int hola_game_share_app_chooser_height = 2131296276;
    public static final int hola_game_share_app_icon_width = 2131296290;
    public static final int hola_game_share_app_item_bottom_margin = 2131296441;
    public static final int hola_game_share_app_item_bottom_margin_half = 2131296442;
    public static final int hola_game_share_app_item_center_margin = 2131296443;
    public static final int hola_game_share_app_item_height = 2131296277;
    public static final int hola_game_share_app_item_width = 2131296278;
}
