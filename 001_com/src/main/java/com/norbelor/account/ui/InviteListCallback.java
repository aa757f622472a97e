/*
 * Receives the fragment's friend list when the user sends the invites.
 */
package com.norbelor.account.ui;

import java.util.ArrayList;

interface InviteListCallback {
    void onListLoaded(ArrayList friends);
}
