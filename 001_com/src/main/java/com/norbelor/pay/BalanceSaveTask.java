/*
 * Background job that fetches a player's coin balance from BillingApi, stores it in
 * PaySdk.coinBalance and writes it to the coin_balance table through PayProvider. The provider is
 * released afterwards.
 */
package com.norbelor.pay;

import android.content.ContentValues;

import com.norbelor.pay.api.BillingApi;
import com.norbelor.pay.data.PayProvider;

final class BalanceSaveTask implements Runnable {
    final String playerId;
    final String token;

    BalanceSaveTask(String playerId, String token) {
        this.playerId = playerId;
        this.token = token;
    }

    @Override
    public void run() {
        // Declared outside the try so the finally block disposes the provider only if getInstance
        // succeeded.
        PayProvider pp = null;

        try {
            PaySdk.coinBalance = BillingApi.queryBalance(playerId, token);
            ContentValues values = new ContentValues(1);
            values.put("balance", PaySdk.coinBalance);
            pp = PayProvider.getInstance(PaySdk.appContext);
            pp.update("coin_balance", values, null, null);
        } catch (Throwable e) {
        } finally {
            if (pp != null) {
                pp.dispose();
            }
        }
    }
}
