/*
 * Runnable that CoinListTask posts to the UI thread to apply one LoadState to a LoadMoreView. It
 * does nothing if the view is null.
 */
package com.norbelor.pay;

import com.norbelor.lib.loading.LoadMoreView;
import com.norbelor.lib.loading.LoadState;

class StateNotifier implements Runnable {
    final LoadMoreView stateView;
    final LoadState state;
    final CoinListTask outer;

    StateNotifier(CoinListTask outer, final LoadMoreView stateView, final LoadState newState) {
        this.outer = outer;
        this.stateView = stateView;
        this.state = newState;
    }

    @Override
    public void run() {
        if (stateView != null) {
            stateView.setState(state);
        }
    }
}
