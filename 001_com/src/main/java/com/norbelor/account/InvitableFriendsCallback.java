/*
 * Adapts a Graph request callback to FriendsCallback by passing the finished response and the
 * stored listener to FriendInviter.parseInvitableFriends.
 */
package com.norbelor.account;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

final class InvitableFriendsCallback implements GraphRequest.Callback {

    final FriendsCallback listener;

    InvitableFriendsCallback(FriendsCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onCompleted(GraphResponse response) {
        FriendInviter.parseInvitableFriends(response, listener);
    }
}
