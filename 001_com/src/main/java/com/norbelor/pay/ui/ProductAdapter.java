/*
 * Base list adapter for Sku items using the view-holder pattern: getView asks a subclass's
 * createView for a new row only when no recycled view is given, tags that row with its ViewHolder,
 * and rebinds data through bindView on every call.
 */
package com.norbelor.pay.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norbelor.pay.data.Sku;

import java.util.Collections;
import java.util.List;

public abstract class ProductAdapter extends BaseAdapter {
	
	protected Context context;
	protected List items;
	protected LayoutInflater inflater;
	
	public ProductAdapter(Context context, List items) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		// A null list becomes the empty list, so getCount returns 0 instead of throwing.
		this.items = null == items ? Collections.EMPTY_LIST : items;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (null == convertView) {
			holder = new ViewHolder(this);
            convertView = createView(position, parent, holder);
            convertView.setTag(holder);
		} else {
			// Recycled rows must carry the ViewHolder tagged in the branch above, or this cast
			// fails.
			holder = (ViewHolder) convertView.getTag();
		}
		bindView(position, holder, convertView);
		return convertView;
	}
	
	/**
	 * Must inflate the row and fill the holder's coins, price and description views, because
	 * bindView uses all three.
	 */
	protected abstract View createView(int position, ViewGroup parent, ViewHolder holder);
	
	protected void bindView(int position, ViewHolder holder, View view) {
		// Every item must be a Sku, or this cast throws ClassCastException.
		final Sku sku = (Sku) items.get(position);
        holder.coinsView.setText(String.valueOf(sku.coins));
        holder.priceView.setText(sku.price);
        if (!TextUtils.isEmpty(sku.description)) {
        	// Visibility changes only when it differs; an empty or null description hides the view
        	// with GONE.
        	if (View.VISIBLE != holder.descriptionView.getVisibility()) {
        		holder.descriptionView.setVisibility(View.VISIBLE);
        	}
        	holder.descriptionView.setText(sku.description);
        } else if (View.GONE != holder.descriptionView.getVisibility()) {
        	holder.descriptionView.setVisibility(View.GONE);
        }
	}

}
