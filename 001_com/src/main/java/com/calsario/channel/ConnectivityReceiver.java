package com.calsario.channel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ConnectivityReceiver extends BroadcastReceiver
{
  final ChannelProvider provider;

  ConnectivityReceiver(ChannelProvider paramChannelProvider)
  {
    this.provider = paramChannelProvider;
  }

  @Override
  public void onReceive(Context paramContext, Intent paramIntent) {
    if (Config.debug) {
      ChannelLog.logDebug("Channel_Provider", "ChannelProvider mReceiver: " + paramIntent.getAction());
    }
    if ("android.net.conn.CONNECTIVITY_CHANGE".equals(paramIntent.getAction()))
      try {
        if (!this.provider.configStale)
        {
          long l1 = System.currentTimeMillis();

          long l2 = Utils.toLong(CacheStore.getString(paramContext, "configResquestTime"));
          if (l2 > 0L) {
            long l3 = l1 - l2;
            long l4 = Math.max(l3, 0L);
            long l5 = 86400000L - l4;
            if (l5 < 0L) {
              this.provider.configStale = true;
            }
          }
        }
        boolean bool = Utils.isNetworkConnected(paramContext);
        if (bool) {
          if (this.provider.waitingForNetwork) {
            int i = this.provider.configStale ? 2000 : 100;

            this.provider.scheduleMessage(900, i);
          }
          if (this.provider.configStale) {
            this.provider.configStale = false;
            this.provider.scheduleMessage(300, 100L);
          }
        }
      }
      catch (Exception localException) {
        localException.printStackTrace();
      }
  }
}
