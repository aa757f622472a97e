/*
 * Outcome of an HttpRequest, delivered on the main thread: the body on HTTP 200, otherwise the
 * caught throwable.
 */
package com.dormetix.sdk.http;

public interface HttpCallback {
    void onSuccess(String result);
    void onError(Throwable error);
}
