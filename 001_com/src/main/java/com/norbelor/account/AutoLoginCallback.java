/*
 * Listener for the flows that autoLogin starts; either outcome clears loggingIn so that a later
 * token check can try again.
 */
package com.norbelor.account;

final class AutoLoginCallback implements LoginListener {
    @Override
    public void onSuccess(User user) {
        AccountManager.instance.loggingIn = false;
    }

    @Override
    public void onFailure() {
        AccountManager.instance.loggingIn = false;
    }
}
