/*
 * Stand-in for the cocos2d-x engine's Java activity (org.cocos2dx.lib), which the game engine supplies
 * at run time. Only runOnGLThread, which the Lua helpers call, is here: it runs the task on one
 * thread that stands for the GL thread.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;

public class Cocos2dxActivity extends Activity {
    private static Handler glThread;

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
