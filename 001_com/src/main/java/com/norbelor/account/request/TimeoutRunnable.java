/*
 * Runs on the owner handler's looper and calls its onTimeout.
 */
package com.norbelor.account.request;

class TimeoutRunnable implements Runnable {

    final TimeoutHandler owner;

    TimeoutRunnable(TimeoutHandler callback) {
        this.owner = callback;
    }

    @Override
    public void run() {
        // 执行超时时进行处理
        owner.onTimeout();
    }
}
