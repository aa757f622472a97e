/*
 * Receives an invite outcome: a title and the invited ids, or an error text.
 */
package com.norbelor.account;

import java.util.List;

public interface InviteCallback {
    void onSuccess(String title, List<String> ids);
    void onError(String errorInfo);
}
