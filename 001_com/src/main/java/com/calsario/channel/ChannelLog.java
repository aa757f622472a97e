/*
 * Thin wrappers over android.util.Log. Verbose and debug output appears only when Config.debug is
 * true, while info, warn and error are always written.
 */
package com.calsario.channel;

import android.util.Log;

public class ChannelLog
{

    public ChannelLog()
    {
    }

    static void logInfo(String tag, String message)
    {
        Log.i(tag, message);
    }

    static void logVerbose(String tag, String message)
    {
        if (Config.debug)
        {
            Log.v(tag, message);
        }
    }

    public static void logDebug(String tag, String message)
    {
        if (Config.debug)
        {
            Log.d(tag, message);
        }
    }

    static void logWarn(String tag, String message)
    {
        Log.w(tag, message);
    }

    /**
     * Logs the throwable's stack trace with no message text.
     */
    static void logWarnException(String tag, Throwable ex)
    {
        Log.w(tag, ex);
    }

    static void logError(String tag, String message)
    {
        Log.e(tag, message);
    }

}
