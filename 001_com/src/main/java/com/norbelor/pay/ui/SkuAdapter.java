/*
 * Concrete ProductAdapter whose rows come from the hola_pay_iab_sku layout; createView stores the
 * coins, price, description and check views in the holder that bindView then fills.
 */
package com.norbelor.pay.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbelor.pay.LayoutIds;
import com.norbelor.pay.ViewIds;

import java.util.List;

public class SkuAdapter extends ProductAdapter {
	
	public SkuAdapter(Context context, List skus) {
		super(context, skus);
	}

	@Override
	protected View createView(int position, ViewGroup parent, ViewHolder holder) {
		// attachToRoot is false because the list adds the returned row itself; passing parent
		// still applies its layout params.
		View view = inflater.inflate(LayoutIds.hola_pay_iab_sku, parent, false);
        holder.coinsView = (TextView) view.findViewById(ViewIds.hola_pay_sku_coins);
        holder.priceView = (TextView) view.findViewById(ViewIds.hola_pay_sku_price);
        holder.descriptionView = (TextView) view.findViewById(ViewIds.hola_pay_sku_description);
        holder.icon = (ImageView) view.findViewById(ViewIds.hola_pay_sku_check);
		return view;
	}
}
