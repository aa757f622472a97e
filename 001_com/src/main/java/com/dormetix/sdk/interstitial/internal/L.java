/*
 * Logs under one fixed tag at debug, info, warning and error level. Each level has three overloads
 * that all reach a two-argument form, which logs nothing when message and throwable are both null
 * and uses the throwable's message when msg is null. Only debug output is gated, by isDebug. Debug
 * mode turns on through setDebug, or when a file named "hola_debug" exists in external storage at
 * the first isDebug call.
 */
package com.dormetix.sdk.interstitial.internal;

import android.os.Environment;
import android.util.Log;

import java.io.File;

public class L {
    public static final String LOG_TAG = "AD_IN_1.2.4";
    /**
     * Debug output stays off unless setDebug or the debug-file check turns this on.
     */
    private static boolean debug = false;
    /**
     * Ensures the external-storage check happens only once.
     */
    private static boolean debugFileChecked = false;

    public static void d(String msg) {
        d(msg, null);
    }

    public static void d(String msg, Throwable throwable) {
        // When msg is null and throwable is not, the throwable's message is used as the log text.
        if (isDebug() && (msg != null || throwable != null)) {
            Log.d(LOG_TAG, msg == null ? throwable.getMessage() : msg, throwable);
        }
    }

    public static void d(Throwable throwable) {
        d(null, throwable);
    }

    public static void e(String msg) {
        e(msg, null);
    }

    public static void e(String msg, Throwable throwable) {
        if (msg != null || throwable != null) {
            Log.e(LOG_TAG, msg == null ? throwable.getMessage() : msg, throwable);
        }
    }

    public static void e(Throwable throwable) {
        e(null, throwable);
    }

    public static void i(String msg) {
        i(msg, null);
    }

    public static void i(String msg, Throwable throwable) {
        if (msg != null || throwable != null) {
            Log.i(LOG_TAG, msg == null ? throwable.getMessage() : msg, throwable);
        }
    }

    public static void i(Throwable throwable) {
        i(null, throwable);
    }

    public static boolean isDebug() {
        // debugFileChecked is set after the try, so the check is never retried even if it throws.
        // A setDebug(false) made before the first check can still be turned back on by the file.
        if (!debugFileChecked) {
            try {
                File debugFile = new File(Environment.getExternalStorageDirectory(), "hola_debug");
                if (debugFile.exists()) {
                    debug = true;
                    // Logged at info level, so this note appears even before debug output is on.
                    i("use debug mode by debug file " + debugFile.getAbsolutePath());
                }
            } catch (Throwable th) {
            }
            debugFileChecked = true;
        }
        return debug;
    }

    public static void setDebug(boolean d) {
        // Once the file check has run, this value is the one isDebug returns.
        debug = d;
    }


    public static void w(String msg) {
        w(msg, null);
    }

    public static void w(String msg, Throwable throwable) {
        if (msg != null || throwable != null) {
            Log.w(LOG_TAG, msg == null ? throwable.getMessage() : msg, throwable);
        }
    }

    public static void w(Throwable throwable) {
        w(null, throwable);
    }
}
