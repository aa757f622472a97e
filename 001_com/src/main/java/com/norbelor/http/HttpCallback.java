/*
 * Receives request outcomes: the response body as text, or an error code and message.
 */
package com.norbelor.http;

public interface HttpCallback {
	public void onSuccess2(String jsonStr);
	public void onError(int errCode, String errMessage);
}
