package com.norbelor.lib;

import com.squareup.leakcanary.RefWatcher;

/**
 * Gives the watcher that destroyed fragments are handed to. This build ships without LeakCanary's
 * heap analysis, so it is LeakCanary's disabled watcher, as in a release build.
 */
public class LeakWatcher {

    public static RefWatcher getRefWatcher(Object owner) {
        return RefWatcher.DISABLED;
    }
}
