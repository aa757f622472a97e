/*
 * Routes a dialog click to the listener by button. Positive and negative clicks reach their
 * methods, while any other button and a null listener are ignored.
 */
package com.norbelor.gamesdk.util;

import android.content.DialogInterface;

final class DialogClickListener implements DialogInterface.OnClickListener {
	final DialogActionListener listener;

	DialogClickListener(DialogActionListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (listener == null) {
			return;
		}
		switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				listener.onPositive(dialog);
				break;

			case DialogInterface.BUTTON_NEGATIVE:
				listener.onNegative(dialog);
				break;
		}
	}
}
