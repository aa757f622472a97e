/*
 * Static accessors for the engine directory and the application context held by RtLoaderConfig,
 * each logging its value under the "http" tag when DebugLog is enabled.
 */
package com.norbelor.cp.remote;

import android.content.Context;

import com.norbelor.common.DebugLog;
import com.norbelor.core.network.RtLoaderConfig;

public class ClientRemoteServer {
    public static String getGameCacheDir() {
        if (DebugLog.isEnabled()) {
            DebugLog.d("http", "getGameCacheDir : " + RtLoaderConfig.getEngineDir());
        }
        return RtLoaderConfig.getEngineDir();
    }

    public static String getGameResourceDir() {
        if (DebugLog.isEnabled()) {
            DebugLog.d("http", "getGameResourceDir : " + RtLoaderConfig.getEngineDir());
        }
        // Logs the plain engine directory but returns the value from getEngineDirWithSeparator.
        return RtLoaderConfig.getEngineDirWithSeparator();
    }

    public static Context getContext() {
        Context context = RtLoaderConfig.getAppContext();
        if (DebugLog.isEnabled()) {
            DebugLog.d("http", "getContext : " + context);
            // The class name is logged only when the context is non-null.
            if (context != null) {
                DebugLog.d("http", "getContext : " + context.getClass().getSimpleName());
            }
        }
        return context;
    }
}
