/*
 * Opens the database through SQLiteOpenHelper. When the file on disk has a newer schema version
 * than the one requested, it deletes the file and creates it fresh instead of failing. onDowngrade
 * throws a DowngradeException, and getWritableDatabase catches it to trigger the delete and retry;
 * other failures are logged and give null.
 */
package com.norbelor.lib.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;

public abstract class DatabaseOpenHelper extends SQLiteOpenHelper {
	private static final String TAG = DatabaseOpenHelper.class.getSimpleName();
	private final File lockFile;
	protected final Context context;

	public DatabaseOpenHelper(Context context, String dbName, int newVersion) {
		super(context, dbName, null, newVersion);
		lockFile = new File(context.getFilesDir(), ".sample_my_provider.lock");
		this.context = context;
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.i(TAG, "onDowngrade: " + oldVersion + " -> " + newVersion);
		throw new DowngradeException();
	}

	@Override
	public SQLiteDatabase getWritableDatabase() {
		SQLiteDatabase database = null;
		try {
			database = super.getWritableDatabase();
		} catch (DowngradeException e) {
			// a downgrade drops the old database and creates it anew
			Log.i(TAG, "Database recreate for downgrading purpose");
			context.deleteDatabase(getDatabaseName());
			// This retry sits outside the try, so a second failure propagates to the caller.
			database = super.getWritableDatabase();
		} catch (Throwable e) {
			Log.e(TAG, "getWritableDatabase failed", e);
		}
		return database;
	}

	public Context getContext() {
		return context;
	}
}
