/*
 * Runs on the main looper and hands an ApiException to the callback. A throw from the callback is
 * swallowed, so it does not escape into the handler's message loop.
 */
package com.norbelor.account.request;

import com.norbelor.account.callback.Callback;

final class ErrorNotifier implements Runnable {
    final Callback callback;
    final ApiException e;

    ErrorNotifier(Callback callback, ApiException e) {
        this.callback = callback;
        this.e = e;
    }

    @Override
    public void run() {
        try {
            callback.onError(e);
        } catch (Throwable t) {
            // ignore
        }
    }
}
