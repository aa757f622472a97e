/*
 * Main-looper handler whose timeout shuts down AccountApi's worker thread; release starts a
 * ten-minute (600000 ms) timer once no task is pending.
 */
package com.norbelor.account.request;

import android.os.Looper;

final class MainHandler extends TimeoutHandler {

    /**
     * 空闲10分钟后关闭工作线程
     */
    public static final long SERVICE_DESTROY_TIMEOUT = 10 * 60 * 1000;

    MainHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void onTimeout() {
        // 关闭工作线程
        AccountApi.shutdown();
    }
}
