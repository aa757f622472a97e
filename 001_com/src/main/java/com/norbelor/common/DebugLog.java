/*
 * Wraps android.util.Log behind two static switches: enabled or verbose lets the i, d and warn
 * calls through, while logVerbose needs verbose alone. The one-argument i call finds its own
 * caller in a stack trace and tags the message with that caller's file, method and line.
 */
package com.norbelor.common;

import android.util.Log;

public class DebugLog {

    private static boolean enabled = true;
    private static boolean verbose = false;

    private static String fileName;
    private static String methodName;
    private static int lineNumber;

    public static boolean isEnabled() {
        return  enabled;
    }

    public static boolean isLoggable() {
        // Either flag is enough, so turning on verbose also keeps info, debug and warning output
        // when enabled is false.
        return enabled || verbose;
    }

    public static void setEnabled(boolean enabled) {
        DebugLog.enabled = enabled;
    }

    public static void setVerbose(boolean verbose) {
        DebugLog.verbose = verbose;
    }

    private static String buildMessage(String msg) {
        StringBuffer caller = new StringBuffer();
        caller.append("[");
        caller.append(methodName);
        caller.append(":");
        caller.append(lineNumber);
        caller.append("]");
        caller.append(msg);
        return caller.toString();
    }

    private static void setCaller(StackTraceElement[] sts) {
        // Index 0 is i itself, where the Throwable was built, so index 1 is the code that called
        // i.
        fileName = sts[1].getFileName();
        methodName = sts[1].getMethodName();
        lineNumber = sts[1].getLineNumber();
    }

    public static void i(String msg) {
        if (isLoggable()) {
            // The caller is stored in the static fields first, because both the tag and
            // buildMessage read them.
            setCaller(new Throwable().getStackTrace());
            Log.i(fileName, buildMessage(msg));
        }
    }
    public static void i(String tag, String msg) {
        if (isLoggable()) {
            Log.i(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (isLoggable()) {
            Log.d(tag, msg);
        }
    }

    public static void warn(String tag, String msg) {
        if (isLoggable()) {
            Log.w(tag, msg);
        }
    }

    /**
     * Only with verbose set.
     */
    public static void logVerbose(String tag, String msg) {
        if (verbose) {
            Log.v(tag, msg);
        }
    }

    /**
     * The test servers are used only in test builds; this build talks to the release ones.
     */
    public static boolean isTestEnv() {
        return false;
    }

    public static boolean isDebugMode() {
        return false;
    }
}
