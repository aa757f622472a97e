package com.calsario.channel;

/**
 * Addresses of the channel service: the per-event key config, the user id and the event upload.
 */
class Endpoints {

    static String configUrl = "https://stat.tracker.example/channel/config";

    static String initConfigUrl = "https://stat.tracker.example/channel/init";

    static String sendDataUrl = "https://stat.tracker.example/channel/data";
}
