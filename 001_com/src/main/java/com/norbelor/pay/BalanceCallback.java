/*
 * Copies the first column of the first row of a coin-balance query into the shared PaySdk balance.
 * It then posts a BalanceTextUpdater to the fragment's activity, so the text changes on the UI
 * thread.
 */
package com.norbelor.pay;

import android.database.Cursor;

import com.norbelor.lib.database.QueryCallback;

class BalanceCallback implements QueryCallback {
    final CoinDetailsFragment fragment;

    BalanceCallback(CoinDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStart() {
    }

    @Override
    public boolean handleCursor(Cursor cursor) {
        if (cursor != null && cursor.moveToFirst()) {
            PaySdk.coinBalance = cursor.getLong(0);
        }

        // A null activity or any other failure is dropped here, and the query is still reported as
        // handled.
        try {
            fragment.getActivity().runOnUiThread(new BalanceTextUpdater(this));
        } catch (Throwable ignored) {
        }

        return true;
    }
}
