/*
 * Callback that receives the item view that was clicked.
 */
package com.norbelor.channel.share.widget;

import android.view.View;

public interface ItemClickListener {

	void onItemClick(final View itemView);
}
