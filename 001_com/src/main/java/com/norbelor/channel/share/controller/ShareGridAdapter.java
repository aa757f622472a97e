/*
 * Binds share items to the text cells of a paged horizontal grid: each label with its icon above
 * it. The item is stored as the cell's tag so the click listener can read it.
 */
package com.norbelor.channel.share.controller;

import android.widget.TextView;

import com.norbelor.channel.share.widget.GridPageAdapter;
import com.norbelor.channel.share.widget.HorizontalGridList;

import java.util.List;

class ShareGridAdapter extends GridPageAdapter {
	final ShareDialog2 dialog;
	final List items;
	final int iconSize;

	ShareGridAdapter(ShareDialog2 dialog,
			HorizontalGridList gridView, List items, int iconSize) {
		super(gridView);
		this.dialog = dialog;
		this.items = items;
		this.iconSize = iconSize;
	}

	@Override
	protected void onBindItem(TextView textView, int pos) {
		// Positions past the end of the list leave the cell unchanged.
		if (pos < this.items.size()) {
			ShareItemBase item = (ShareItemBase) this.items.get(pos);
			textView.setText(item.label);
			// setCompoundDrawables draws with the drawable's current bounds, so they are first set
			// to a square of iconSize pixels.
			item.icon.setBounds(0, 0, this.iconSize, this.iconSize);
			textView.setCompoundDrawables(null, item.icon, null, null);
			textView.setTag(item);
		}
	}

	@Override
	protected int getItemTotal() {
		return this.items.size();
	}

}
