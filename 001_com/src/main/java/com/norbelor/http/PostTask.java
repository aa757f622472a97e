/*
 * Holds a POST's arguments so it can be handed to an executor, whose thread runs the blocking
 * HttpUtil.postSync with the charset always set to UTF-8.
 */
package com.norbelor.http;

import java.util.Map;

class PostTask implements Runnable {
	private final String url;
	private final Map params;
	private final HttpCallback callback2;
	private final boolean followRedirects;
	
	PostTask(String url, Map params, HttpCallback callback, boolean followRedirects) {
		this.url = url;
		this.params = params;
		this.callback2 = callback;
		this.followRedirects = followRedirects;
	}

	@Override
	public void run() {
		HttpUtil.postSync(url, params, "UTF-8", callback2, followRedirects);
	}

}
