/*
 * Lets App hand account refreshes and network loss to a handler it can swap.
 */
package com.norbelor.gamebox;

import com.norbelor.account.User;

interface AccountGate {
    boolean handleUser(User user, boolean fromStart);
    boolean cancelPending();
}
