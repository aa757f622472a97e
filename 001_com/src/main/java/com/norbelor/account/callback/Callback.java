package com.norbelor.account.callback;

import com.norbelor.account.request.ApiException;

public interface Callback {

    public void onSuccess(Object data);

    public void onError(ApiException e);
}
