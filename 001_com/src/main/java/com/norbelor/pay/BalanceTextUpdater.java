/*
 * Runnable for the UI thread that writes the formatted shared PaySdk coin balance into the
 * fragment's balance text.
 */
package com.norbelor.pay;

class BalanceTextUpdater implements Runnable {
    final BalanceCallback callback;

    BalanceTextUpdater(BalanceCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.fragment.balanceView.setText(CoinDetailsFragment.getPointFormat(PaySdk.coinBalance));
    }
}
