/*
 * A custom share entry: its label, icon, sort order and tap behaviour.
 */
package com.norbelor.channel.share.controller;

import android.graphics.drawable.Drawable;

public interface ShareAction {
	void perform();

	CharSequence getLabel();

	Drawable getIcon();

	int getOrder();
}
