/*
 * Returns false from both methods, so App never skips its own follow-up after a refresh or a
 * network loss.
 */
package com.norbelor.gamebox;

import com.norbelor.account.User;

public class DefaultAccountGate implements AccountGate {

    private final App app;

    public DefaultAccountGate(App app) {
        this.app = app;
    }

    @Override
    public boolean handleUser(User user, boolean fromStart) {
        return false;
    }

    @Override
    public boolean cancelPending() {
        return false;
    }
}
