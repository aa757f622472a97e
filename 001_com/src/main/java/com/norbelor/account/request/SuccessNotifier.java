/*
 * Runs on the main looper and passes the result to callback.onSuccess. Anything the callback
 * throws is swallowed, so it cannot break the handler's message loop.
 */
package com.norbelor.account.request;

import com.norbelor.account.callback.Callback;

final class SuccessNotifier implements Runnable {
    final Callback callback;
    final Object result;

    SuccessNotifier(Callback callback, Object result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void run() {
        try {
            callback.onSuccess(result);
        } catch (Throwable t) {
            // ignore
        }
    }
}
