/*
 * Runnable that forwards one progress snapshot (bytes so far, total bytes, elapsed time) to the
 * callback; RtLoadListener.onProgress posts it, so the call runs on that Handler's thread.
 */
package com.norbelor.download2;

class ProgressTask implements Runnable {
    final RtLoadListener listener;
    private final RtCallback callback;
    private final long downloaded;
    private final long total;
    private final long elapsed;
    
    ProgressTask(RtLoadListener listener, RtCallback callback, 
                 long downloaded, long total, long elapsed) {
        this.listener = listener;
        this.callback = callback;
        this.downloaded = downloaded;
        this.total = total;
        this.elapsed = elapsed;
    }
    
    @Override
    public void run() {
        this.callback.notifyProgress(this.downloaded, this.total, this.elapsed);
    }
}
