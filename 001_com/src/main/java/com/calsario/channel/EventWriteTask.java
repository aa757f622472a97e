/*
 * Runs on the manager's handler thread and turns one tracked event into a stored row. It looks up
 * the config for the event name. Only when that config passes the validity check does it save the
 * event, with an adjusted timestamp, the encoded value, the interval and the network type. Events
 * without a valid config are dropped without notice.
 */
package com.calsario.channel;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONObject;

class EventWriteTask implements Runnable {

    final ChannelManager owner;
    private final String eventName, eventValue;
    private final int eventType;

    private final Context context;

    EventWriteTask(ChannelManager owner, String eventName, String eventValue, int eventType, Context context) {
        this.owner = owner;
        this.eventName = eventName;
        this.eventValue = eventValue;
        this.eventType = eventType;
        this.context = context;
    }

    @Override
    public void run() {
        try {
            if (Config.debug) {
                ChannelLog.logDebug("Channel_ChannelS", "onEvent:" + eventName + "," + eventValue + "," + eventType);
            }
            if (!TextUtils.isEmpty(eventName)) {
                String data = null;
                // From API 11 on, the config comes from the content provider's cache call, keyed
                // by event name; older devices parse the cached key map directly.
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
                    long offset = Utils.getTimeOffset(context);
                    // The stored time is the device clock plus a cached offset, so rows carry the
                    // adjusted clock rather than raw device time.
                    long date = System.currentTimeMillis() + offset;
                    String value = TextUtils.isEmpty(eventValue) ? "" : Encoder.encode(eventValue);
                    CacheStore.saveEvent(context, date, eventName, value, interval, eventType, netType);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
