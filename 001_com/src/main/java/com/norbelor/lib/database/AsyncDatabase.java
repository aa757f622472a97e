/*
 * Shares one reference-counted database object per process that runs reads and writes on a single
 * background thread and releases itself after a quiet period. Callers take a reference with
 * getInstance, queue work with the async methods, which post task objects to the worker handler,
 * and drop the reference with dispose, which each task calls itself unless disposeAfter is false.
 * When the count reaches zero, dispose arms an idle callback on the main looper. getInstance
 * disarms it, and if it fires, release closes the open helper, stops the worker thread and clears
 * the instance.
 */
package com.norbelor.lib.database;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Constructor;

public abstract class AsyncDatabase {
	public static final String TAG = AsyncDatabase.class.getSimpleName();
	protected DatabaseOpenHelper openHelper;
	/**
	 * Bound to the worker thread started in the constructor; every task and post runs there in
	 * turn.
	 */
	protected final Handler handler;
	protected DelayedHandler dbHandler;
	protected String packageName;

	/**
	 * Volatile so the unlocked null check in getInstance sees a fully built object.
	 */
	protected static volatile AsyncDatabase instance;
	/**
	 * References handed out by getInstance and not yet returned through dispose; changed only
	 * under the class lock.
	 */
	protected static int refCount;

	/**
	 * Creates the instance on first call through the given subclass's Context constructor, and
	 * counts one reference per call; two calls and one dispose leave refCount at 1, so no release
	 * is armed.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static AsyncDatabase getInstance(Context context, Class database) {
		if (instance == null) {
			synchronized (AsyncDatabase.class) {
				if (instance == null) {
					try {
						Constructor cons = database.getDeclaredConstructor(Context.class);
						instance = (AsyncDatabase) cons.newInstance(context);
					} catch (Throwable e) {
						Log.e(TAG, "Could not create instance of " + database.getSimpleName(), e);
					}
				} else {
					// Another thread built the instance while this one waited for the lock, so
					// only a pending release needs cancelling.
					instance.dbHandler.cancelIdle();
				}
				refCount++;
			}
		} else {
			synchronized (AsyncDatabase.class) {
				if (instance == null) {
					// A release may have cleared the instance after the unlocked check; recursing
					// then takes the creation path.
					return getInstance(context, database);
				}
				instance.dbHandler.cancelIdle();
				refCount++;
				return instance;
			}
		}
		return instance;
	}

	public abstract Uri getUri(String table);

	/**
	 * Starts the worker thread at background priority; openHelper stays unset until setOpenHelper,
	 * which must run before any database call.
	 */
	public AsyncDatabase(Context context) {
		packageName = context.getPackageName();
		HandlerThread ht = new HandlerThread(TAG, Process.THREAD_PRIORITY_BACKGROUND);
		ht.start();
		handler = new Handler(ht.getLooper());
		dbHandler = new MainHandler(this, Looper.getMainLooper());
	}

	public void dispose() {
		dispose(null);
	}

	/**
	 * onRelease runs first, on the caller's thread, before the reference is returned.
	 */
	public void dispose(Runnable onRelease) {
		if (onRelease != null) {
			onRelease.run();
		}
		synchronized (AsyncDatabase.class) {
			// once nobody holds a reference, release the database after ten idle minutes
			if (--refCount <= 0) {
				dbHandler.scheduleIdle(600000);
			}
		}
	}

	public void setOpenHelper(DatabaseOpenHelper openHelper) {
		this.openHelper = openHelper;
	}

	protected void onReleased() {}

	/**
	 * Runs from the idle callback on the main thread; a getInstance call since the release was
	 * armed makes refCount positive and keeps everything open.
	 */
	void release() {
		synchronized (AsyncDatabase.class) {
			if (refCount > 0) {
				return;
			}
			openHelper.close();
			// Ends the worker thread; messages still queued on it are not run.
			handler.getLooper().quit();
			// Cleared so the next getInstance builds a new object with a new worker thread.
			instance = null;
		}
		onReleased();
	}

	public void queryAsync(final String table, final String[] columns, final String selection, final String[] selectionArgs, final String orderBy,
			final QueryCallback callback) {
		queryAsync(table, columns, selection, selectionArgs, orderBy, callback, true);
	}

	public void queryAsync(final String table, final String[] columns, final String selection, final String[] selectionArgs, final String orderBy,
			final QueryCallback callback, final boolean disposeAfter) {
		// The callback then runs on the worker thread, not on the caller's thread.
		handler.post(new QueryTask(this, callback, table, columns, selection, selectionArgs, orderBy, disposeAfter));
	}

	/**
	 * Runs on the calling thread; the cursor watches getUri(table), which the write methods
	 * notify, and any failure is logged and yields null.
	 */
	public Cursor query(final String table, final String[] columns, final String selection, final String[] selectionArgs, final String orderBy) {
		try {
			SQLiteDatabase db = openHelper.getReadableDatabase();
			Cursor cursor = db.query(table, columns, selection, selectionArgs, null, null, orderBy);
			cursor.setNotificationUri(openHelper.getContext().getContentResolver(), getUri(table));
			return cursor;
		} catch (Throwable e) {
			Log.w(TAG, "Query " + table + " failed", e);
			return null;
		}
	}

	public void rawQueryAsync(final String sql, final String[] selectionArgs, final QueryCallback callback) {
		rawQueryAsync(null, sql, selectionArgs, callback);
	}

	public void rawQueryAsync(final String table, final String sql, final String[] selectionArgs, final QueryCallback callback) {
		rawQueryAsync(table, sql, selectionArgs, null, callback);
	}

	public void rawQueryAsync(final String table, final String sql, final String[] selectionArgs, final CancellationSignal signal, final QueryCallback callback) {
		rawQueryAsync(table, sql, selectionArgs, signal, callback, true);
	}

	public void rawQueryAsync(final String table, final String sql, final String[] selectionArgs, final CancellationSignal signal, final QueryCallback callback,
			final boolean disposeAfter) {
		handler.post(new RawQueryTask(this, callback, table, sql, selectionArgs, signal, disposeAfter));
	}

	public Cursor rawQuery(final String sql, final String[] selectionArgs) {
		return rawQuery(null, sql, selectionArgs);
	}

	public Cursor rawQuery(final String table, final String sql, final String[] selectionArgs) {
		return rawQuery(table, sql, selectionArgs, null);
	}

	@SuppressLint("NewApi")
	public Cursor rawQuery(final String table, final String sql, final String[] selectionArgs, final CancellationSignal signal) {
		try {
			SQLiteDatabase db = openHelper.getReadableDatabase();
			Cursor cursor = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? db.rawQuery(sql, selectionArgs, signal) : db.rawQuery(sql, selectionArgs);
			// With no table there is no URI to watch, so the overloads that pass null set none.
			if (!TextUtils.isEmpty(table)) {
				cursor.setNotificationUri(openHelper.getContext().getContentResolver(), getUri(table));
			}
			return cursor;
		} catch (Throwable e) {
			Log.w(TAG, "Raw query " + table + " failed", e);
			return new MatrixCursor(new String[]{ BaseColumns._ID }, 0);
		}
	}

	public void deleteAsync(String table, final WriteCallback callback) {
		deleteAsync(table, null, null, callback);
	}

	public void deleteAsync(String table, String whereClause, String[] whereArgs, final WriteCallback callback) {
		deleteAsync(table, whereClause, whereArgs, callback, true);
	}

	public void deleteAsync(final String table, final String whereClause, final String[] whereArgs, final WriteCallback callback, final boolean disposeAfter) {
		handler.post(new DeleteTask(this, callback, table, whereClause, whereArgs, disposeAfter));
	}

	public int delete(String table) {
		return delete(table, null, null);
	}

	/**
	 * A null whereClause deletes every row; observers are notified only when a row was removed,
	 * and a failure returns -1.
	 */
	public int delete(String table, String whereClause, String[] whereArgs) {
		try {
			SQLiteDatabase db = openHelper.getWritableDatabase();
			int count = db.delete(table, whereClause, whereArgs);
			if (count > 0) {
				openHelper.getContext().getContentResolver().notifyChange(getUri(table), null);
			}
			return count;
		} catch (Throwable e) {
			Log.w(TAG, "Delete from " + table + " failed", e);
		}
		return -1;
	}

	public void updateAsync(final String table, final ContentValues values, final String whereClause, final String[] whereArgs, final WriteCallback callback) {
		updateAsync(table, values, whereClause, whereArgs, callback, true);
	}

	public void updateAsync(final String table, final ContentValues values, final String whereClause, final String[] whereArgs,
			final WriteCallback callback, final boolean disposeAfter) {
		handler.post(new UpdateTask(this, callback, table, values, whereClause, whereArgs, disposeAfter));
	}

	/**
	 * A failure returns 0, the same value as an update that matched no rows.
	 */
	public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		try {
			SQLiteDatabase db = openHelper.getWritableDatabase();
			int count = db.update(table, values, whereClause, whereArgs);
			if (count > 0) {
				openHelper.getContext().getContentResolver().notifyChange(getUri(table), null);
			}
			return count;
		} catch (Throwable e) {
			Log.w(TAG, "Update " + table + " failed", e);
		}
		return 0;
	}

	public void replaceAsync(final String table, final ContentValues values, final WriteCallback callback) {
		replaceAsync(table, values, callback, true);
	}

	public void replaceAsync(final String table, final ContentValues values, final WriteCallback callback, final boolean disposeAfter) {
		handler.post(new ReplaceTask(this, callback, table, values, disposeAfter));
	}

	/**
	 * _ID is the null-column hack for empty values; the result is the row id, or -1 on failure.
	 */
	public long replace(String table, ContentValues values) {
		try {
			SQLiteDatabase db = openHelper.getWritableDatabase();
			long rowId = db.replace(table, BaseColumns._ID, values);
			if (rowId > 0) {
				openHelper.getContext().getContentResolver().notifyChange(getUri(table), null);
			}
			return rowId;
		} catch (Throwable e) {
			Log.w(TAG, "Insert into " + table + " failed", e);
		}
		return -1;
	}

	public void insertAsync(final String table, final ContentValues values, final WriteCallback callback) {
		insertAsync(table, values, callback, true);
	}

	public void insertAsync(final String table, final ContentValues values, final WriteCallback callback, final boolean disposeAfter) {
		handler.post(new InsertTask(this, callback, table, values, disposeAfter));
	}

	public long insert(String table, ContentValues values) {
		try {
			SQLiteDatabase db = openHelper.getWritableDatabase();
			long rowId = db.insert(table, BaseColumns._ID, values);
			if (rowId > 0) {
				openHelper.getContext().getContentResolver().notifyChange(getUri(table), null);
			}
			return rowId;
		} catch (Throwable e) {
			Log.w(TAG, "Insert into " + table + " failed", e);
		}
		return -1;
	}

	/**
	 * Returns how many rows went in. A failing row is not counted and does not abort the batch, so
	 * three rows with the second failing give 2, and observers get one notification for the whole
	 * batch when any row went in. A null or empty array returns 0 without opening the database.
	 */
	public int bulkInsert(String table, ContentValues[] valuesArray) {
		int count = 0;
		if (valuesArray != null && valuesArray.length > 0) {
			SQLiteDatabase db = null;
			try {
				db = openHelper.getWritableDatabase();
				db.beginTransaction();
				for (ContentValues values : valuesArray) {
					try {
						if (db.insert(table, BaseColumns._ID, values) > 0) {
							count++;
						}
					} catch (Throwable e) {
						Log.w(TAG, "Insert into " + table + " failed", e);
					}
					// When another thread waits for the database, this commits the rows so far and
					// opens a new transaction.
					db.yieldIfContendedSafely();
				}
				db.setTransactionSuccessful();
			} finally {
				// Also reached after an exception; ending without setTransactionSuccessful rolls
				// back the uncommitted rows.
				if (db != null && db.inTransaction()) {
					db.endTransaction();
				}
			}
			if (count > 0) {
				openHelper.getContext().getContentResolver().notifyChange(getUri(table), null);
			}
		}
		return count;
	}

	/**
	 * Queues arbitrary work on the worker thread behind any tasks already posted.
	 */
	public void post(Runnable runnable) {
		postDelayed(runnable, 0);
	}

	public void postDelayed(Runnable runnable, long ms) {
		handler.postDelayed(runnable, ms);
	}
}
