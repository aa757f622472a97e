/*
 * Runnable posted by startRefreshingAsync that calls startRefreshing on its fragment.
 */
package com.norbelor.lib.fragment;

class StartRefreshTask implements Runnable {
    final LoaderFragment fragment;

    StartRefreshTask(LoaderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.startRefreshing();
    }
}
