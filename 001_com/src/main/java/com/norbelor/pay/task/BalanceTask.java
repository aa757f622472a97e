/*
 * Checks whether the user's balance covers a purchase price and, if it does not, loads the payment
 * providers to show alongside the balance. compute runs on the background thread through BaseTask
 * and stores balance and providers in fields. onBalanceChecked later reads those fields on the
 * main thread. Any PaySdkException goes into error, which makes BaseTask call onFailure instead.
 */
package com.norbelor.pay.task;

import android.app.Activity;

import com.norbelor.pay.PayActivity;
import com.norbelor.pay.PaySdk;
import com.norbelor.pay.PaySdkException;
import com.norbelor.pay.api.BillingApi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BalanceTask extends BaseTask {
    private long balance;
    private List providers;

    public BalanceTask(Request.PurchaseRequest request, PayActivity activity) {
        super(request);
        this.attach(activity);
    }

    protected void onResult(Object result) {
        onBalanceChecked((Boolean) result);
    }

    protected Object compute() {
        return checkBalance();
    }

    /**
     * Example: balance 80 against price 100 fetches providers and returns false, while balance 100
     * returns true without fetching. A failed balance query skips the provider fetch.
     */
    protected Boolean checkBalance() {
        try {
            this.balance = BillingApi.queryBalance(this.params);
            if (this.balance >= ((Request.PurchaseRequest) this.request).price) {
                this.reportStatus(0);
                return true;
            }

            try {
                this.providers = BillingApi.fetchProviders(this, this.request);
                // Status 0 is also reported after a successful provider fetch, so the status alone
                // does not tell the two outcomes apart.
                this.reportStatus(0);
            } catch (PaySdkException ex) {
                this.error = ex;
            }
        } catch (PaySdkException ex) {
            this.error = ex;
        }

        return false;
    }

    protected void onBalanceChecked(Boolean isEnough) {
        Activity activity = this.getActivity();
        // If the activity is gone or is not a PayActivity, the result is dropped.
        if (activity instanceof PayActivity) {
            if (isEnough) {
                ((PayActivity) activity).showPurchaseView(balance);
            } else {
                ((PayActivity) activity).setProvidersAndShow(balance, providers);
            }
        }

    }

    protected void onFailure() {
        Activity activity = this.getActivity();
        if (activity instanceof PayActivity) {
            activity.finish();
        }

    }

    protected void onReport(String status) {
        Map map = new HashMap(2);
        map.put("G", ((Request.PurchaseRequest) this.request).group);
        map.put("S", status);
        PaySdk.logger.putAll("GI5", map);
    }
}
