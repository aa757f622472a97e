/*
 * Shared PayCallback that passes each result once to PaySdk.pendingCallback and then clears it. On
 * a coin update it also saves the balance when coins are supported.
 */
package com.norbelor.pay;

import com.norbelor.pay.task.Request;

final class DefaultCallback implements PayCallback {
    @Override
    public void onCoinsUpdated(long balance) {
        if (PaySdk.pendingCallback != null) {
            PaySdk.pendingCallback.onCoinsUpdated(balance);
            PaySdk.pendingCallback = null;
        }

        // The balance is saved even when no caller is waiting.
        if (Request.IS_COINS_SUPPORTED) {
            PaySdk.saveBalance(PaySdk.appContext, balance);
        }
    }

    @Override
    public void onError(int code, String info) {
        if (PaySdk.pendingCallback != null) {
            PaySdk.pendingCallback.onError(code, info);
            PaySdk.pendingCallback = null;
        }
    }
}
