/*
 * Drives one store purchase from an activity. setup starts BillingHelper, and onSetupFinished
 * registers a PurchaseReceiver and queries the inventory. onQueryInventoryFinished then either
 * rebuilds the Sku list, when Request.IS_COINS_SUPPORTED, or calls launchPurchaseFlow. The
 * purchase comes back through onActivityResult and onPurchaseFinished, and onConsumeFinished hands
 * the signed receipt to ConsumeTask or PurchaseTask. Every failure goes through reportError.
 */
package com.norbelor.pay.iab;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.norbelor.lib.util.ExecutorUtils;
import com.norbelor.pay.PayCallback;
import com.norbelor.pay.PaySdk;
import com.norbelor.pay.api.BillingApi;
import com.norbelor.pay.data.ClientInfo;
import com.norbelor.pay.data.Sku;
import com.norbelor.pay.iab.billing.BillingCallback;
import com.norbelor.pay.iab.billing.BillingHelper;
import com.norbelor.pay.iab.billing.BillingResult;
import com.norbelor.pay.iab.billing.ConsumeListener;
import com.norbelor.pay.iab.billing.Inventory;
import com.norbelor.pay.iab.billing.PurchaseListener;
import com.norbelor.pay.iab.billing.PurchaseReceiver;
import com.norbelor.pay.iab.billing.PurchaseUpdateListener;
import com.norbelor.pay.iab.billing.Purchase;
import com.norbelor.pay.iab.billing.QueryListener;
import com.norbelor.pay.iab.billing.SetupListener;
import com.norbelor.pay.task.Request;
import com.norbelor.pay.task.Request.PurchaseRequest;
import com.norbelor.pay.task.SingleProviderTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IabActivity extends Activity implements PurchaseUpdateListener, SetupListener, QueryListener, PurchaseListener, ConsumeListener {

    protected ClientInfo deviceInfo;
    protected String payload;

    /**
     * Set only after a successful setup, so onDestroy unregisters it only when it was registered.
     */
    private PurchaseReceiver purchaseReceiver;

    /**
     * Cleared and refilled on each coins-mode inventory result, and holds only items the store
     * also returned.
     */
    protected List items = new ArrayList();

    /**
     * Null before setup and after onDestroy. The billing callbacks return early on null, so
     * results that arrive after destruction are dropped.
     */
    protected BillingHelper billingHelper;

    /**
     * Assigned only when a query returns at least one sku; onActivityResult and launchPurchaseFlow
     * read it.
     */
    protected Inventory inventory;
    protected String productId;

    /**
     * A JSON array that is read twice: once for the ids under ggid, and once for the hgp and
     * discount fields of each Sku.
     */
    private String itemsJson;

    /**
     * Taken from the intent. The non-coins branches cast it to PurchaseRequest, so in that mode it
     * must be one.
     */
    protected Request request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        deviceInfo = new ClientInfo(this);
        request = getIntent().getParcelableExtra("com.norbelor.pay.extra_REQUEST");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (purchaseReceiver != null) {
            unregisterReceiver(purchaseReceiver);
        }

        if (billingHelper != null) {
            billingHelper.dispose();
            billingHelper = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Without a helper the result is dropped without calling super. The helper returns false
        // for results that are not its own, and those go to the default handling.
        if (billingHelper != null) {
            try {
                BillingCallback callback = inventory.getDetails(productId);
                if (!billingHelper.handleActivityResult(requestCode, resultCode, data, callback)) {
                    super.onActivityResult(requestCode, resultCode, data);
                }
            } catch (Throwable e) {
                reportError(-1000, e.getMessage(), false);
            }
        }
    }

    @Override
    public void onSetupFinished(BillingResult result) {
        // The only place that calls reportError with fatal set to true.
        if (!result.isSuccess()) {
            reportError(result.getResponse(), "Problem setting up: " + result, true);
            return;
        }

        if (billingHelper != null) {
            // Registered here so that a purchases-updated broadcast re-queries the inventory
            // through onPurchasesUpdated.
            purchaseReceiver = new PurchaseReceiver(this);

            IntentFilter filter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
            registerReceiver(purchaseReceiver, filter);

            List products = null;
            if (!Request.IS_COINS_SUPPORTED) {
                products = new ArrayList(1);
                products.add(productId);
            } else {
                // Collects each non-empty ggid. Entries with ggid a, with an empty ggid and with
                // no ggid give just a, because optString yields empty text for a missing key.
                try {
                    JSONArray list = new JSONArray(itemsJson);
                    int length = list.length();

                    products = new ArrayList(length);
                    for (int i = 0; i < length; i++) {
                        JSONObject product = list.getJSONObject(i);
                        String productId = product.optString("ggid");
                        if (!TextUtils.isEmpty(productId)) {
                            products.add(productId);
                        }
                    }
                } catch (JSONException e) {
                    // Items read before the failure are still queried.
                    Log.w("PaySDK.Iab", "Could not get IAB items", e);
                }
            }

            try {
                billingHelper.queryInventoryAsync(true, products, this);
            } catch (Throwable e) {
                reportError(-1000, e.getMessage(), false);
            }
        }
    }

    @Override
    public void onQueryInventoryFinished(BillingResult result, Inventory inv) {
        if (billingHelper == null) {
            return;
        }

        if (result.isFailure()) {
            reportError(result.getResponse(), "Failed to query inventory: " + result, false);
            return;
        }

        final List storeProductIds = inv.getSkus();

        // An empty store result is reported as non-fatal 100 and leaves the previous inventory in
        // place.
        if (storeProductIds.isEmpty()) {
            reportError(100, "Empty IAB products list", false);
            return;
        }

        inventory = inv;

        if (Request.IS_COINS_SUPPORTED) {
            items.clear();

            try {
                JSONArray arr = new JSONArray(itemsJson);
                int length = arr.length();

                // An item becomes a Sku only if the store returned its id, using the store's
                // price. For example, items a, b, c with store ids a, c give [a, c]. getString
                // throws on a missing key, which stops the loop but keeps the Skus added before
                // it; onQueryComplete still runs.
                for (int i = 0; i < length; i++) {
                    JSONObject json = arr.getJSONObject(i);
                    String productId = json.getString("ggid");

                    if (storeProductIds.contains(productId)) {
                        Sku item = new Sku(productId, inv.getDetails(productId).getPrice(), json.getString("hgp"), json.getString("discount"));
                        items.add(item);
                    }
                }
            } catch (JSONException e) {
                Log.w("PaySDK.Iab", "Could not parse server response: " + result);
            }

            onQueryComplete();
        } else {
            launchPurchaseFlow();
        }
    }

    /**
     * Empty hook that runs after the coins-mode item list is rebuilt.
     */
    protected void onQueryComplete() {

    }

    @Override
    public void onPurchasesUpdated() {
        try {
            // Fired by purchaseReceiver. The re-query ends in onQueryInventoryFinished again,
            // which in non-coins mode relaunches the purchase flow.
            billingHelper.queryInventoryAsync((QueryListener) this);
        } catch (Throwable e) {
            reportError(-1000, e.getMessage(), false);
        }
    }

    @Override
    public void onPurchaseFinished(BillingResult result, Purchase purchase) {
        // The checks run in this order: helper, result, verifyPurchase, then sku. A purchase of
        // another sku is ignored silently and is not consumed.
        if (billingHelper == null) {
            return;
        } else if (result.isFailure()) {
            reportError(result.getResponse(), "Error purchasing: " + result, false);
            return;
        } else if (!verifyPurchase(purchase)) {
            reportError(101, "Error purchasing. Authenticity verification failed.", false);
            return;
        } else if (!purchase.getSku().equals(productId)) {
            return;
        }

        try {
            billingHelper.consumeAsync(purchase, this);
        } catch (Throwable e) {
            reportError(-1000, e.getMessage(), false);
        }
    }

    /**
     * Reads the developer payload and returns true for every purchase.
     */
    protected boolean verifyPurchase(Purchase purchase) {
        purchase.getDeveloperPayload();

        return true;
    }

    @Override
    public void onConsumeFinished(Purchase purchase, BillingResult result) {
        if (billingHelper == null) {
            return;
        } else if (!result.isSuccess()) {
            reportError(result.getResponse(), "Error while consuming: " + result, false);
            return;
        }

        // Logs the purchase under GIU with the group, which is empty when request is not a
        // PurchaseRequest, before any server call.
        Map<String, String> params = new HashMap<String, String>(2);
        params.put("G", request instanceof Request.PurchaseRequest ? ((Request.PurchaseRequest) request).group : "");
        params.put("S", purchase.toString());
        PaySdk.logger.putAll("GIU", params);

        // With no reporter, the purchase is consumed but no task is started.
        PayCallback callback = SingleProviderTask.getReporter();
        if (callback != null) {
            if (Request.IS_COINS_SUPPORTED) {
                // Coins mode sends only the receipt, its signature and the version; ConsumeTask
                // then fetches the balance.
                Map payParams = new HashMap(3);
                payParams.put("original", purchase.getOriginalJson());
                payParams.put("signature", purchase.getSignature());
                payParams.put("paysdk_version", String.valueOf(1250));

                ConsumeTask task = new ConsumeTask(this, request, payParams);
                ExecutorUtils.executeTask(task, callback);
            } else {
                // Non-coins mode also sends device, user and order data. game_player_id is added
                // only when gUser is non-empty, and addCommonParams adds further entries.
                Map parms = new HashMap(19);
                parms.put("original", purchase.getOriginalJson());
                parms.put("signature", purchase.getSignature());
                parms.put("device_info", deviceInfo.toJson());
                parms.put("token", request.token);
                parms.put("user_id", request.user);
                if (!TextUtils.isEmpty(request.gUser)) {
                    parms.put("game_player_id", request.gUser);
                }
                parms.put("game_id", ((Request.PurchaseRequest) request).group);
                parms.put("title", ((Request.PurchaseRequest) request).name);
                parms.put("extra", ((Request.PurchaseRequest) request).extras);
                parms.put("cp_order_id", ((Request.PurchaseRequest) request).orderId);
                parms.put("payload", payload);

                BillingApi.addCommonParams(parms);

                PurchaseTask task = new PurchaseTask(this, request, parms);
                ExecutorUtils.executeTask(task, callback);
            }
        }
    }

    public void setup(String itemsJson, String payload, String pubKey) {
        // Both fields are stored before setup starts, because onSetupFinished and the later query
        // steps read them.
        this.payload = payload;
        this.itemsJson = itemsJson;
        billingHelper = new BillingHelper(this, pubKey);
        billingHelper.enableDebugLogging(false);

        try {
            billingHelper.startSetup((SetupListener) this);
        } catch (Throwable e) {
            reportError(-1000, e.getMessage(), false);
        }
    }

    protected void launchPurchaseFlow() {
        // An owned, verified purchase of productId is consumed instead of bought again. Otherwise
        // the flow starts with request code 10001, and its result returns through
        // onActivityResult.
        Purchase purchase = inventory.getPurchase(productId);

        if (purchase != null && verifyPurchase(purchase)) {
            try {
                billingHelper.consumeAsync(purchase, this);
            } catch (Throwable e) {
                reportError(-1000, e.getMessage(), false);
            }
        } else {
            try {
                // Coins mode passes payload as the extra data; otherwise the request's extras are
                // passed.
                String extraData = Request.IS_COINS_SUPPORTED ? payload : ((Request.PurchaseRequest) request).extras;
                billingHelper.launchPurchaseFlow(this, productId, 10001, this, extraData);
            } catch (Throwable e) {
                reportError(-1000, e.getMessage(), false);
            }
        }
    }

    /**
     * The numeric error reaches only the GIV log entry. The callback gets 99 when fatal and 2
     * otherwise, together with the message.
     */
    private void reportError(int error, String message, boolean fatal) {
        Map params = new HashMap(2);
        params.put("G", request instanceof Request.PurchaseRequest ? ((Request.PurchaseRequest) request).group : "");
        params.put("S", String.valueOf(error));
        PaySdk.logger.putAll("GIV", params);

        PayCallback callback = SingleProviderTask.getReporter();
        if (callback != null) {
            if (fatal) {
                callback.onError(99, message);
            } else {
                callback.onError(2, message);
            }
        }
    }
}
