/*
 * Opens hola_pay.db at version 1 and, on first creation, builds the balance and transaction
 * tables; onUpgrade is empty, so raising the version changes no schema.
 */
package com.norbelor.pay.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.norbelor.lib.database.DatabaseOpenHelper;

public class PayDbHelper extends DatabaseOpenHelper {

	public PayDbHelper(Context context) {
		super(context, "hola_pay.db", 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		BalanceTable.createTable(db);
		TransactionTable.createTables(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
