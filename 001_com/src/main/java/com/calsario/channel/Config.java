package com.calsario.channel;

/**
 * Switches of the channel SDK. tableNames is indexed by Utils.getNetworkType (0 unknown, 1 wifi,
 * 2 2G, 3 3G, 4 4G) and lists the eventNet values sent on that network: 0 is any network, 1 is
 * wifi only.
 */
class Config {

    static boolean debug = false;

    static String[] tableNames = { "0", "0,1", "0", "0", "0" };
}
