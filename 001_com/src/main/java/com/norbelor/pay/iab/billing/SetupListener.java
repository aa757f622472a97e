/*
 * Receives the result of billing setup once it has finished.
 */
package com.norbelor.pay.iab.billing;

public interface SetupListener {
    void onSetupFinished(BillingResult result);
}
