/*
 * Ends a failed bind on the main thread. It hides progress, reports the error code and message to
 * the account manager's bind listener if one is registered, and finishes the activity in every
 * case.
 */
package com.norbelor.account.ui;

import com.norbelor.account.BindListener;
import com.norbelor.account.request.ApiException;

class LoginErrorRunnable implements Runnable {
  final BaseActivity activity;
  final ApiException error;
  final WeakActivityCallback owner;
  
  LoginErrorRunnable(WeakActivityCallback owner, BaseActivity activity, ApiException error)
  {
    this.owner = owner;
    this.activity = activity;
    this.error = error;
  }
  
  public void run()
  {
    activity.dismissProgress();
    BindListener bindListener = activity.accountManager.getBindCallback();
    if (bindListener != null) {
      bindListener.onError(this.error.getCode(), this.error.getMessage());
    }
    activity.finish();
  }
}
