/*
 * Receives the third-party bind result while holding the activity only weakly, so a pending
 * request does not keep a closed activity in memory. When the activity is still there, the result
 * is posted to the main thread as LoginSuccessRunnable or LoginErrorRunnable; otherwise it is
 * dropped.
 */
package com.norbelor.account.ui;

import android.os.Handler;
import android.os.Looper;

import com.norbelor.account.User;
import com.norbelor.account.callback.Callback;
import com.norbelor.account.request.ApiException;

import java.lang.ref.WeakReference;

class WeakActivityCallback implements Callback<User> {
    private WeakReference<BaseActivity> activityRef;

    public WeakActivityCallback(BaseActivity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onSuccess(User user) {
        if (activityRef != null) {
            BaseActivity activity = this.activityRef.get();
            if (activity != null) {
                new Handler(Looper.getMainLooper()).post(new LoginSuccessRunnable(this, activity, user));
            }
        }
    }

    @Override
    public void onError(ApiException e) {
        if (activityRef != null) {
            BaseActivity activity = this.activityRef.get();
            if (activity != null) {
                new Handler(Looper.getMainLooper()).post(new LoginErrorRunnable(this, activity, e));
            }
        }
    }
}
