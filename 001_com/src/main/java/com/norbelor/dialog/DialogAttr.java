/*
 * Declares the int constants that DialogStyleable collects into arrays. customDialogStyle is the
 * single entry of HolaStyledDialog, and the other eleven form HolaCustomDialog in ascending value
 * order. No two constants here share a value.
 */
package com.norbelor.dialog;

public final class DialogAttr {
    public static final int customDialogStyle = 2130772197;
    public static final int holaDialogBackground = 2130772186;
    public static final int holaDialogButtonBackgroundColorFocused = 2130772196;
    public static final int holaDialogButtonBackgroundColorNormal = 2130772194;
    public static final int holaDialogButtonBackgroundColorPressed = 2130772195;
    public static final int holaDialogButtonSeparatorColor = 2130772193;
    public static final int holaDialogButtonTextColor = 2130772191;
    public static final int holaDialogButtonTextColorHighlighted = 2130772192;
    public static final int holaDialogMessageTextColor = 2130772189;
    public static final int holaDialogMessageTextMinLines = 2130772190;
    public static final int holaDialogTitleSeparatorColor = 2130772188;
    public static final int holaDialogTitleTextColor = 2130772187;
}
