/*
 * Caches one row's views so a recycled row is rebound without new findViewById calls.
 */
package com.norbelor.pay.ui;

import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolder {
	
	TextView coinsView;
	TextView descriptionView;
	public ImageView icon;
	TextView priceView;
	final ProductAdapter adapter;
	
	public ViewHolder(ProductAdapter adapter) {
		this.adapter = adapter;
	}

}
