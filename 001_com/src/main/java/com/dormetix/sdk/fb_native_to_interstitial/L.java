/*
 * Static logging helpers that write under one fixed tag. Debug messages are gated by a flag that
 * is off by default; it is switched on by setDebug or by a file named hola_debug in external
 * storage, which is checked only once. Info, warning and error messages are always written. Each
 * method takes a message, a throwable or both, and logs the throwable's message when the text is
 * null.
 */
package com.dormetix.sdk.fb_native_to_interstitial;

import android.os.Environment;
import android.util.Log;

import java.io.File;

public class L {
    public static final String LOG_TAG = "AD_NATOIN_1.1.4";

    private static boolean debug = false;
    private static boolean debugFileChecked = false;

    public static void d(String msg) {
        d(msg, null);
    }

    public static void d(String msg, Throwable t) {
        if (!isDebug()) {
            return;
        }

        // Nothing is logged when both are null; otherwise a null msg falls back to t.getMessage().
        if (null == msg && null == t) {
            return;
        }

        String tag = LOG_TAG;
        Log.d(tag, null == msg ? t.getMessage() : msg, t);
    }

    public static void d(Throwable t) {
        d(null, t);
    }

    public static void e(String msg) {
        e(msg, null);
    }

    public static void e(String msg, Throwable t) {
        if (null == msg && null == t) {
            return;
        }

        String tag = LOG_TAG;
        Log.e(tag, null == msg ? t.getMessage() : msg, t);
    }

    public static void e(Throwable t) {
        e(null, t);
    }

    public static void i(String msg) {
        i(msg, null);
    }

    public static void i(String msg, Throwable t) {
        if (null == msg && null == t) {
            return;
        }

        String tag = LOG_TAG;
        Log.i(tag, null == msg ? t.getMessage() : msg, t);
    }

    public static void i(Throwable t) {
        i(null, t);
    }

    public static boolean isDebug() {
        // The file check runs only on the first call and later calls return the cached flag, so a
        // file created afterwards has no effect until the process restarts; an earlier
        // setDebug(false) is overridden if the file exists.
        if (!debugFileChecked) {
            try {
                File f = new File(Environment.getExternalStorageDirectory(), "hola_debug");
                if (f.exists()) {
                    setDebug(true);
                    // Logged at info level; going through d here would call back into isDebug
                    // before debugFileChecked is set.
                    i("use debug mode by debug file " + f.getAbsolutePath());
                }
            } catch (Throwable t) {
            }

            debugFileChecked = true;
        }
        return debug;
    }

    public static void setDebug(boolean d) {
        debug = d;
    }

    public static void w(String msg) {
        w(msg, null);
    }

    public static void w(String msg, Throwable t) {
        if (null == msg && null == t) {
            return;
        }

        String tag = LOG_TAG;
        Log.w(tag, null == msg ? t.getMessage() : msg, t);
    }

    public static void w(Throwable t) {
        w(null, t);
    }
}
