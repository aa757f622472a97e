/*
 * Static login listener that receives AccountManager's login results. It always clears loggingIn,
 * then calls the pending listener once and empties the slot, so each launch must register its own
 * listener.
 */
package com.norbelor.account;

final class LoginCallbackForwarder implements LoginListener {
    @Override
    public void onSuccess(User user) {
        // loggingIn is cleared even when no listener is waiting, so a later token check can start
        // a new login.
        if (AccountManager.instance != null) {
            AccountManager.instance.loggingIn = false;
        }

        if (AccountManager.instance != null && AccountManager.instance.pendingLoginCallback != null) {
            AccountManager.instance.pendingLoginCallback.onSuccess(user);
            AccountManager.instance.pendingLoginCallback = null;
        }

    }

    @Override
    public void onFailure() {
        if (AccountManager.instance != null) {
            AccountManager.instance.loggingIn = false;
        }

        if (AccountManager.instance != null && AccountManager.instance.pendingLoginCallback != null) {
            AccountManager.instance.pendingLoginCallback.onFailure();
            AccountManager.instance.pendingLoginCallback = null;
        }

    }
}
