/*
 * Opens the SQLite database behind the channel provider at schema version 3. On first use it
 * creates an event table and a key/value file-data table. When an older version is upgraded, it
 * adds the missing event columns step by step. onCreate builds the full version 3 schema directly,
 * so onUpgrade only has to carry the ALTER steps.
 */
package com.calsario.channel;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class ChannelDbHelper extends SQLiteOpenHelper {

    final ChannelProvider provider;

    public ChannelDbHelper(ChannelProvider provider, Context context) {
        super(context, "channelTable.db", null, 3);
        this.provider = provider;
        if (Config.debug) {
            ChannelLog.logDebug("Channel_Provider", "ChannelProvider DBHelper new......");
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        if (Config.debug) {
            ChannelLog.logDebug("Channel_Provider", "ChannelProvider DBHelper onCreate......");
        }
        createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (Config.debug) {
			ChannelLog.logDebug("Channel_Provider", "ChannelProvider DBHelper onUpgrade......");
		}
		// The checks are independent ifs, not else-ifs, so a version 1 database runs both ALTERs
		// in order and ends with the same columns a fresh install gets.
		if(oldVersion < 2){
			String sql = "ALTER TABLE EventTable ADD COLUMN eventNet INT DEFAULT(0) ";
			db.execSQL(sql);
		}
		if(oldVersion < 3){
			String sql = "ALTER TABLE EventTable ADD COLUMN shoudSendTime INTEGER DEFAULT(0) ";
			db.execSQL(sql);
		}
    }

    private void createTables(SQLiteDatabase db) {
        createEventTable(db);
		createFileDataTable(db);
    }

	private void createEventTable(SQLiteDatabase db) {
		String table_name = "EventTable";
		String col_id = "ID";
		String col_net = "eventNet";
		String col_event = "eventType";
		String col_date = "date";
		String col_send_time = "shoudSendTime";
		String col_key = "key";
		String col_value = "value";
		String col_time = "time";
		String col_net_o = "net";
		String col_state = "sendState";
		// Already holds the version 3 columns, including eventNet and shoudSendTime, because a
		// fresh install goes through onCreate and not onUpgrade; net defaults to 9 while the other
		// integer columns default to 0.
		String create_EventTable = "CREATE TABLE if NOT EXISTS "
				+ table_name
				+ " (" 
				+ col_id + " INTEGER PRIMARY KEY, "
				+ col_net + " INTEGER DEFAULT 0, "
				+ col_event + " INTEGER DEFAULT 0, "
				+ col_date + " INTEGER DEFAULT 0, "
				+ col_send_time + " INTEGER DEFAULT 0, "
				+ col_key + " TEXT, " 
				+ col_value + " TEXT, " 
				+ col_time + " INTEGER DEFAULT 0, "
				+ col_net_o + " INTEGER DEFAULT 9, " 
				+ col_state + " INTEGER DEFAULT 0 "
				+ ")";
		db.execSQL(create_EventTable);
	}
    
    private void createFileDataTable(SQLiteDatabase db) {
        String table_name = "FileDataTable";
        String col_id = "_id";
        String col_key = "key";
        String col_value = "value";
		// A plain key/value table with an integer rowid key; key is not declared unique, so rows
		// with the same key can coexist.
		String create_FileDataTable = "CREATE TABLE if NOT EXISTS " + table_name + " (" + col_id + " INTEGER PRIMARY KEY, " + col_key + " TEXT, " + col_value + " TEXT " + ")";
        db.execSQL(create_FileDataTable);
    }
}
