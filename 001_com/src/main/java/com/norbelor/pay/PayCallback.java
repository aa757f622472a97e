/*
 * Result listener for payment calls, receiving either an error code with a message or a new coin
 * total.
 */
package com.norbelor.pay;

public interface PayCallback {
    void onError(int i, String str);

    void onCoinsUpdated(long j);
}
