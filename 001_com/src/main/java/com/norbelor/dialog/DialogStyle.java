/*
 * Holds int constants named for dialog styles. HolaCustomDialog and hola_custom_dialog differ in
 * value, as do HolaTranslucentFullscreenDialog and hola_translucent_fullscreen_dialog.
 */
package com.norbelor.dialog;

public final class DialogStyle {
    public static final int HolaCustomDialog = 2131362017;
    public static final int HolaCustomDialogListItem = 2131362018;
    public static final int HolaTranslucentDialog = 2131362028;
    public static final int HolaTranslucentFullscreenDialog = 2131362029;
    public static final int hola_custom_dialog = 2131362212;
    public static final int hola_custom_dialog_translucent = 2131362213;
    public static final int hola_translucent_fullscreen_dialog = 2131362214;
}
