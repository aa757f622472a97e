/*
 * Creates an AlertDialog whose buttons all report to one DialogActionListener through
 * DialogClickListener.
 */
package com.norbelor.gamesdk.util;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

public class DialogBuilder {
	public static AlertDialog buildDialog(Context context, int msg, int positive, int negative, DialogActionListener listener) {
		DialogInterface.OnClickListener l = new DialogClickListener(listener);
		AlertDialog.Builder b = new AlertDialog.Builder(context).setMessage(msg);
		// A zero or negative resource id leaves that button out. The dialog is only created here,
		// not shown.
		if (positive > 0) {
			b = b.setPositiveButton(positive, l);
		}
		if (negative > 0) {
			b = b.setNegativeButton(negative, l);
		}
		return b.create();
	}
}
