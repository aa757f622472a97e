/*
 * Keeps weak references to every context passed to setContext, so the code can find a live context
 * without keeping any alive. getContext returns the earliest one still reachable, or null when all
 * have been collected.
 */
package com.dormetix.sdk.interstitial.internal;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public class Sdk {
    private static ArrayList ctxRefList = new ArrayList();

    public static Context getContext() {
        Context ctx;
        synchronized (ctxRefList) {
            Iterator iterator = ctxRefList.iterator();
            while (iterator.hasNext()) {
                WeakReference rf = (WeakReference) iterator.next();
                ctx = (Context) rf.get();
                // Stops at the first live context, so only collected references ahead of it are
                // removed on this pass.
                if (ctx != null) {
                    return ctx;
                }
                // drop references whose context has been collected
                iterator.remove();
            }
        }
        return null;
    }

    public static void setContext(Context ctx) {
        synchronized (ctxRefList) {
            ctxRefList.add(new WeakReference(ctx));
        }
        // Starts the advertising id lookup unless an id is already cached.
        DeviceInfo.init(ctx);
    }
}
