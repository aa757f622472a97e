/*
 * Holds integer constants named after view IDs used in the custom dialog and share chooser
 * layouts, such as the title panel, content area, buttons and the chooser's recycler view. They
 * are written as literals rather than read from R, so a change to the generated IDs leaves them
 * stale.
 */
package com.norbelor.channel.share;

public final class ShareId {
    public static final int app_chooser_indicator = 2131558668;
    public static final int app_chooser_recyclerview = 2131558667;
    public static final int custom_dialog_button_container = 2131558659;
    public static final int custom_dialog_button_separator = 2131558660;
    public static final int custom_dialog_content = 2131558657;
    public static final int custom_dialog_edit = 2131558661;
    public static final int custom_dialog_horizontal_separator = 2131558658;
    public static final int custom_dialog_icon = 2131558653;
    public static final int custom_dialog_image = 2131558662;
    public static final int custom_dialog_message = 2131558663;
    public static final int custom_dialog_title = 2131558654;
    public static final int custom_dialog_title_btn = 2131558655;
    public static final int custom_dialog_title_divider = 2131558656;
    public static final int custom_dialog_title_panel = 2131558652;
    public static final int fragment_container = 2131558404;
    public static final int gridlayout = 2131558666;
    /**
     * The three button IDs are named after the negative, neutral and positive dialog actions.
     */
    public static final int hola_custom_dialog_negative_button = 2131558406;
    public static final int hola_custom_dialog_neutral_button = 2131558407;
    public static final int hola_custom_dialog_positive_button = 2131558408;
    public static final int list_item_icon = 2131558665;
    public static final int msg = 2131558664;
    public static final int progress = 2131558638;
}
