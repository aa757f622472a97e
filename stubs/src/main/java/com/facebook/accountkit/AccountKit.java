/*
 * Stand-in for Account Kit's com.facebook.accountkit.AccountKit (the service is not rebuilt). It
 * keeps the accounts verified by the stand-in AccountKitActivity and answers getCurrentAccount for
 * the current token, on the main thread.
 */
package com.facebook.accountkit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public final class AccountKit {
    private static Context applicationContext;
    private static AccessToken currentAccessToken;
    private static final Map<String, Account> accounts = new HashMap<>();

    private AccountKit() {
    }

    public static synchronized void initialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    /** Called by the stand-in AccountKitActivity when it has verified an account. */
    public static synchronized void logIn(AccessToken token, Account account) {
        accounts.put(token.getToken(), account);
        currentAccessToken = token;
    }

    public static void getCurrentAccount(final AccountKitCallback<Account> callback) {
        final Account account;
        synchronized (AccountKit.class) {
            account = currentAccessToken == null ? null : accounts.get(currentAccessToken.getToken());
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (account == null) {
                    callback.onError(new AccountKitError(AccountKitError.Type.LOGIN_INVALIDATED, 190));
                } else {
                    callback.onSuccess(account);
                }
            }
        });
    }
}
