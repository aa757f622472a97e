/*
 * Delivers a login screen result on the main thread. It routes the result to the bind forwarder or
 * to the login forwarder, depending on whether it came from the SDK's own account flow.
 */
package com.norbelor.account;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

class LoginResultRunnable implements Runnable {

    final AccountManager manager;
    final int resultCode;
    final boolean isSDKSelfAccount;
    final Intent resultIntent;

    LoginResultRunnable(AccountManager manager, boolean isSDKSelfAccount, int resultCode, Intent data) {
        this.manager = manager;
        this.isSDKSelfAccount = isSDKSelfAccount;
        this.resultCode = resultCode;
        this.resultIntent = data;
    }

    @Override
    public void run() {
        // For that flow only failures are forwarded, as code 888, to the bind listener; a success
        // does nothing here.
        if (this.isSDKSelfAccount) {
            if (this.resultCode != Activity.RESULT_OK) {
                AccountManager.bindCallback.onError(888, "AccountSDK 登录第三方失败 ");
            }

        } else {
            if (this.resultCode == Activity.RESULT_OK) {
                // On success the result extras are broadcast as USER_LOGIN to this package only,
                // and resultIntent must carry the user under USER_DATA.
                this.manager.appContext.sendBroadcast((new Intent("com.norbelor.account.action.USER_LOGIN")).putExtras(this.resultIntent).setPackage(this.manager.appContext.getPackageName()));
                User user = this.resultIntent.getParcelableExtra("com.norbelor.account.extra.USER_DATA");
                // Periodic refresh starts only when refresh is turned on and the user's type is
                // above 0.
                if (this.manager.refreshIntervalMs > 0 && user.type > 0) {
                    this.manager.scheduleRefresh();
                }

                AccountManager.loginCallback.onSuccess(user);
            } else {
                if (this.resultIntent != null) {
                    // The error code defaults to -1 when the result has none.
                    Log.e("HolaAccount_1.1.9", "Login failed: " + this.resultIntent.getIntExtra("com.norbelor.account.extra.ERROR_CODE", -1) + "/" + this.resultIntent.getStringExtra("com.norbelor.account.extra.ERROR_MESSAGE"));
                }

                AccountManager.loginCallback.onFailure();
            }
        }
    }
}
