/*
 * Follows the Android styleable pattern. Each int[] lists the attribute IDs of one styleable
 * group, and each Group_attr constant is that attribute's index within the array. For example,
 * HolaCustomDialog_holaDialogTitleTextColor is 1, which picks the second entry, 2130772187, and
 * gives the position to read in a TypedArray obtained with that array.
 */
package com.norbelor.channel.share;

public final class ShareStyleable {
    /**
     * The eleven HolaCustomDialog indices cover 0 through 10 once each, matching the eleven
     * entries of the HolaCustomDialog array.
     */
    public static final int HolaCustomDialog_holaDialogBackground = 0;
    public static final int HolaCustomDialog_holaDialogButtonBackgroundColorFocused = 10;
    public static final int HolaCustomDialog_holaDialogButtonBackgroundColorNormal = 8;
    public static final int HolaCustomDialog_holaDialogButtonBackgroundColorPressed = 9;
    public static final int HolaCustomDialog_holaDialogButtonSeparatorColor = 7;
    public static final int HolaCustomDialog_holaDialogButtonTextColor = 5;
    public static final int HolaCustomDialog_holaDialogButtonTextColorHighlighted = 6;
    public static final int HolaCustomDialog_holaDialogMessageTextColor = 3;
    public static final int HolaCustomDialog_holaDialogMessageTextMinLines = 4;
    public static final int HolaCustomDialog_holaDialogTitleSeparatorColor = 2;
    public static final int HolaCustomDialog_holaDialogTitleTextColor = 1;
    public static final int HolaStyledDialog_customDialogStyle = 0;
    /**
     * gridRow is index 0 and gridColumn is index 1, matching the two-entry
     * Hola_Game_Share_HorizontalGridList array.
     */
    public static final int Hola_Game_Share_HorizontalGridList_hola_game_share_gridColumn = 1;
    public static final int Hola_Game_Share_HorizontalGridList_hola_game_share_gridRow = 0;
    public static final int[] HolaCustomDialog = {2130772186, 2130772187, 2130772188, 2130772189, 2130772190, 2130772191, 2130772192, 2130772193, 2130772194, 2130772195, 2130772196};
    public static final int[] HolaStyledDialog = {2130772197};
    public static final int[] Hola_Game_Share_HorizontalGridList = {2130772184, 2130772185};
}
