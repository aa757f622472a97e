package com.norbelor.lib.fragment;

import android.app.Fragment;

public class LeakFreeFragment extends Fragment {
    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            // hand the destroyed fragment to the watcher, if there is one
            com.squareup.leakcanary.RefWatcher refWatcher = com.norbelor.lib.LeakWatcher.getRefWatcher(this);
            if (refWatcher != null) {
                refWatcher.watch(this);
            }
        } catch (Throwable ignore) {

        }
    }
}
