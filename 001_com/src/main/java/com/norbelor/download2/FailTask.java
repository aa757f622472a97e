/*
 * Runnable that passes the stored error code and message for one callback to
 * RtLoadHelper.notifyCallback; RtLoadListener.onMessage posts it to its Handler.
 */
package com.norbelor.download2;

class FailTask implements Runnable {
    final RtLoadListener listener;
    private final RtCallback callback;
    private final int code;
    private final String message;
    
    FailTask(RtLoadListener listener, RtCallback callback, int code, String message) {
        this.listener = listener;
        this.callback = callback;
        this.code = code;
        this.message = message;
    }
    
    @Override
    public void run() {
        RtLoadHelper.notifyCallback(this.callback, this.code, this.message);
    }
}
