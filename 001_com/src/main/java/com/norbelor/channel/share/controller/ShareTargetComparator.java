/*
 * Orders share items by ascending sortOrder, then alphabetically by label using the default
 * locale's Collator.
 */
package com.norbelor.channel.share.controller;

import java.text.Collator;
import java.util.Comparator;

final class ShareTargetComparator implements Comparator {
	private final Collator collator = Collator.getInstance();

	@Override
	public int compare(Object obj0, Object obj1) {
		return compareItems((ShareItemBase) obj0, (ShareItemBase) obj1);
	}

	public final int compareItems(ShareItemBase leftItem, ShareItemBase rightItem) {
		// The label only breaks ties. For example, two activities of one listed package share that
		// package's index and sort by name.
		return leftItem.sortOrder != rightItem.sortOrder ?
				leftItem.sortOrder - rightItem.sortOrder :
				collator.compare(leftItem.label, rightItem.label);
	}
}
