package com.norbelor.lib.fragment;

import android.app.Fragment;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A fragment that inflates getLayoutId(), hands the root to initViews, and gives its saved state
 * to onRestoreState when it is created and when its activity is.
 */
public abstract class BaseFragment extends Fragment {
    public static final int FROM_CREATE = 0;
    public static final int FROM_ACTIVITY_CREATED = 1;

    protected abstract int getLayoutId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onRestoreState(savedInstanceState, FROM_CREATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(getLayoutId(), container, false);
        initViews(root);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        onRestoreState(savedInstanceState, FROM_ACTIVITY_CREATED);
    }

    protected void onRestoreState(Bundle savedInstanceState, int fromWhat) {
    }

    protected void initViews(View rootView) {
    }

    protected View $(View root, int id) {
        return root.findViewById(id);
    }
}
