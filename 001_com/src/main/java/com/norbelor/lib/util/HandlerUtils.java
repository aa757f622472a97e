package com.norbelor.lib.util;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * One shared background thread for work posted through a Handler (observers, file reads).
 */
public class HandlerUtils {
    private static Handler handler;

    public static synchronized Handler getHandler() {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("HandlerUtils");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        return handler;
    }
}
