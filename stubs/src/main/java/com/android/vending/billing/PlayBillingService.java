/*
 * Stand-in for Google Play's in-app billing service (API 3). It answers unpaid: it lists the
 * products it is given, owns nothing and every buy ends cancelled, unless a test's own call to
 * reportPurchase says that the buy in progress was paid (with the purchase data and the signature
 * the test gives). It holds no signing key. Hand it to the app's bindService for the action
 * "com.android.vending.billing.InAppBillingService.BIND" (under Robolectric:
 * ShadowApplication.setComponentNameAndServiceForBindServiceForIntent).
 */
package com.android.vending.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class PlayBillingService extends IInAppBillingService.Stub {
    public static final String ACTION_BUY = "com.android.vending.billing.stand_in.BUY";

    private final Context context;
    private final Map<String, JSONObject> products = new LinkedHashMap<>();
    private final Map<String, String[]> owned = new LinkedHashMap<>();
    private JSONObject pendingBuy;
    private String paidSignature;

    public PlayBillingService(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Lists a product as the developer console would, e.g. ("coins_100", 990000, "USD"). */
    public synchronized PlayBillingService product(String sku, long priceMicros, String currency) {
        try {
            products.put(sku, new JSONObject().put("productId", sku).put("type", "inapp")
                    .put("price", String.format(java.util.Locale.US, "%s %.2f", currency, priceMicros / 1e6))
                    .put("price_amount_micros", priceMicros).put("price_currency_code", currency)
                    .put("title", sku).put("description", sku));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    /** A test's call: the buy in progress counts as paid, signed with the given signature. */
    public synchronized void reportPurchase(String signature) {
        paidSignature = signature;
    }

    /** The purchase data of the buy in progress, or null. */
    public synchronized String pendingPurchaseData() {
        return pendingBuy == null ? null : pendingBuy.toString();
    }

    /**
     * What the buy screen hands back to the activity: cancelled, unless reportPurchase was called
     * for this buy. Returns {resultCode, data}.
     */
    public synchronized Object[] finishBuy() {
        Intent data = new Intent();
        JSONObject buy = pendingBuy;
        pendingBuy = null;
        if (buy == null || paidSignature == null) {
            paidSignature = null;
            data.putExtra("RESPONSE_CODE", 1);
            return new Object[]{Activity.RESULT_CANCELED, data};
        }
        owned.put(buy.optString("productId"), new String[]{buy.toString(), paidSignature});
        data.putExtra("RESPONSE_CODE", 0);
        data.putExtra("INAPP_PURCHASE_DATA", buy.toString());
        data.putExtra("INAPP_DATA_SIGNATURE", paidSignature);
        paidSignature = null;
        return new Object[]{Activity.RESULT_OK, data};
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion >= 3 && "inapp".equals(type) ? 0 : 3;
    }

    @Override
    public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        Bundle answer = new Bundle();
        ArrayList<String> ids = skusBundle == null ? null : skusBundle.getStringArrayList("ITEM_ID_LIST");
        if (ids == null) {
            answer.putInt("RESPONSE_CODE", 5);
            return answer;
        }
        ArrayList<String> details = new ArrayList<>();
        for (String id : ids) {
            if (products.containsKey(id)) {
                details.add(products.get(id).toString());
            }
        }
        answer.putInt("RESPONSE_CODE", 0);
        answer.putStringArrayList("DETAILS_LIST", details);
        return answer;
    }

    @Override
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle answer = new Bundle();
        if (!products.containsKey(sku)) {
            answer.putInt("RESPONSE_CODE", 4);
            return answer;
        }
        if (owned.containsKey(sku)) {
            answer.putInt("RESPONSE_CODE", 7);
            return answer;
        }
        try {
            pendingBuy = new JSONObject().put("orderId", "GPA." + UUID.randomUUID()).put("packageName", packageName)
                    .put("productId", sku).put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                    .put("developerPayload", developerPayload == null ? "" : developerPayload)
                    .put("purchaseToken", UUID.randomUUID().toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        paidSignature = null;
        Intent buy = new Intent(ACTION_BUY).setPackage("com.android.vending").putExtra("sku", sku);
        answer.putInt("RESPONSE_CODE", 0);
        answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, buy, PendingIntent.FLAG_UPDATE_CURRENT));
        return answer;
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> skus = new ArrayList<>(), data = new ArrayList<>(), signatures = new ArrayList<>();
        for (Map.Entry<String, String[]> e : owned.entrySet()) {
            skus.add(e.getKey());
            data.add(e.getValue()[0]);
            signatures.add(e.getValue()[1]);
        }
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", 0);
        answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return answer;
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        for (Map.Entry<String, String[]> e : owned.entrySet()) {
            if (e.getValue()[0].contains("\"purchaseToken\":\"" + purchaseToken + "\"")) {
                owned.remove(e.getKey());
                return 0;
            }
        }
        return 8;
    }
}
