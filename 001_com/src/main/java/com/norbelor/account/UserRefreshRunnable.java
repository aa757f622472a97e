/*
 * Periodic task that asks the server for fresh user info once the user's updated time is older
 * than the refresh interval, then posts itself again.
 */
package com.norbelor.account;

import com.norbelor.account.request.AccountApi;

class UserRefreshRunnable implements Runnable {

    final AccountManager manager;

    UserRefreshRunnable(AccountManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        User user = AccountManager.getUserAndRefresh();
        // E.g. with a one-hour interval, data updated 20 minutes ago waits 40 more minutes; data
        // two hours old is refreshed now and checked again in one hour.
        long interval = System.currentTimeMillis() - user.updated;
        long delay;
        if (interval > this.manager.refreshIntervalMs) {
            AccountApi.refreshUserInfo(this.manager.appContext, user.id);
            delay = this.manager.refreshIntervalMs;
        } else {
            delay = this.manager.refreshIntervalMs - interval;
        }

        this.manager.mainHandler.postDelayed(this, delay);
    }
}
