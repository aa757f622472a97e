/*
 * A Runnable that reports the adapter's progress fields to the callback. It reads the fields when
 * it runs, so it sends the latest values stored by onProgress.
 */
package com.norbelor.download2;

class ProgressNotifier implements Runnable {
	final UpdateCallbackAdapter listener;
	private final RtCallback callback;

	ProgressNotifier(UpdateCallbackAdapter listener, RtCallback callback) {
		this.listener = listener;
		this.callback = callback;
	}

	public void run() {
		callback.notifyProgress(listener.downloadedBytes, listener.totalBytes, listener.extraBytes);
	}
}
