/*
 * Shows the game error message on the UI thread and records pending action 3, the same value the
 * download error path uses.
 */
package com.norbelor.gamesdk.activity;

class ProxyErrorRunnable implements Runnable {

    final GplayGameProxy proxy;
    final String message;

    ProxyErrorRunnable(GplayGameProxy proxy, String msg) {
        this.proxy = proxy;
        message = msg;
    }

    @Override
    public void run() {
        proxy.activity.pendingAction = 3;
        proxy.activity.runtimeController.showGameError(message);
    }
}
