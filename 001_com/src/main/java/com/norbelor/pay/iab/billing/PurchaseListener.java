/*
 * Receives a purchase flow's result and the purchase it produced.
 */
package com.norbelor.pay.iab.billing;

public interface PurchaseListener {
    void onPurchaseFinished(BillingResult result, Purchase purchase);
}
