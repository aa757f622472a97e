/*
 * Listens for USER_UPDATE broadcasts and applies the carried user only when its id matches the
 * current one, then restarts the refresh timer.
 */
package com.norbelor.account;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.norbelor.lib.receiver.BaseReceiver;
import com.norbelor.lib.util.DeviceUtils;

class UserUpdateReceiver extends BaseReceiver {

    final AccountManager manager;

    UserUpdateReceiver(AccountManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        User user = AccountManager.getUserAndRefresh();
        User updated = intent.getParcelableExtra("com.norbelor.account.extra.USER_DATA");
        if (DeviceUtils.equalsSafe(user.id, updated.id)) {
            // Cancels the queued refresh, since the update already brings new data.
            this.manager.mainHandler.removeCallbacks(this.manager.refreshTask);
            // No activity is passed, so the update is saved without the switch dialog.
            this.manager.switchUser(null, updated);
            // The next refresh waits the interval plus a random offset from randomLong with a
            // 15-minute argument, so the delay is not fixed.
            int rand = (int) DeviceUtils.randomLong(15 * 60 * 1000);
            this.manager.mainHandler.postDelayed(this.manager.refreshTask, this.manager.refreshIntervalMs + rand);
        }
    }

    @Override
    protected IntentFilter getIntentFilter() {
        return new IntentFilter("com.norbelor.account.action.USER_UPDATE");
    }
}
