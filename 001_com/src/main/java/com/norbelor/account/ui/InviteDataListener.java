/*
 * Handles the friend-list load for the invite screen. In both cases the progress bar is hidden; an
 * error shows the empty view, while success replaces the fragment's friends and ticks select-all.
 */
package com.norbelor.account.ui;

import android.view.View;

import java.util.List;

import com.norbelor.account.FriendsCallback;

class InviteDataListener implements FriendsCallback {
    final InviteFragment fragment;

    InviteDataListener(InviteFragment fragment) {
        this.fragment = fragment;
    }

    public void onError(String message) {
        this.fragment.progressBar.setVisibility(View.GONE);
        this.fragment.emptyView.setVisibility(View.VISIBLE);
    }

    public void onSuccess(List friends) {
        this.fragment.progressBar.setVisibility(View.GONE);
        this.fragment.emptyView.setVisibility(View.GONE);
        this.fragment.friends.clear();
        this.fragment.friends.addAll(friends);
        // Checking select-all fires its change listener only if the state changes; the refresh
        // below also covers the case where it was already checked.
        this.fragment.selectAllCheckbox.setChecked(true);

        this.fragment.adapter.notifyDataSetChanged();
    }
}
