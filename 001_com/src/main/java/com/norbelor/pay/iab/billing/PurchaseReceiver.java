/*
 * Broadcast receiver that calls the listener's onPurchasesUpdated for each intent it receives,
 * ignoring the intent's contents; IabActivity registers it for the purchases-updated action.
 */
package com.norbelor.pay.iab.billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PurchaseReceiver extends BroadcastReceiver {

    private final PurchaseUpdateListener listener;

    public PurchaseReceiver(PurchaseUpdateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (this.listener != null) {
            this.listener.onPurchasesUpdated();
        }
    }
}
