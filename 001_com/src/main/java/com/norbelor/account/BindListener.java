/*
 * Callback pair for bind outcomes, each with a code and a message.
 */
package com.norbelor.account;

public interface BindListener {
    void onResult(int code, String message);
    void onError(int code, String message);
}
