/*
 * Holds the five child views of one coin transaction row, looked up once by id so a list adapter
 * can fill them without searching again.
 */
package com.norbelor.pay;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbelor.lib.loading.ViewHelper;

class CoinItemHolder {
    public TextView amountView;
    public TextView dateView;
    public TextView nameView;
    public TextView timeView;
    public ImageView iconView;

    /**
     * The casts expect each ViewIds id to name a TextView, or an ImageView for the icon.
     */
    CoinItemHolder(View view) {
        this.dateView = (TextView) ViewHelper.findView(view, ViewIds.coin_item_date);
        this.timeView = (TextView) ViewHelper.findView(view, ViewIds.coin_item_time);
        this.iconView = (ImageView) ViewHelper.findView(view, ViewIds.coin_item_icon);
        this.amountView = (TextView) ViewHelper.findView(view, ViewIds.coin_item_amount);
        this.nameView = (TextView) ViewHelper.findView(view, ViewIds.coin_item_name);
    }
}
