package com.calsario.channel;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * Reads the advertising id and the limit-ad-tracking flag. Blocks, so it runs off the main
 * thread; throws when the id cannot be read.
 */
class AdvertisingIdHelper {

    static ChannelEntry getInfo(Context context) throws Exception {
        AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
        return new ChannelEntry(info.getId(), info.isLimitAdTrackingEnabled());
    }
}
