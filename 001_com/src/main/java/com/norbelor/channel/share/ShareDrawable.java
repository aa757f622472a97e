/*
 * Holds integer constants named after drawable resources for the custom dialog backgrounds,
 * checkbox states and the chooser's page dots. The values are literals, so they must stay in step
 * with the IDs the resource table assigns to those drawables.
 */
package com.norbelor.channel.share;

public final class ShareDrawable {
    public static final int hola_custom_dialog_background = 2130837710;
    public static final int hola_custom_dialog_background_default = 2130837756;
    public static final int hola_custom_dialog_background_translucent = 2130837711;
    public static final int hola_custom_dialog_bg_round_rect_normal = 2130837712;
    public static final int hola_custom_dialog_bg_round_rect_pressed = 2130837713;
    public static final int hola_custom_dialog_checkbox = 2130837714;
    public static final int hola_custom_dialog_checkbox_checked = 2130837715;
    public static final int hola_custom_dialog_checkbox_checked_body = 2130837716;
    public static final int hola_custom_dialog_checkbox_unchecked = 2130837717;
    public static final int hola_custom_dialog_round_rect_background = 2130837718;
    public static final int hola_game_share_dialog_background = 2130837719;
    /**
     * The two dot drawables are named as a normal and a selected pair.
     */
    public static final int hola_game_share_ic_dot = 2130837720;
    public static final int hola_game_share_ic_dot_selected = 2130837721;
}
