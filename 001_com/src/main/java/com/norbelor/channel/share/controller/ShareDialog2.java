/*
 * Builds the grid view for the share picker from a ShareTargetList and sends every cell tap to
 * ShareItemClickListener. ShareHelper puts gridView inside the dialog it shows and then stores
 * that dialog in the dialog field. The listener uses that field to close the picker after
 * launching an app.
 */
package com.norbelor.channel.share.controller;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norbelor.channel.share.ShareDimen;
import com.norbelor.channel.share.ShareLayout;
import com.norbelor.channel.share.widget.HorizontalGridList;

import java.util.List;

class ShareDialog2 {
	/**
	 * Null until ShareHelper shows the dialog; stays null if showing fails.
	 */
	Dialog dialog;
	View gridView;
	public ShareDialog2(Activity ctx, ShareTargetList dataSource, ShareContent2 content, ShareAction... actions) {
		View.OnClickListener listener = new ShareItemClickListener(this, ctx, content);
		// Pixel size used as both width and height of every icon in the grid.
		int appIconWidth = ctx.getApplicationContext().getResources().getDimensionPixelOffset(ShareDimen.hola_game_share_app_icon_width);
		List adapterData = dataSource.getItems();
		HorizontalGridList grid = (HorizontalGridList) LayoutInflater.from(ctx).inflate(ShareLayout.hola_game_share_grid_list, null);
		grid.setOnItemClickListener(listener);
		grid.setAdapter(new ShareGridAdapter(this, grid, adapterData, appIconWidth));
		gridView = grid;
		gridView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void launchTarget(Activity ctx, ComponentName cn, ShareContent2 content) {
		ShareHelper.shareToTarget(ctx, cn, content);
	}
}
