/*
 * Startup task posted by the AccountManager constructor; it loads the user, which also schedules a
 * token check, and starts the periodic refresh for users of type above 0.
 */
package com.norbelor.account;

class SyncStartRunnable implements Runnable {

    final AccountManager manager;

    SyncStartRunnable(AccountManager manager) {
        this.manager = manager;
    }

    /**
     * 初始化时进行判断是否需要更新信息
     */
    @Override
    public void run() {
        User user = AccountManager.getUserAndRefresh();
        if (user.type > 0) {
            this.manager.scheduleRefresh();
        }

    }
}
