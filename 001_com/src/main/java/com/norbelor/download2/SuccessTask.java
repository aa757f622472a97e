/*
 * Runnable posted by RtLoadListener.onStatus to report success, step 1 with no value, on the
 * Handler's thread.
 */
package com.norbelor.download2;

class SuccessTask implements Runnable {
    final RtLoadListener listener;
    private final RtCallback callback;
    
    SuccessTask(RtLoadListener listener, RtCallback callback) {
        this.listener = listener;
        this.callback = callback;
    }
    
    @Override
    public void run() {
        this.callback.notifySuccess(1, null);
    }
}
