/*
 * Receives a login result: the signed-in user on success, or a failure with no details.
 */
package com.norbelor.account;

public interface LoginListener {
    void onSuccess(User user);
    void onFailure();
}
