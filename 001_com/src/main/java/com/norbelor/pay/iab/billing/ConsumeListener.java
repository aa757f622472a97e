/*
 * Called on the main thread when consumeAsync ends, with the purchase.
 */
package com.norbelor.pay.iab.billing;

public interface ConsumeListener {
    void onConsumeFinished(Purchase purchase, BillingResult result);
}
