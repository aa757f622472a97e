/*
 * Receives a failure as an integer code plus a message.
 */
package com.dormetix.sdk.b.b.callback;

public interface ErrorListener {

  void onError(int code, String errmsg);
}
