/*
 * Calls onGameLaunch again, five seconds after a game download failure when scheduled.
 */
package com.norbelor.gamesdk.activity;

class ProxyRetryRunnable implements Runnable {

    final GplayGameProxy proxy;

    ProxyRetryRunnable(GplayGameProxy proxy) {
        this.proxy = proxy;
    }

    @Override
    public void run() {
        proxy.activity.onGameLaunch();
    }
}
