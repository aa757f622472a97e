/*
 * Broadcast receiver that keeps payment state in step with account events. A login clears stored
 * transactions and, with coins supported and a logged-in user, refreshes the balance from the
 * server. A user update saves the broadcast coin count when it differs from the cached one, and a
 * device id change updates BillingApi.deviceId.
 */
package com.norbelor.pay;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.norbelor.account.AccountManager;
import com.norbelor.account.User;
import com.norbelor.lib.receiver.BaseReceiver;
import com.norbelor.pay.api.BillingApi;
import com.norbelor.pay.data.PayProvider;
import com.norbelor.pay.task.Request;

final class LoginReceiver extends BaseReceiver {
    final String deviceId;

    /**
     * 创建一个注册登录广播侦听器。
     */
    LoginReceiver(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    protected IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.norbelor.account.action.USER_LOGIN");
        filter.addAction("com.norbelor.account.action.USER_UPDATE");

        // Only an empty or null deviceId adds the change action, so a receiver built with an id
        // never sees it.
        if (TextUtils.isEmpty(deviceId)) {
            filter.addAction("com.norbelor.analysis.action.DEVICE_ID_CHANGE");
        }

        return filter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (intent.getAction()) {
            case "com.norbelor.account.action.USER_LOGIN":
                // Transactions are cleared on every login, whether or not coins are supported.
                PayProvider.getInstance(context).deleteAsync("coin_transaction", null);
                if (Request.IS_COINS_SUPPORTED) {
                    User user = AccountManager.getUserAndRefresh();
                    if (user != null && user.isLoggedIn()) {
                        PaySdk.refreshBalance(user.playerId, user.token);
                    }
                }
                break;
            case "com.norbelor.account.action.USER_UPDATE":
                User user = (User) intent.getParcelableExtra("com.norbelor.account.extra.USER_DATA");
                // Saving only on a change avoids a provider write when the count is the same.
                if (user.coins != PaySdk.coinBalance) {
                    PaySdk.saveBalance(PaySdk.appContext, user.coins);
                }
                break;
            case "com.norbelor.analysis.action.DEVICE_ID_CHANGE":
                BillingApi.deviceId = intent.getStringExtra("com.norbelor.analysis.extra.DEVICE_ID");
                break;
        }
    }
}
