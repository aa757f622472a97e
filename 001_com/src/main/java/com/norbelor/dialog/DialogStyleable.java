/*
 * Groups DialogAttr constants into two arrays and, for each entry, gives a constant holding its
 * position in its array. HolaCustomDialog holds eleven attributes in ascending value order.
 * HolaStyledDialog holds only customDialogStyle, at position 0. Each position constant equals the
 * index of its attribute in the array, so reordering an array means updating the matching
 * constants too.
 */
package com.norbelor.dialog;

public final class DialogStyleable {
    public static final int[] HolaCustomDialog = new int[]{DialogAttr.holaDialogBackground, DialogAttr.holaDialogTitleTextColor, DialogAttr.holaDialogTitleSeparatorColor, DialogAttr.holaDialogMessageTextColor, DialogAttr.holaDialogMessageTextMinLines, DialogAttr.holaDialogButtonTextColor, DialogAttr.holaDialogButtonTextColorHighlighted, DialogAttr.holaDialogButtonSeparatorColor, DialogAttr.holaDialogButtonBackgroundColorNormal, DialogAttr.holaDialogButtonBackgroundColorPressed, DialogAttr.holaDialogButtonBackgroundColorFocused};
    public static final int HolaCustomDialog_holaDialogBackground = 0;
    public static final int HolaCustomDialog_holaDialogButtonBackgroundColorFocused = 10;
    public static final int HolaCustomDialog_holaDialogButtonBackgroundColorNormal = 8;
    public static final int HolaCustomDialog_holaDialogButtonBackgroundColorPressed = 9;
    public static final int HolaCustomDialog_holaDialogButtonSeparatorColor = 7;
    public static final int HolaCustomDialog_holaDialogButtonTextColor = 5;
    public static final int HolaCustomDialog_holaDialogButtonTextColorHighlighted = 6;
    public static final int HolaCustomDialog_holaDialogMessageTextColor = 3;
    /**
     * For example, index 4 of HolaCustomDialog is DialogAttr.holaDialogMessageTextMinLines.
     */
    public static final int HolaCustomDialog_holaDialogMessageTextMinLines = 4;
    public static final int HolaCustomDialog_holaDialogTitleSeparatorColor = 2;
    public static final int HolaCustomDialog_holaDialogTitleTextColor = 1;
    public static final int[] HolaStyledDialog = new int[]{DialogAttr.customDialogStyle};
    public static final int HolaStyledDialog_customDialogStyle = 0;
}
