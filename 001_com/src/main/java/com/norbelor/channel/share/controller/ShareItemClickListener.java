/*
 * Handles a tap on a share grid cell by reading the item stored in the cell's tag. A custom action
 * runs and leaves the picker open. An app target is launched, and the dialog is dismissed if it
 * was shown.
 */
package com.norbelor.channel.share.controller;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

class ShareItemClickListener implements View.OnClickListener {
	final ShareDialog2 dialog;
	final Activity activity;
	final ShareContent2 content;

	ShareItemClickListener(ShareDialog2 dialog, Activity activity,
			ShareContent2 content) {
		this.dialog = dialog;
		this.activity = activity;
		this.content = content;
	}

	@Override
	public void onClick(View view) {
		Object tag = view.getTag();
		// Any other tag, including none, is ignored.
		if (tag instanceof ActionShareItem) {
			ActionShareItem actionItem = (ActionShareItem) tag;
			actionItem.perform();
		} else if (tag instanceof ComponentShareItem) {
			ComponentShareItem componentItem = (ComponentShareItem) tag;
			dialog.launchTarget(activity, componentItem.component, content);
			Dialog shownDialog = dialog.dialog;
			if (shownDialog != null) {
				dialog.dialog.dismiss();
			}
		}
	}

}
