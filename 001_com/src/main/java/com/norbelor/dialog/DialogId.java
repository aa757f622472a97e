/*
 * Holds int constants named after dialog parts: title panel, icon, title and title button,
 * content, separators, buttons, edit field, image, message, list icon and progress. They are
 * constant expressions usable as switch case labels. No two share a value, so a switch over them
 * has no clashing cases.
 */
package com.norbelor.dialog;

public final class DialogId {
    public static final int custom_dialog_button_container = 2131558659;
    public static final int custom_dialog_button_separator = 2131558660;
    public static final int custom_dialog_content = 2131558657;
    public static final int custom_dialog_edit = 2131558661;
    public static final int custom_dialog_horizontal_separator = 2131558658;
    public static final int custom_dialog_icon = 2131558653;
    public static final int custom_dialog_image = 2131558662;
    public static final int custom_dialog_message = 2131558663;
    public static final int custom_dialog_title = 2131558654;
    public static final int custom_dialog_title_btn  = 2131558655;
    public static final int custom_dialog_title_divider  = 2131558656;
    public static final int custom_dialog_title_panel = 2131558652;
    public static final int hola_custom_dialog_negative_button = 2131558406;
    public static final int hola_custom_dialog_neutral_button = 2131558407;
    public static final int hola_custom_dialog_positive_button = 2131558408;
    public static final int list_item_icon = 2131558665;
    /**
     * Separate from custom_dialog_message, which has a different value.
     */
    public static final int msg = 2131558664;
    public static final int progress = 2131558638;
}
