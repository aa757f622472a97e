/*
 * Parses one purchase's JSON into its order id, SKU, developer payload and token, and keeps the
 * raw JSON and signature for later verification and consumption.
 */
package com.norbelor.pay.iab.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One in-app purchase as Play reports it: the signed JSON and its signature.
 */
public class Purchase {
    /**
     * Kept unchanged, because the signature covers these exact characters.
     */
    private final String originalJson;
    private final String signature;
    private final String orderId;
    private final String sku;
    private final String developerPayload;
    private final String token;

    public Purchase(String json, String signature) throws JSONException {
        this.originalJson = json;
        this.signature = signature;
        JSONObject o = new JSONObject(json);
        orderId = o.optString("orderId");
        sku = o.optString("productId");
        developerPayload = o.optString("developerPayload");
        // Reads "token" and falls back to "purchaseToken"; with neither, the token is "" and
        // consuming fails with ERROR_MISSING_TOKEN.
        token = o.optString("token", o.optString("purchaseToken"));
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "Purchase(order " + orderId + ", sku " + sku + ")";
    }
}
