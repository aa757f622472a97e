/*
 * Pays for an item from a balance the caller already knows. compute fetches a payload, builds the
 * purchase call and returns whether it succeeded. On success the callback gets the locally
 * computed remaining balance, and the activity closes with a success toast. On a PaySdkException,
 * onFailure picks a toast by error code and closes the activity.
 */
package com.norbelor.pay.task;

import android.app.Activity;
import android.widget.Toast;

import com.norbelor.pay.PayActivity;
import com.norbelor.pay.PaySdk;
import com.norbelor.pay.PaySdkException;
import com.norbelor.pay.StringResources;
import com.norbelor.pay.api.BillingApi;

import java.util.HashMap;
import java.util.Map;

public class PurchaseTask extends BaseTask {
    private long balance;
    private String deviceInfo;

    public PurchaseTask(Request request, PayActivity activity, String deviceInfo, long balance) {
        super(request);
        this.deviceInfo = deviceInfo;
        this.balance = balance;
        this.attach(activity);
    }

    protected void onResult(Object purchase) {
        onPurchased((Boolean) purchase);
    }

    protected Object compute() {
        return purchase();
    }

    /**
     * Reached only when error is set, so calling error.getCode here is safe from null. Codes 4 and
     * 5 close without a toast, 1 shows the network message, and any other code shows the generic
     * failure message.
     */
    protected void onFailure() {
        Activity activity = (Activity) this.activityRef.get();
        if (activity != null) {
            switch (error.getCode()) {
                case 1:
                    Toast.makeText(this.appContext, StringResources.hola_pay_toast_network_failure, Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                case 5:
                    break;
                default:
                    Toast.makeText(this.appContext, StringResources.hola_pay_toast_failure, Toast.LENGTH_SHORT).show();
                    break;
            }
            activity.finish();
        }
    }

    /**
     * The remaining balance is computed locally from the balance passed in, not queried again. For
     * example, balance 500 and price 120 reports onCoinsUpdated(380). Nothing happens if the activity
     * has been collected.
     */
    protected void onPurchased(Boolean purchased) {
        Activity activity = (Activity)activityRef.get();
        // A false result with no error shows nothing and leaves the activity open.
        if (activity != null && purchased) {
            reportStatus(0);
            if (this.callback != null) {
                this.callback.onCoinsUpdated(this.balance - (long)((Request.PurchaseRequest)this.request).price);
            }

            // The literal 0 is Toast.LENGTH_SHORT.
            Toast.makeText(activity.getApplicationContext(), StringResources.hola_pay_toast_success, 0).show();
            activity.finish();
        }

    }

    protected void onReport(String status) {
        Map map = new HashMap(2);
        map.put("G", ((Request.PurchaseRequest) request).group);
        map.put("S", status);
        PaySdk.logger.putAll("GI6", map);
    }

    protected Boolean purchase() {
        Boolean result;
        try {
            // Uses the params field (user, token, version) for the payload call; the local map
            // declared below shadows it for the purchase call.
            String payload = BillingApi.requestPayload(params);
            Request.PurchaseRequest request = (Request.PurchaseRequest)this.request;
            HashMap params = new HashMap(17);
            params.put("token", request.token);
            // The price is sent as a decimal string, for example 120 becomes "120".
            params.put("hgp", String.valueOf(request.price));
            params.put("game_id", request.group);
            params.put("user_id", request.user);
            params.put("title", request.name);
            params.put("device_info", this.deviceInfo);
            params.put("extra", request.extras);
            params.put("cp_order_id", request.orderId);
            params.put("payload", payload);
            BillingApi.addCommonParams(params);
            result = BillingApi.requestHgPay(params);
        } catch (PaySdkException ex) {
            error = ex;
            result = Boolean.FALSE;
        }

        return result;
    }
}
