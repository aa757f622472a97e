/*
 * Completes a successful bind on the main thread. With a bind listener registered, it writes the
 * newly bound identifier and any new profile data onto the account manager's current user, saves,
 * and reports the account type and value. The activity finishes whether or not a listener exists.
 */
package com.norbelor.account.ui;

import android.text.TextUtils;

import com.norbelor.account.AccountManager;
import com.norbelor.account.BindListener;
import com.norbelor.account.User;

class LoginSuccessRunnable implements Runnable
{
    final BaseActivity activity;
    final User user;
    final WeakActivityCallback owner;

    LoginSuccessRunnable(WeakActivityCallback owner, BaseActivity activity, User user)
    {
        this.owner = owner;
        this.activity = activity;
        this.user = user;
    }

    public void run()
    {
        this.activity.dismissProgress();
        BindListener bindListener = this.activity.accountManager.getBindCallback();
        if (bindListener != null)
        {
            int accountType = this.activity.accountType;
            String accountValue;
            User currentUser = AccountManager.getUserAndRefresh();
            // Account type 1 binds the openId, type 2 the account, and any other value the mobile
            // number. For example, type 2 copies activity.account to currentUser.account and
            // reports (2, that account).
            if (accountType == 1)
            {
                accountValue = this.activity.openId;
                currentUser.openId = accountValue;
            }
            else if (accountType == 2)
            {
                accountValue = this.activity.account;
                currentUser.account = accountValue;
            }
            else
            {
                accountValue = this.activity.mobile;
                currentUser.mobile = accountValue;
            }
            // An empty nickname or avatar from the server keeps the current user's existing value.
            if (!TextUtils.isEmpty(this.user.nickName))
                currentUser.nickName = this.user.nickName;
            if (!TextUtils.isEmpty(this.user.avatar))
                currentUser.avatar = this.user.avatar;
            // The user is saved before the listener receives the result.
            this.activity.accountManager.saveUserAndReport();
            bindListener.onResult(accountType, accountValue);
        }
        this.activity.finish();
    }
}
