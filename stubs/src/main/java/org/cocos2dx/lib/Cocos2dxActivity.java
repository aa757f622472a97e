/*
 * Stand-in for the cocos2d-x engine's Java activity (org.cocos2dx.lib), which the game engine supplies
 * at run time. Only getContext and runOnGLThread, which the Lua helpers call, are here: the latter
 * runs the task on one thread that stands for the GL thread.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

public class Cocos2dxActivity extends Activity {
    private static Handler glThread;
    private static Cocos2dxActivity context;

    /** The engine's running activity. */
    public static Context getContext() {
        return context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
    }

    public void runOnGLThread(Runnable runnable) {
        synchronized (Cocos2dxActivity.class) {
            if (glThread == null) {
                HandlerThread thread = new HandlerThread("GLThread");
                thread.start();
                glThread = new Handler(thread.getLooper());
            }
        }
        glThread.post(runnable);
    }
}
