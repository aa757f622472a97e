/*
 * Stand-in for the game runtime SDK (Gplay) entry point. A game runtime is not rebuilt here: this
 * stand-in checks that the runtime SDK part the engine update installed is present, then hands the
 * host a GplayGameService that "runs" a game by calling the host's proxy, callbacks and channel
 * bridge as the runtime would, and shows a plain view for the game.
 */
package com.selrevia.gplay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.selrevia.gplay.callback.OnPrepareRuntimeListener;
import com.selrevia.gplay.constants.FileConstants;
import com.selrevia.gplay.thirdsdk.IChannelSDKBridge;
import com.selrevia.gplay.thirdsdk.IChannelSDKServicePlugin;

import org.json.JSONObject;

import java.io.File;

public final class Gplay {
    static IChannelSDKBridge channelBridge;

    public static void setChannelSDKBridge(IChannelSDKBridge bridge) {
        channelBridge = bridge;
    }

    public static void prepareRuntime(final Context context, final String channel, final String cacheDir,
                                      final IChannelSDKServicePlugin plugin, final OnPrepareRuntimeListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onPrepareRuntimeStart();
                if (FileConstants.getSDKDir() == null) FileConstants.init(context);
                File[] jars = new File(FileConstants.getSDKDir()).listFiles();
                long size = 0;
                if (jars != null) for (File f : jars) if (f.getName().endsWith(".jar")) size += f.length();
                if (size == 0) {
                    listener.onPrepareRuntimeFailure("runtime sdk not installed in " + FileConstants.getSDKDir());
                    return;
                }
                listener.onPrepareRuntimeProgress(size, size);
                if (channelBridge != null) channelBridge.init(context, null, new JSONObject(), plugin);
                if (plugin != null) plugin.setChannelSDKBridge(channelBridge);
                listener.onPrepareRuntimeSuccess(new GplayGameService(context, channel, cacheDir, plugin));
            }
        });
    }
}
