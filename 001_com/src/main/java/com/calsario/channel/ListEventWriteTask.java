/*
 * Does the same config lookup and save as EventWriteTask, but for a list of maps, which it joins
 * into one string and stores as event type 5. The event is kept only when its name has a valid
 * config. Any exception is printed and the event is dropped.
 */
package com.calsario.channel;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.List;

import org.json.JSONObject;

class ListEventWriteTask implements Runnable {

    final ChannelManager owner;
    private final String eventName;
    private final Context context;
    private final List events;

    ListEventWriteTask(ChannelManager owner, String eventName, Context context, List events) {
        this.owner = owner;
        this.eventName = eventName;
        this.context = context;
        this.events = events;
    }

    @Override
    public void run() {
        if (!TextUtils.isEmpty(eventName)) {
			long offset = Utils.getTimeOffset(context);
            // The time is taken when the task runs, not when trackList was called, so a backlog on
            // the handler thread shifts the stored timestamp.
            long date = System.currentTimeMillis();
            try {
                String data = null;
                long time =  offset+date ;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    Uri uri = Utils.buildUri(context, "FileDataTable");
                    Bundle bundle = context.getContentResolver().call(uri, "call_get_config_cache", eventName, null);
                    if (bundle != null) {
                        data = bundle.getString("value");
                    }
                } else {
                    String config = CacheStore.getValue(context, "sql_keys");
                    data = (String) Utils.parseKeyMap(config).get(eventName);
                }
                JSONObject jobj = null;
                if (data != null) {
                    jobj = new JSONObject(data);
                }
                if (Utils.isValidConfig(jobj)) {
                    long interval = Utils.getInterval(jobj);
                    int netType = Utils.getEventNet(jobj);
                    String value = Utils.toJoinedString(events);
                    if (Config.debug) {
                        ChannelLog.logDebug("Channel_ChannelS", "onEvent:" + eventName + "," + value + ",5");
                    }
                    // The debug log above shows the joined value before encoding; an empty join is
                    // stored as an empty string without encoding.
                    value = TextUtils.isEmpty(value) ? "" : Encoder.encode(value);
                    CacheStore.saveEvent(context, time, eventName, value, interval, 5, netType);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
