/*
 * Handler that posts and removes one reusable timeout Runnable. Because the same instance is
 * posted every time, cancelTimeout removes every pending copy; subclasses decide what onTimeout
 * does.
 */
package com.norbelor.account.request;

import android.os.Handler;
import android.os.Looper;

public abstract class TimeoutHandler extends Handler {

    private Runnable timeoutTask;

    public TimeoutHandler(Looper lopper) {
        super(lopper);
        // 超时任务
        timeoutTask = new TimeoutRunnable(this);
    }

    /**
     * 开始超时任务
     * 
     * @param delayMillis
     *            延迟毫秒数
     */
    public void startTimeout(long delayMillis) {
        // Each call adds another post, so two calls without a cancel make onTimeout run twice.
        postDelayed(timeoutTask, delayMillis);
    }

    /**
     * 取消超时任务
     */
    public void cancelTimeout() {
        removeCallbacks(timeoutTask);
    }

    public abstract void onTimeout();

}
