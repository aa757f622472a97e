/*
 * Receives the parsed invitable friends or an error text.
 */
package com.norbelor.account;

import java.util.List;

public interface FriendsCallback {
    void onSuccess(List<InviteUser> friends);
    void onError(String errorInfo);
}
