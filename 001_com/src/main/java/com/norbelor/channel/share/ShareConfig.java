/*
 * Stores the given KeyValueStore in ShareHelper's static analysis field, replacing any earlier
 * value.
 */
package com.norbelor.channel.share;

import com.norbelor.channel.share.controller.ShareHelper;
import com.norbelor.lib.params.KeyValueStore;

public class ShareConfig {
    public static void setShareHandler (KeyValueStore store) {
        ShareHelper.analysis = store;
    }
}
