/*
 * Forwards bind results to AccountManager's single pendingBindCallback slot and empties it, so
 * each registered listener gets at most one result.
 */
package com.norbelor.account;

import android.util.Log;

final class BindCallbackForwarder implements BindListener {
    @Override
    public void onResult(int code, String message) {
        if (AccountManager.instance != null && AccountManager.instance.pendingBindCallback != null) {
            AccountManager.instance.pendingBindCallback.onResult(code, message);
            AccountManager.instance.pendingBindCallback = null;
        }

    }

    @Override
    public void onError(int code, String message) {
        if (AccountManager.instance != null && AccountManager.instance.pendingBindCallback != null) {
            AccountManager.instance.pendingBindCallback.onError(code, message);
            AccountManager.instance.pendingBindCallback = null;
        }

        // Bind errors are logged even when no listener is waiting.
        Log.e("HolaAccount_1.1.9", "Bind failed: " + code + "/" + message);
    }
}
