/*
 * Routes payment results back to a CoinDetailsFragment held weakly. A coin update sets the balance
 * on a fragment that is still attached, and error code 5 starts a game-key login whose success
 * UserCallback handles.
 */
package com.norbelor.pay;

import com.norbelor.account.AccountManager;

import java.lang.ref.WeakReference;

class FragmentCallback implements PayCallback {
    final WeakReference fragmentRef;

    FragmentCallback(CoinDetailsFragment fragment) {
        this.fragmentRef = new WeakReference(fragment);
    }

    @Override
    public void onCoinsUpdated(long coins) {
        CoinDetailsFragment fragment = (CoinDetailsFragment) this.fragmentRef.get();
        if (fragment != null && !fragment.isDetached()) {
            fragment.onBalanceSet(coins);
        }
    }

    @Override
    public void onError(int code, String message) {
        // All other error codes are ignored.
        if (5 == code) {
            CoinDetailsFragment coinDetailsFragment = (CoinDetailsFragment) this.fragmentRef.get();
            if (coinDetailsFragment != null) {
                AccountManager.loginWithGameKey(null, new UserCallback(this));
            }
        }
    }
}
