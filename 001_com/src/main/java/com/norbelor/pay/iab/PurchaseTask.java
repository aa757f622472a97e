/*
 * Sends the full parameter map built by IabActivity to BillingApi.requestGgDirectPay on a
 * background task, then notifies the callback and closes the activity.
 */
package com.norbelor.pay.iab;

import android.app.Activity;

import com.norbelor.pay.PaySdkException;
import com.norbelor.pay.api.BillingApi;
import com.norbelor.pay.task.BaseTask;
import com.norbelor.pay.task.Request;

import java.util.Map;

class PurchaseTask extends BaseTask {

    private Map payParams;

    PurchaseTask(IabActivity activity, Request request, Map payParams) {
        super(request);
        this.payParams = payParams;

        attach(activity);
    }

    @Override
    protected void onResult(Object result) {
        deliverResult((Boolean) result);
    }

    @Override
    protected Object compute() {
        return sendPurchase();
    }

    /**
     * The Boolean itself is not examined. While the activity is still reachable, the callback gets
     * -1 in place of a balance, and the activity is finished even when no callback is set.
     */
    protected void deliverResult(Boolean result) {
        Activity activity = (Activity) activityRef.get();
        if (activity != null) {
            if (callback != null) {
                callback.onCoinsUpdated(-1L);
            }
            activity.finish();
        }
    }

    @Override
    protected void onFailure() {
        Activity activity = (Activity) activityRef.get();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * A PaySdkException is kept in error and turned into FALSE.
     */
    protected Boolean sendPurchase() {
        Boolean result;
        try {
            result = BillingApi.requestGgDirectPay(payParams);
        } catch (PaySdkException e) {
            error = e;
            result = Boolean.FALSE;
        }

        return result;
    }
}
