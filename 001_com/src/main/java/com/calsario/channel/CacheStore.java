/*
 * Keeps the channel SDK's local state in this app's own content provider: a key/value table for
 * settings and a table of pending events. Each method builds its URI from the package name.
 * getValue, setValue, removeKey and countRecords catch every exception and fall back to null, 0 or
 * nothing. initCache, loadEvents, deleteEvents, saveEvent and deleteOldRecords let provider errors
 * reach the caller. Events are written by saveEvent, read back by loadEvents by due time and
 * network, then removed through deleteEvents.
 */
package com.calsario.channel;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes ChannelProvider's tables through the content resolver: FileDataTable holds
 * key/value pairs (getValue/setValue, also named getString/putString), EventTable the events
 * waiting to be sent.
 */
class CacheStore {

    /**
     * Table names form the last path segment of the provider URI.
     */
    private static final String KEYS = "FileDataTable";
    private static final String EVENTS = "EventTable";

    /** Rows kept when EventTable grows past the limit trimOldData checks. */
    private static final int KEEP_RECORDS = 10000;

    /**
     * If several rows hold key, the highest _id wins. Null comes back when no row matches or the
     * query fails.
     */
    static String getValue(Context context, String key) {
        Cursor c = null;
        try {
            c = context.getContentResolver().query(Utils.buildUri(context, KEYS), new String[] { "value" },
                    "key=?", new String[] { key }, "_id DESC");
            if (c != null && c.moveToFirst()) {
                return c.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return null;
    }

    static void setValue(Context context, String key, String value) {
        try {
            ContentResolver resolver = context.getContentResolver();
            Uri uri = Utils.buildUri(context, KEYS);
            ContentValues values = new ContentValues();
            values.put("value", value);
            // Update first and insert only when no row changed, so repeated calls keep one row per
            // key. "key" is added only for the insert, because the update already filters on it.
            if (resolver.update(uri, values, "key=?", new String[] { key }) <= 0) {
                values.put("key", key);
                resolver.insert(uri, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static String getString(Context context, String key) {
        return getValue(context, key);
    }

    static void putString(Context context, String key, String value) {
        setValue(context, key, value);
    }

    static void removeKey(Context context, String key) {
        try {
            context.getContentResolver().delete(Utils.buildUri(context, KEYS), "key=?", new String[] { key });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the store, so its tables exist before the first event or key is written.
     */
    static void initCache(Context context) {
        // Querying only _id and closing at once makes the provider open. A null cursor is
        // tolerated, but a thrown exception reaches the caller.
        Cursor c = context.getContentResolver().query(Utils.buildUri(context, KEYS), new String[] { "_id" },
                null, null, null);
        if (c != null) {
            c.close();
        }
    }

    static int countRecords(Context context) {
        Cursor c = null;
        try {
            // Returns 0 both for an empty table and for a failed query, so callers cannot tell the
            // two apart.
            c = context.getContentResolver().query(Utils.buildUri(context, EVENTS), new String[] { "count(*)" },
                    null, null, null);
            if (c != null && c.moveToFirst()) {
                return c.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return 0;
    }

    static int getSize(Context context) {
        return countRecords(context);
    }

    /**
     * Keeps the newest KEEP_RECORDS events.
     */
    static void deleteOldRecords(Context context) {
        // The subquery keeps the KEEP_RECORDS highest IDs and deletes every other row. For
        // example, with 10005 rows, the 5 with the lowest ID are removed.
        deleteEvents(context, "ID NOT IN (SELECT ID FROM EventTable ORDER BY ID DESC LIMIT ?)",
                new String[] { String.valueOf(KEEP_RECORDS) });
    }

    /**
     * Events due by now (shoudSendTime at or before it) whose eventNet is one of the comma-separated
     * values in netFilter, oldest first.
     */
    static List<EventData> loadEvents(Context context, long now, String netFilter) {
        List<EventData> list = new ArrayList<EventData>();
        // netFilter "0,1" gives args {now, "0", "1"} and the clause "shoudSendTime <= ? AND
        // eventNet IN (?,?)". One placeholder per value keeps the values out of the SQL text. An
        // empty netFilter still splits into one "" value.
        String[] nets = netFilter.split(",");
        String[] args = new String[nets.length + 1];
        StringBuilder where = new StringBuilder("shoudSendTime <= ? AND eventNet IN (");
        args[0] = String.valueOf(now);
        for (int i = 0; i < nets.length; i++) {
            where.append(i == 0 ? "?" : ",?");
            args[i + 1] = nets[i].trim();
        }
        where.append(")");
        Cursor c = null;
        try {
            c = context.getContentResolver().query(Utils.buildUri(context, EVENTS),
                    new String[] { "ID", "eventType", "date", "key", "value" }, where.toString(), args, "ID");
            // The network type is read once per load and stamped on every event, so all events of
            // one batch carry the same code.
            int net = Utils.getNetworkType(context);
            while (c != null && c.moveToNext()) {
                EventData data = new EventData();
                data.setId(c.getLong(0));
                data.setType(c.getInt(1));
                data.setTime(c.getLong(2));
                data.setName(c.getString(3));
                data.setValue(c.getString(4));
                data.setDeviceInfo(net);
                list.add(data);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return list;
    }

    static int deleteEvents(Context context, String where, String[] args) {
        // where and args go to the provider unchanged. Returns the row count the provider reports.
        return context.getContentResolver().delete(Utils.buildUri(context, EVENTS), where, args);
    }

    /**
     * interval goes to the time column, from which the provider sets shoudSendTime.
     */
    static void saveEvent(Context context, long date, String key, String value, long interval, int eventType, int net) {
        ContentValues values = new ContentValues();
        values.put("date", date);
        values.put("key", key);
        values.put("value", value);
        values.put("time", interval);
        values.put("eventType", eventType);
        values.put("eventNet", net);
        // net becomes eventNet, the value loadEvents later matches against its filter.
        context.getContentResolver().insert(Utils.buildUri(context, EVENTS), values);
    }
}
