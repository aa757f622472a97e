/*
 * Receives the outcome of one asynchronous account request: a result or an ApiException.
 */
package com.norbelor.account.callback;

import com.norbelor.account.request.ApiException;

public interface Callback<T> {

    public void onSuccess(T data);

    public void onError(ApiException e);
}
