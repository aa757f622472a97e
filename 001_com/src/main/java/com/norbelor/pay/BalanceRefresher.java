/*
 * Runnable for the UI thread that shows the shared PaySdk coin balance in the fragment. When
 * refreshRequired is set, it also reloads the transaction list.
 */
package com.norbelor.pay;

class BalanceRefresher implements Runnable {
    final CoinDetailsFragment fragment;
    final boolean refreshRequired;

    BalanceRefresher(CoinDetailsFragment fragment, boolean refreshRequired) {
        this.fragment = fragment;
        this.refreshRequired = refreshRequired;
    }

    @Override
    public void run() {
        fragment.balanceView.setText(CoinDetailsFragment.getPointFormat(PaySdk.coinBalance));
        if (refreshRequired) {
            fragment.refreshData();
        }

    }
}
