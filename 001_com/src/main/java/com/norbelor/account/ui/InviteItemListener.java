/*
 * Callback for taps and long presses on invite rows, keyed by adapter position.
 */
package com.norbelor.account.ui;

public interface InviteItemListener {
    void onItemLongClick(int position);

    void onItemClick(int position);
}
