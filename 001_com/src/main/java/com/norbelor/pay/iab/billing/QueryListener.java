/*
 * Receives an inventory query's result and the inventory it returned.
 */
package com.norbelor.pay.iab.billing;

public interface QueryListener {
    void onQueryInventoryFinished(BillingResult result, Inventory inventory);
}
