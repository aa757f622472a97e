/*
 * Finishes a consumed store purchase on a background task. compute sends payParams to
 * BillingApi.payGoogle and asks for the balance when that returns 0, and onResult passes the coin
 * count to the callback.
 */
package com.norbelor.pay.iab;

import android.app.Activity;

import com.norbelor.pay.PaySdkException;
import com.norbelor.pay.api.BillingApi;
import com.norbelor.pay.task.BaseTask;
import com.norbelor.pay.task.Request;

import java.util.Map;

class ConsumeTask extends BaseTask {

    private Map payParams;

    ConsumeTask(IabActivity activity, Request request, Map payParams) {
        super(request);
        this.payParams = payParams;

        attach(activity);
    }

    @Override
    protected void onResult(Object coins) {
        deliverCoins((Long) coins);
    }

    @Override
    protected Object compute() {
        return consumePurchase();
    }

    protected void deliverCoins(Long coins) {
        Activity activity = (Activity) activityRef.get();
        if (activity != null && callback != null) {
            callback.onCoinsUpdated(coins.longValue());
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
     * A failure from queryBalance or checkError is kept in error rather than thrown, and the
     * method then returns 0. A non-zero payGoogle code is passed to checkError both as a number
     * and as its decimal text.
     */
    protected Long consumePurchase() {
        Long coins = 0L;

        int code = BillingApi.payGoogle(payParams);
        if (code == 0) {
            try {
                coins = BillingApi.queryBalance(params);
            } catch (PaySdkException e) {
                error = e;
            }
        } else {
            try {
                BillingApi.checkError(code, String.valueOf(code));
            } catch (PaySdkException e) {
                error = e;
            }
        }

        return coins;
    }
}
