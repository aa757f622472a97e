/*
 * Receives the Account Kit account that follows a login, copies its identity fields into the
 * HolaLoginActivity and then calls its login method; on failure it sends the activity an error
 * Intent instead. The activity's fields are filled first because login() runs last and reads them.
 */
package com.norbelor.account.ui;

import android.content.Intent;
import android.util.Log;

import com.facebook.accountkit.AccessToken;
import com.facebook.accountkit.Account;
import com.facebook.accountkit.AccountKitCallback;
import com.facebook.accountkit.AccountKitError;
import com.facebook.accountkit.PhoneNumber;

class AccountKitLoginCallback implements AccountKitCallback<Account> {
    final HolaLoginActivity activity;
    final AccessToken token;

    AccountKitLoginCallback(HolaLoginActivity activity, AccessToken token) {
        this.activity = activity;
        this.token = token;
    }

    public void handleAccount(Account account) {
        PhoneNumber phone = account.getPhoneNumber();
        this.activity.openId = account.getId();
        // With no phone number, the activity's mobile and email fields keep their earlier values.
        if (phone != null) {
            this.activity.mobile = phone.getRawPhoneNumber();
            this.activity.email = phone.getCountryCode();
        }
        this.activity.account = account.getEmail();
        // The token comes from the constructor, not from the account object.
        this.activity.token = token.getToken();
        this.activity.login();
    }

    public void onSuccess(Account account) {
        handleAccount(account);
    }

    public void onError(AccountKitError error) {
        String message = error.toString();
        Log.e("HolaAccount_1.1.9", message);
        // The error detail code and message go back as Intent extras under the ERROR_CODE and
        // ERROR_MESSAGE keys; the message is the same toString text that was logged.
        this.activity.returnResult(new Intent().putExtra("com.norbelor.account.extra.ERROR_CODE", error.getDetailErrorCode()).putExtra("com.norbelor.account.extra.ERROR_MESSAGE", message));
    }
}
