/*
 * Copies ten layout resource ids of the pay screens from the app's generated R class into static
 * final int fields, so pay code can reference them through this class.
 */
package com.norbelor.pay;

import com.beatbanker.pokerwin.R;

/**
 * Layout ids of the pay screens, taken from the generated R.
 */
public final class LayoutIds {
    /**
     * Each value is read from R when this class initializes; a layout missing from R stops
     * compilation here.
     */
    public static final int hola_pay_activity = R.layout.hola_pay_activity;
    public static final int hola_pay_fragment = R.layout.hola_pay_fragment;
    public static final int hola_pay_iab_skus_fragments = R.layout.hola_pay_iab_skus_fragments;
    public static final int hola_pay_iab_sku = R.layout.hola_pay_iab_sku;
    public static final int hola_pay_charge_fragment = R.layout.hola_pay_charge_fragment;
    public static final int hola_pay_provider = R.layout.hola_pay_provider;
    public static final int hola_pay_purchase_fragment = R.layout.hola_pay_purchase_fragment;
    public static final int hola_pay_charge_for_purchase_fragment = R.layout.hola_pay_charge_for_purchase_fragment;
    public static final int hola_pay_fragment_coin_details = R.layout.hola_pay_fragment_coin_details;
    public static final int hola_pay_coin_list_item = R.layout.hola_pay_coin_list_item;
}
