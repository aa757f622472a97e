/*
 * Looks up the advertising id and its opt-out flag off the main thread and stores both through the
 * ChannelManager singleton, storing -1 as the flag when the lookup throws.
 */
package com.calsario.channel;

import android.content.Context;
import android.os.AsyncTask;

class AdInfoTask extends AsyncTask {
    final ChannelProvider provider;

	private final Context context;

	AdInfoTask(ChannelProvider provider, Context context) {
		this.provider = provider;
		this.context = context;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		try {
			ChannelEntry info = AdvertisingIdHelper.getInfo(context);
			String advertisingId = info.getChannel();
			// Kept as an int so it can share one stored key with the -1 failure value; true
			// becomes 1 and false becomes 0.
			int optOutEnabled = info.getEnabled() ? 1 : 0;
			if (Config.debug) {
				ChannelLog.logVerbose("Channel_Provider", "getAdInfo advertisingId:" + advertisingId);
				ChannelLog.logVerbose("Channel_Provider", "getAdInfo optOutEnabled:" + optOutEnabled);
			}
			ChannelManager.getInstance().setAdvertisingId(context, advertisingId);
			ChannelManager.getInstance().setOptOutEnabled(context, optOutEnabled);
		} catch (Exception e) {
			ChannelLog.logWarn("Channel_Provider", "getAdInfo err:" + e);
			ChannelManager.getInstance().setOptOutEnabled(context, -1);
		}
		return null;
	}
}
