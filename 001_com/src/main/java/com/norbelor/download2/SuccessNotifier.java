/*
 * Runnable that reports success to the callback with step 1 and no value.
 */
package com.norbelor.download2;

class SuccessNotifier implements Runnable {
    private final RtCallback callback;
    
    SuccessNotifier(RtCallback callback) {
        this.callback = callback;
    }
    
    @Override
    public void run() {
        this.callback.notifySuccess(1, null);
    }
}
