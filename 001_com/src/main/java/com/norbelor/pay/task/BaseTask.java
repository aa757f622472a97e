/*
 * Base AsyncTask for the payment tasks. onPreExecute shows progress, and doInBackground passes its
 * first argument, if any, to runTask as the PayCallback. runTask stores it and calls the
 * subclass's compute, and onPostExecute then branches on the error field. Subclasses signal
 * failure by setting error inside compute instead of throwing: a set error reports its code, goes
 * to the callback and triggers onFailure, while an unset error sends the computed value to
 * onResult. Progress goes to a live ProgressCallback if there is one, else to the attached
 * activity, else to the activity held by Request.
 */
package com.norbelor.pay.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.norbelor.pay.PayCallback;
import com.norbelor.pay.PaySdkException;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseTask extends AsyncTask {
    protected WeakReference activityRef;
    protected WeakReference progressRef;
    protected Context appContext;
    protected Request request;
    protected Map params;
    protected PaySdkException error;
    protected PayCallback callback;


    protected BaseTask(Request request) {
        this(request, null);
    }

    protected BaseTask(Request request, ProgressCallback progressCallback) {
        if (progressCallback != null) {
            progressRef = new WeakReference(progressCallback);
        }

        this.request = request;
        // request must not be null; params is built once here, so reassigning the request's user
        // or token later does not change it.
        params = buildParams(request.user, request.token);
    }

    public static Map buildParams(String userId, String token) {
        HashMap hashmap = new HashMap(3);
        hashmap.put("user_id", userId);
        hashmap.put("token", token);
        hashmap.put("paysdk_version", String.valueOf(1250));
        return hashmap;
    }

    protected Object doInBackground(Object[] args) {
        return runTask(args != null && args.length > 0 ? (PayCallback) args[0] : null);
    }

    protected final Object runTask(PayCallback... callbacks) {
        callback = null;
        if (callbacks != null && callbacks.length > 0) {
            callback = callbacks[0];
        }

        return compute();
    }

    protected final void onPostExecute(Object result) {
        hideProgress();
        // When error is set, onResult is skipped even if compute returned a value. The callback is
        // cleared so it receives only this one error.
        if (error != null) {
            reportStatus(error.getCode());
            if (callback != null) {
                Log.w("PaySDK", "Exception during task execution: " + error);
                int code = error.getCode();
                callback.onError(code, error.getMessage());
                callback = null;
            }

            onFailure();
        } else {
            onResult(result);
            // Cleared only after onResult, so a subclass can still pass callback on from inside
            // onResult.
            callback = null;
        }
    }

    protected void onPreExecute() {
        showProgress();
    }

    protected void onCancelled(Object result) {
        // Cancellation is reported as status 4 and never reaches the callback.
        reportStatus(4);
        hideProgress();
        callback = null;
    }

    protected void onFailure() {
    }

    protected final void reportStatus(int status) {
        onReport(String.valueOf(status));
    }

    protected void onReport(String status) {
    }

    public Map getParams() {
        return params;
    }

    public void hideProgress() {
        if (progressRef != null) {
            ProgressCallback progressCallback = (ProgressCallback) progressRef.get();
            if (progressCallback != null) {
                progressCallback.onHideProgress();
                return;
            }
        }

        Activity activity = this.getActivity();
        if (activity instanceof ProgressCallback) {
            ((ProgressCallback) activity).onHideProgress();
        }

    }

    public void showProgress() {
        if (progressRef != null) {
            ProgressCallback progressCallback = (ProgressCallback) progressRef.get();
            if (progressCallback != null) {
                progressCallback.onShowProgress();
                return;
            }
        }

        Activity activity = this.getActivity();
        if (activity instanceof ProgressCallback) {
            ((ProgressCallback) activity).onShowProgress();
        }

    }

    public Activity getActivity() {
        Activity activity;
        if (activityRef != null) {
            activity = (Activity) activityRef.get();
            if (activity != null) {
                return activity;
            }
        }

        // Falls back to the activity of the most recently created Request when attach was never
        // called or its activity has been collected. May return null.
        activity = (Activity) Request.activityRef.get();
        return activity;
    }

    public void attach(Activity activity) {
        activityRef = new WeakReference(activity);
        // activity must be non-null. Its application context is kept because it outlives the
        // weakly held activity, for example for toasts shown after the activity is gone.
        appContext = activity.getApplicationContext();
    }

    protected abstract void onResult(Object result);

    protected abstract Object compute();
}
