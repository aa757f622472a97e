/*
 * SKU list adapter that adds a check icon to the row whose id matches the activity's
 * selectedItemId.
 */
package com.norbelor.pay;

import android.content.Context;
import android.view.View;

import com.norbelor.pay.ui.SkuAdapter;
import com.norbelor.pay.ui.ViewHolder;

import java.util.List;

class SkuListAdapter extends SkuAdapter {
    final BaseActivity activity;

    SkuListAdapter(BaseActivity activity, Context context, List items) {
        super(context, items);
        this.activity = activity;
    }

    @Override
    protected void bindView(int position, ViewHolder holder, View convertView) {
        super.bindView(position, holder, convertView);
        // The icon is set or cleared on every bind, so a recycled row keeps no old check.
        if (this.getItemId(position) == activity.selectedItemId) {
            holder.icon.setImageResource(DrawableIds.hola_pay_btn_check_on);
        } else {
            holder.icon.setImageDrawable(null);
        }

    }
}
