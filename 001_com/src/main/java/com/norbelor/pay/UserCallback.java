/*
 * Login listener that FragmentCallback uses after error code 5. On success it starts a recharge on
 * the fragment if the fragment is still reachable and attached; a failure is ignored.
 */
package com.norbelor.pay;

import com.norbelor.account.LoginListener;
import com.norbelor.account.User;

class UserCallback implements LoginListener {
    final FragmentCallback parent;

    UserCallback(FragmentCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onSuccess(User user) {
        CoinDetailsFragment coinDetailsFragment = (CoinDetailsFragment) this.parent.fragmentRef.get();
        if (coinDetailsFragment != null && !coinDetailsFragment.isDetached()) {
            coinDetailsFragment.startRecharge();
        }
    }

    @Override
    public void onFailure() {
    }
}
