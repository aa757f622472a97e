/*
 * Creates the coin_balance table and seeds it with a single row whose balance is 0.
 */
package com.norbelor.pay.data;

import android.database.sqlite.SQLiteDatabase;

public class BalanceTable {

	public static void createTable(SQLiteDatabase db) {
		String sql = "CREATE TABLE  IF NOT EXISTS coin_balance(balance INTEGER PRIMARY KEY)";
		db.execSQL(sql);
		sql = "INSERT INTO coin_balance(balance) VALUES(0)";
		db.execSQL(sql);
	}
}
