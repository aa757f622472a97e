/*
 * Holds int constants named after dialog layouts: the dialog frame, its button parts, edit,
 * message and image message, list, progress and several list item variants. hola_custom_dialog
 * here has a different value from DialogStyle.hola_custom_dialog, so the two are not
 * interchangeable even though their names match.
 */
package com.norbelor.dialog;

public final class DialogLayout {
    public static final int hola_custom_dialog = 2130968658;
    public static final int hola_custom_dialog_button = 2130968659;
    public static final int hola_custom_dialog_button_panel = 2130968660;
    public static final int hola_custom_dialog_button_separator = 2130968661;
    public static final int hola_custom_dialog_edit = 2130968662;
    public static final int hola_custom_dialog_image_message = 2130968663;
    public static final int hola_custom_dialog_list = 2130968664;
    public static final int hola_custom_dialog_message = 2130968665;
    public static final int hola_custom_dialog_progress = 2130968666;
    public static final int hola_custom_dialog_select_item = 2130968667;
    public static final int hola_custom_dialog_select_item_icon = 2130968668;
    public static final int hola_custom_dialog_select_item_width_icon = 2130968669;
    public static final int hola_custom_dialog_select_multi_choices = 2130968670;
    public static final int hola_custom_dialog_select_single_choice = 2130968671;
    public static final int hola_custom_dialog_select_single_choice_with_icon = 2130968672;
}
