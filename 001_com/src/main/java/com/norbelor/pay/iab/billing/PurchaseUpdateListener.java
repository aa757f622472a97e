/*
 * Callback that is told purchases changed, with no details passed.
 */
package com.norbelor.pay.iab.billing;

public interface PurchaseUpdateListener {

    void onPurchasesUpdated();
}
