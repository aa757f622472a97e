/*
 * Holds int constants under dialog size and padding names, such as button height, text sizes, list
 * item height and paddings. They are constant expressions in a final class with only static
 * members. No two share a value, so each name stands for one distinct value.
 */
package com.norbelor.dialog;

public final class DialogDimen {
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
}
