package com.norbelor.pay.iab.billing;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * SKU details and owned purchases found by one inventory query.
 */
public class Inventory {
    final Map<String, BillingCallback> details = new LinkedHashMap<String, BillingCallback>();
    final Map<String, Purchase> purchases = new LinkedHashMap<String, Purchase>();

    /** The SKUs that have details. */
    public List getSkus() {
        return new ArrayList<String>(details.keySet());
    }

    public BillingCallback getDetails(String sku) {
        return details.get(sku);
    }

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
