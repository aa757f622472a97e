/*
 * Display data shared by every share grid entry: label, icon and sort key.
 */
package com.norbelor.channel.share.controller;

import android.graphics.drawable.Drawable;

public abstract class ShareItemBase {
	public CharSequence label;
	public Drawable icon;
	public int sortOrder;
}
