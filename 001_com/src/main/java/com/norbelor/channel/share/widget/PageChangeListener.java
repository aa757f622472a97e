/*
 * Callback pair reporting the newly selected page index and the page index just left.
 */
package com.norbelor.channel.share.widget;

public interface PageChangeListener {

	void onPageSelected(int sel);
	
	void onPageUnselected(int old);
}
