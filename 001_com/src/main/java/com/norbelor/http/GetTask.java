/*
 * Wraps a blocking HttpUtil.getSync call in a Runnable, so the callback runs on whichever thread
 * executes run.
 */
package com.norbelor.http;

class GetTask implements Runnable {
	private final String url;
	private final HttpCallback callback;
	GetTask(String url, HttpCallback callback) {
		this.url = url;
		this.callback = callback;
	}
	@Override
	public void run() {
		HttpUtil.getSync(url, callback);
	}

}
