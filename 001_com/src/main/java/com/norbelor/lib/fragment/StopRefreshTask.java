/*
 * Runnable posted by stopRefreshingAsync that calls stopRefreshing on its fragment.
 */
package com.norbelor.lib.fragment;

class StopRefreshTask implements Runnable {
    final LoaderFragment fragment;

    StopRefreshTask(LoaderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.stopRefreshing();
    }
}
