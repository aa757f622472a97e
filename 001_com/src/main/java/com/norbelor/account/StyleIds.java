package com.norbelor.account;

import com.beatbanker.pokerwin.R;

/**
 * Style ids of the account screens, as the generated R gives them.
 */
public final class StyleIds {
    public static final int HolaLoginDialogStyle = R.style.HolaLoginDialogStyle;
    public static final int Hola_AppLoginTheme_Yellow = R.style.Hola_AppLoginTheme_Yellow;
}
