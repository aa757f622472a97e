/*
 * Watches connectivity changes for a ChannelProvider. It marks the provider's config stale once
 * the last request is a day old and, when connected, queues any send that was waiting for the
 * network, plus a config refresh.
 */
package com.calsario.channel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ConnectivityReceiver extends BroadcastReceiver
{
  final ChannelProvider provider;

  ConnectivityReceiver(ChannelProvider provider)
  {
    this.provider = provider;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    if (Config.debug) {
      ChannelLog.logDebug("Channel_Provider", "ChannelProvider mReceiver: " + intent.getAction());
    }
    if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction()))
      try {
        if (!this.provider.configStale)
        {
          long now = System.currentTimeMillis();

          long requestTime = Utils.toLong(CacheStore.getString(context, "configResquestTime"));
          // Age is clamped at zero, so a request time in the future counts as fresh; the config is
          // stale only past 86,400,000 ms (one day).
          if (requestTime > 0L) {
            long elapsed = now - requestTime;
            long age = Math.max(elapsed, 0L);
            long remaining = 86400000L - age;
            if (remaining < 0L) {
              this.provider.configStale = true;
            }
          }
        }
        boolean connected = Utils.isNetworkConnected(context);
        if (connected) {
          if (this.provider.waitingForNetwork) {
            // The delay is chosen before configStale is cleared, so the send waits 2000 ms when a
            // config refresh is about to be queued at 100 ms.
            int delay = this.provider.configStale ? 2000 : 100;

            this.provider.scheduleMessage(900, delay);
          }
          if (this.provider.configStale) {
            this.provider.configStale = false;
            this.provider.scheduleMessage(300, 100L);
          }
        }
      }
      catch (Exception e) {
        e.printStackTrace();
      }
  }
}
