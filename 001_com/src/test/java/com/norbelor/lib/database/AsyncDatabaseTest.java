/*
 * Checks that AsyncDatabase, given a subclass that supplies its open helper and content URIs, runs
 * two inserts and then a query on its own thread in the order they were posted, and drops its
 * shared instance after ten idle minutes on the main looper. getInstance hands out the static
 * instance, and the test reads instance and refCount directly, so it resets both first. Latches
 * let the test thread wait for work that runs on the database thread.
 */
package com.norbelor.lib.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AsyncDatabaseTest {

    /**
     * The subclass passed to getInstance; it creates a one-table schema at version 1 and maps a
     * table name to a URI under the notes authority.
     */
    public static class NotesDatabase extends AsyncDatabase {
        public NotesDatabase(Context context) {
            super(context);
            // Version 1 with an empty onUpgrade means the schema only ever comes from onCreate on
            // a fresh file.
            openHelper = new DatabaseOpenHelper(context, "notes.db", 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("CREATE TABLE note (_id INTEGER PRIMARY KEY, text TEXT)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }

        @Override
        public Uri getUri(String table) {
            return Uri.parse("content://notes/" + table);
        }
    }

    @Test
    public void insertsAndQueriesOnItsThreadThenReleasesWhenIdle() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The one database an App of an earlier test in this JVM opened (the pay database) is not this test's.
        AsyncDatabase.instance = null;
        AsyncDatabase.refCount = 0;
        AsyncDatabase db = AsyncDatabase.getInstance(context, NotesDatabase.class);
        final long[] ids = new long[2];
        final List<String> texts = new ArrayList<>();
        final CountDownLatch done = new CountDownLatch(1);
        for (int i = 0; i < 2; i++) {
            ContentValues values = new ContentValues();
            values.put("text", "note " + i);
            final int index = i;
            // Each insert goes through a new getInstance call that the test expects to return the
            // same db, and index is copied to a final local so each callback writes its own slot.
            AsyncDatabase.getInstance(context, NotesDatabase.class).insertAsync("note", values, new WriteCallback() {
                public void onStart() {}
                public void onComplete(long result) {
                    ids[index] = result;
                }
            });
        }
        // Posted after both inserts, so when the thread runs tasks in order the cursor sees both
        // rows, sorted by _id.
        db.queryAsync("note", new String[]{"text"}, null, null, "_id", new QueryCallback() {
            public void onStart() {}
            public boolean handleCursor(Cursor cursor) {
                while (cursor.moveToNext()) {
                    texts.add(cursor.getString(0));
                }
                done.countDown();
                return true;
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        final CountDownLatch drained = new CountDownLatch(1);
        // A no-op task posted after the query lets the test wait until the query task has fully
        // ended, not just reached countDown inside handleCursor.
        db.post(drained::countDown);
        assertTrue(drained.await(10, TimeUnit.SECONDS));
        // On a new table SQLite row ids start at 1 and follow insert order, so the two ids are 1
        // and 2.
        assertEquals(1, ids[0]);
        assertEquals(2, ids[1]);
        assertEquals("[note 0, note 1]", texts.toString());

        // Every task gave its reference back; the database closes after ten idle minutes.
        assertSame(db, AsyncDatabase.instance);
        // The idle release is timed on the main looper, so moving its clock ten minutes forward
        // replaces real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        assertNull(AsyncDatabase.instance);
    }
}
