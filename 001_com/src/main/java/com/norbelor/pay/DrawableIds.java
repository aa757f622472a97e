package com.norbelor.pay;

import com.beatbanker.pokerwin.R;

/**
 * Drawable ids of the pay screens, taken from the generated R.
 */
public final class DrawableIds {
    public static final int hola_pay_btn_check_on = R.drawable.hola_pay_btn_check_on;
    public static final int hola_charge = R.drawable.hola_charge;
}
