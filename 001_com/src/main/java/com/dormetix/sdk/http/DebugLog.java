/*
 * Logging helper that writes every message under one fixed tag, prefixed with the caller's tag.
 * debug output appears only when a file named hola_debug exists in external storage, while info,
 * warn and error always log.
 */
package com.dormetix.sdk.http;

import android.os.Environment;
import android.util.Log;

import java.io.File;

public class DebugLog {
    private static final String TAG;
    private static boolean debugEnabled = false;
    private static boolean checked = false;

    static {
        TAG = "AD_CTRL_1.0.5";
    }

    public static boolean isDebugEnabled() {
        // The file is checked once. checked is set even if the lookup throws, so creating or
        // removing the file later has no effect until the process restarts.
        if (!checked) {
            try {
                File debugFlag = new File(Environment.getExternalStorageDirectory(), "hola_debug");
                if (debugFlag.exists() ) {
                    debugEnabled = true;
                    // info does not consult isDebugEnabled, so logging from inside the check
                    // cannot recurse.
                    DebugLog.info("", "use debug mode by debug file " + debugFlag.getAbsolutePath());
                }
            } catch (Throwable t) {
                // do nothing
            }
            checked = true;
        }
        return debugEnabled;
    }

    public static void debug(String tag, String message) {
        debug(tag, message, null);
    }

    public static void debug(String tag, String message, Throwable t) {
        if (isDebugEnabled() ) {
            if(message != null || t != null) {
                // With a null message the throwable's message is used: tag "Net" and an exception
                // saying "timeout" give "Net timeout". If both are null, nothing is logged.
                message = tag + " " + (message == null?t.getMessage():message);
                Log.d(TAG, message, t);
            }
        }
    }

    public static void info(String tag, String message) {
        info(tag, message, null);
    }

    public static void info(String tag, String message, Throwable t) {
        if(message != null || t != null) {
            message = tag + " " + (message == null?t.getMessage():message);
            Log.i(TAG, message, t);
        }
    }

    public static void warn(String tag, String message) {
        warn(tag, message, null);
    }

    public static void warn(String tag, String message, Throwable t) {
        if(message != null || t != null) {
            message = tag + " " + (message == null?t.getMessage():message);
            Log.w(TAG, message, t);
        }

    }

    public static void error(String tag, String message, Throwable t) {
        if(message != null || t != null) {
            message = tag + " " + (message == null?t.getMessage():message);
            Log.e(TAG, message, t);
        }
    }
}
