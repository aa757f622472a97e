/*
 * AsyncDatabase subclass backed by PayDbHelper, obtained through getInstance.
 */
package com.norbelor.pay.data;

import android.content.Context;
import android.net.Uri;

import com.norbelor.lib.database.AsyncDatabase;

public class PayProvider extends AsyncDatabase {

	public PayProvider(Context context) {
		super(context);
		openHelper = new PayDbHelper(context.getApplicationContext());
	}
	
	public static PayProvider getInstance(Context context) {
		return (PayProvider) AsyncDatabase.getInstance(context, PayProvider.class);
	}

	@Override
	public Uri getUri(String tableName) {
		return Uri.parse(new StringBuilder().append("content://hola.pay.").append(packageName).append("/").append(tableName).toString());
	}

}
