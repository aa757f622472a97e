/*
 * Receives a dialog's positive and negative button clicks, as dispatched by DialogClickListener.
 */
package com.norbelor.gamesdk.util;

import android.content.DialogInterface;

public interface DialogActionListener {
	void onPositive(DialogInterface dialog);

	void onNegative(DialogInterface dialog);
}
