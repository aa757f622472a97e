/*
 * Collects the share picker entries: one item per non-null custom ShareAction, plus one per
 * installed activity that handles the given action and MIME type and appears in
 * ShareHelper.SHARE_APP_PACKAGES. The list is sorted once in the constructor. getItems returns
 * that same list, not a copy.
 */
package com.norbelor.channel.share.controller;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class ShareTargetList {
	private static Comparator COMPARATOR = new ShareTargetComparator();
	private final ArrayList items = new ArrayList();

	@SuppressWarnings({"SuspiciousMethodCalls"})
	public ShareTargetList(Context ctx, String packageName, String action, String type, ShareAction... actions) {
		if (actions != null) {
			for (ShareAction act : actions) {
				if (act != null) {
					CustomShareItem item = new CustomShareItem(this, act);
					item.label = act.getLabel();
					item.icon = act.getIcon();
					item.sortOrder = act.getOrder();
					items.add(item);
				}
			}
		}
		Intent intent = new Intent(action);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setType(type);
		// A non-empty packageName limits the query to that one app.
		if (!TextUtils.isEmpty(packageName)) {
			intent.setPackage(packageName);
		}
		PackageManager manager = ctx.getPackageManager();
		List resolveInfos = manager.queryIntentActivities(intent, 0);
		for (Object entry : resolveInfos) {
			ResolveInfo info = (ResolveInfo) entry;
			ComponentShareItem item = new ComponentShareItem();
			item.label = info.loadLabel(manager);
			// Falls back to the activity class name when no label loads, then trims surrounding
			// whitespace.
			if (item.label == null) item.label = info.activityInfo.name;
			String label = (item.label == null) ? null : item.label.toString();
			if (label != null) label = label.trim();
			item.label = label;
			item.icon = info.loadIcon(manager);
			// Match "package/activity" first, then the bare package
			int order = ShareHelper.SHARE_APP_PACKAGES.indexOf(info.activityInfo.packageName + "/" + info.activityInfo.name);
			// For example, the com.tencent.mm ShareImgUI activity matches its slash entry at index
			// 19. A com.google.android.gm activity finds only its bare package, at index 20. An
			// app in neither form gets -1 and is dropped.
			if (order == -1) order = ShareHelper.SHARE_APP_PACKAGES.indexOf(info.activityInfo.packageName);
			if (order >= 0) {
				item.sortOrder = order;
				item.component = new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name);
				items.add(item);
			}
		}
		Collections.sort(items, COMPARATOR);
	}

	public List getItems() {
		return items;
	}
}
