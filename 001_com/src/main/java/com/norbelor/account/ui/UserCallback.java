/*
 * Carries the result of a background user request back to the UI. Success posts UserLoginRunnable
 * with the User and failure posts UserErrorRunnable with the error, both to the main looper. The
 * activity is held weakly, so if it has already been collected the result is dropped without
 * notice.
 */
package com.norbelor.account.ui;

import android.os.Handler;
import android.os.Looper;

import com.norbelor.account.User;
import com.norbelor.account.callback.Callback;
import com.norbelor.account.request.ApiException;

import java.lang.ref.WeakReference;

class UserCallback implements Callback {
    private WeakReference activityRef;

    public UserCallback(BaseActivity activity) {
        this.activityRef = new WeakReference(activity);
    }

    public void notifyUser(User user) {
        if (this.activityRef != null) {
            BaseActivity activity = (BaseActivity) this.activityRef.get();
            if (activity != null) {
                new Handler(Looper.getMainLooper()).post(new UserLoginRunnable(this, activity, user));
            }
        }
    }

    public void onSuccess(Object user) {
        notifyUser((User) user);
    }

    public void onError(ApiException error) {
        if (this.activityRef != null) {
            BaseActivity activity = (BaseActivity) this.activityRef.get();
            if (activity != null) {
                new Handler(Looper.getMainLooper()).post(new UserErrorRunnable(this, activity, error));
            }
        }
    }
}
