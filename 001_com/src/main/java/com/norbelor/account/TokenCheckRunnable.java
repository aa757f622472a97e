/*
 * Delayed task that runs AccountManager.checkTokenExpiry on the main thread.
 */
package com.norbelor.account;

final class TokenCheckRunnable implements Runnable {
    @Override
    public void run() {
        AccountManager.checkTokenExpiry();
    }
}
