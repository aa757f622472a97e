/*
 * Runnable that reloads the cached coin balance from the local provider table through
 * PaySdk.getBalance(true).
 */
package com.norbelor.pay;

final class BalanceRefreshTask implements Runnable {
    @Override
    public void run() {
        PaySdk.getBalance(true);
    }
}
