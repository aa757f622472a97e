package com.norbelor.pay.iab.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The details Play gives for one SKU (Inventory.getDetails returns it).
 */
public class BillingCallback {
    private final String sku;
    private final String price;
    private final long priceMicros;
    private final String currency;

    public BillingCallback(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        sku = o.optString("productId");
        price = o.optString("price");
        priceMicros = o.optLong("price_amount_micros");
        currency = o.optString("price_currency_code");
    }

    public String getSku() {
        return sku;
    }

    /** The price as Play formats it for display, e.g. "$0.99". */
    public String getPrice() {
        return price;
    }

    /** The price as a plain number, e.g. "0.99". */
    public String getPriceAmount() {
        return String.valueOf(priceMicros / 1000000.0);
    }

    public String getCurrency() {
        return currency;
    }
}
