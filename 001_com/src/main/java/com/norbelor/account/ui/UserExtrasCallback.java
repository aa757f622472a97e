/*
 * Delivers the result of a user-extras request to the main thread. Success posts
 * ExtrasUpdateRunnable with the UserExtras, and failure posts ExtrasErrorRunnable with the error.
 * The activity is held through a weak reference, so it isn't kept alive, and once it is gone the
 * results are discarded.
 */
package com.norbelor.account.ui;

import android.os.Handler;
import android.os.Looper;

import com.norbelor.account.UserExtras;
import com.norbelor.account.callback.Callback;
import com.norbelor.account.request.ApiException;

import java.lang.ref.WeakReference;

class UserExtrasCallback implements Callback {
    private WeakReference activityRef;

    public UserExtrasCallback(BaseActivity activity) {
        this.activityRef = new WeakReference(activity);
    }

    public void notifyExtras(UserExtras extras) {
        if (this.activityRef != null) {
            BaseActivity activity = (BaseActivity) this.activityRef.get();
            if (activity != null) {
                new Handler(Looper.getMainLooper()).post(new ExtrasUpdateRunnable(this, activity, extras));
            }
        }
    }

    public void onSuccess(Object extras) {
        // Any payload that isn't a UserExtras fails this cast with a ClassCastException before
        // anything is posted.
        notifyExtras((UserExtras) extras);
    }

    public void onError(ApiException error) {
        if (this.activityRef != null) {
            BaseActivity activity = (BaseActivity) this.activityRef.get();
            if (activity != null) {
                new Handler(Looper.getMainLooper()).post(new ExtrasErrorRunnable(this, activity, error));
            }
        }
    }
}
