/*
 * UpdateCallbackAdapter.onMessage posts this Runnable. It passes the service's error code and
 * message unchanged to the callback's notifyFail, without the name lookup that
 * RtLoadHelper.reportError adds.
 */
package com.norbelor.download2;

class ReportErrorTask implements Runnable {
	final UpdateCallbackAdapter listener;

	private final RtCallback loadCallback;

	private final int errorCode;

	private final String errorMessage;

	ReportErrorTask(final UpdateCallbackAdapter listener,
			RtCallback callback, int errorCode, String errorMessage) {
		this.listener = listener;
		this.loadCallback = callback;
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	@Override
	public void run() {
		RtLoadHelper.notifyCallback(this.loadCallback,
				this.errorCode, this.errorMessage);
	}
}
