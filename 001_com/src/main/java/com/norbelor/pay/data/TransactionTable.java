/*
 * Defines the coin_transaction table plus an index on dateCreate; columns lists the six data
 * columns, leaving out the _id key that BaseColumns names.
 */
package com.norbelor.pay.data;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public class TransactionTable implements BaseColumns {

	public static final String[] columns = new String[] { "gameKey", "gameIcon", "coin", "title",
			"coinCate", "dateCreate" };

	public static void createTables(SQLiteDatabase db) {
		String sql = "CREATE TABLE  IF NOT EXISTS coin_transaction (_id INTEGER PRIMARY KEY, gameKey TEXT , gameIcon TEXT , coin INTEGER , title TEXT , coinCate INTEGER , dateCreate INTEGER )";
		db.execSQL(sql);
		db.execSQL("CREATE INDEX IF NOT EXISTS index_time_coin_transaction ON coin_transaction(dateCreate)");
	}
}
