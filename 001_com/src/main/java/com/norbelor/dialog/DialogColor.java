/*
 * Holds int constants under dialog color names, in a final class with only static members. Each is
 * a constant expression, so it can serve as a switch case label or an annotation value, and no two
 * share a value. None of them appears in the DialogStyleable arrays, which use DialogAttr
 * constants.
 */
package com.norbelor.dialog;

public final class DialogColor {
    public static final int hola_custom_button_background_highlight = 2131492946;
    public static final int hola_custom_dialog_background_color = 2131492947;
    public static final int hola_custom_dialog_button_background_color_focused_default = 2131492948;
    public static final int hola_custom_dialog_button_background_color_normal_default = 2131492949;
    public static final int hola_custom_dialog_button_background_color_pressed_default = 2131492950;
    public static final int hola_custom_dialog_button_separator_color_default = 2131492951;
    public static final int hola_custom_dialog_button_text_color_default = 2131493014;
    public static final int hola_custom_dialog_button_text_color_highlighted_default = 2131493015;
    public static final int hola_custom_dialog_checkbox_color = 2131492952;
    public static final int hola_custom_dialog_message_text_color_default = 2131492953;
    public static final int hola_custom_dialog_primary_color = 2131492954;
    public static final int hola_custom_dialog_title_separator_color_default = 2131492955;
    public static final int hola_custom_dialog_title_text_color_default = 2131492956;
}
