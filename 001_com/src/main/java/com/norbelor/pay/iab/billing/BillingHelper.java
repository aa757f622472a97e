/*
 * Wraps the Google Play in-app billing service (API version 3), which it reaches through a bound
 * AIDL binder. startSetup binds and sets setupDone only when isBillingSupported answers OK; until
 * then checkSetup makes the query, purchase and consume calls throw IllegalStateException.
 * Inventory queries and consumption each run on a new thread and hand their results to the main
 * looper through finishAsync, which drops them once dispose has run. A purchase is split between
 * launchPurchaseFlow, which stores the request code and listener, and handleActivityResult, which
 * takes that listener once and verifies the signature before it reports success.
 */
package com.norbelor.pay.iab.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.norbelor.pay.tracking.AppsFlyerHelper;

import org.json.JSONException;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * Talks to Google Play's in-app billing service (API 3): setup, inventory, purchase flow and
 * consumption. Every purchase must carry a signature that verifies against the public key given
 * at construction; one that does not is refused with RESULT_VERIFICATION_FAILED.
 */
public class BillingHelper {
    /**
     * Codes 0 to 6 are values the billing service returns, and they are passed through unchanged;
     * 101 and the negative codes are produced by this helper for its own failures, such as a bad
     * signature, an unparsable bundle, a failed intent or a missing token.
     */
    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;
    public static final int RESULT_BILLING_UNAVAILABLE = 3;
    public static final int RESULT_ERROR = 6;
    public static final int RESULT_VERIFICATION_FAILED = 101;
    public static final int ERROR_REMOTE_EXCEPTION = -1001;
    public static final int ERROR_BAD_RESPONSE = -1002;
    public static final int ERROR_SEND_INTENT_FAILED = -1004;
    public static final int ERROR_USER_CANCELLED = -1005;
    public static final int ERROR_UNKNOWN_PURCHASE_RESPONSE = -1006;
    public static final int ERROR_MISSING_TOKEN = -1007;
    public static final int ERROR_UNKNOWN = -1008;

    private static final String TAG = "PaySDK.Billing";
    /**
     * Only managed in-app products are queried, bought and consumed; subscriptions are never
     * touched here.
     */
    private static final String ITEM_TYPE = "inapp";

    private final Context context;
    private final String publicKey;
    /**
     * Results of the async operations are posted here, so listeners run on the main thread
     * whichever thread started the operation.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean debug;
    private boolean setupDone;
    private boolean disposed;
    /**
     * Written on the calling thread and on the main thread, and read through isBusy; volatile, so
     * each read sees the latest write.
     */
    private volatile boolean busy;
    private IInAppBillingService service;
    private ServiceConnection connection;
    /**
     * The request code of the purchase flow launched last; handleActivityResult claims only
     * results that carry it. It starts at 0, so a result with code 0 is claimed even before any
     * flow and then ends quietly, because no listener is stored.
     */
    private int requestCode;
    private PurchaseListener purchaseListener;
    /**
     * The SKU list of the last inventory query, reused by queryInventoryAsync(listener); while it
     * is null, details are fetched only for owned SKUs.
     */
    private List lastSkus;

    public BillingHelper(Context context, String base64PublicKey) {
        // The application context is held so that the service binding and package lookups do not
        // depend on an Activity that may be destroyed.
        this.context = context.getApplicationContext();
        this.publicKey = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        debug = enable;
    }

    /**
     * The listener hears the outcome at once if bindService fails, and otherwise from
     * onServiceConnected on the main thread. setupDone is set only on success, so a failed setup
     * can be started again, while a second call after success throws.
     */
    public void startSetup(final SetupListener listener) {
        if (setupDone) {
            throw new IllegalStateException("Billing helper is already set up.");
        }

        connection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                service = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // If the connection arrives after dispose, the binder is ignored and the listener
                // is never called.
                if (disposed) {
                    return;
                }
                service = IInAppBillingService.Stub.asInterface(binder);
                if (service == null) {
                    listener.onSetupFinished(new BillingResult(RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
                    return;
                }
                try {
                    // Asks whether version 3 supports in-app items for this package; any non-zero
                    // answer, e.g. 3 when billing is unavailable, reaches the listener as the
                    // result code.
                    int response = service.isBillingSupported(3, context.getPackageName(), ITEM_TYPE);
                    if (response != RESULT_OK) {
                        listener.onSetupFinished(new BillingResult(response, "Error checking for billing v3 support."));
                        return;
                    }
                    setupDone = true;
                    listener.onSetupFinished(new BillingResult(RESULT_OK, "Setup successful."));
                } catch (RemoteException e) {
                    listener.onSetupFinished(new BillingResult(ERROR_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing."));
                }
            }
        };

        // The package is set explicitly because newer Android releases reject implicit intents for
        // bindService; this also limits binding to the Play Store app.
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            listener.onSetupFinished(new BillingResult(RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
        }
    }

    /**
     * Can be called more than once: the service is unbound only on the first call, and any error
     * from unbindService is swallowed. Afterwards checkSetup rejects new calls, and finishAsync
     * drops the results of operations still running.
     */
    public void dispose() {
        setupDone = false;
        if (connection != null && !disposed) {
            try {
                context.unbindService(connection);
            } catch (Throwable ignored) {
            }
        }
        disposed = true;
        connection = null;
        service = null;
        purchaseListener = null;
    }

    public boolean isBusy() {
        return busy;
    }

    public void queryInventoryAsync(QueryListener listener) {
        // Repeats the last query with details, using the remembered SKU list.
        queryInventoryAsync(true, lastSkus, listener);
    }

    public void queryInventoryAsync(final boolean details, final List skus, final QueryListener listener) {
        checkSetup();
        // Stored before the worker starts, so a later queryInventoryAsync(listener) reuses this
        // list even if this query fails.
        lastSkus = skus;
        startAsync(new Runnable() {
            @Override
            public void run() {
                BillingResult result = new BillingResult(RESULT_OK, "Inventory refresh successful.");
                Inventory inventory = null;
                try {
                    // Blocking binder calls are kept off the main thread; a BillingException
                    // becomes the result, and the inventory stays null.
                    inventory = queryInventory(details, skus);
                } catch (BillingException e) {
                    result = e.getResult();
                }
                final BillingResult r = result;
                final Inventory inv = inventory;
                finishAsync(new Runnable() {
                    @Override
                    public void run() {
                        listener.onQueryInventoryFinished(r, inv);
                    }
                });
            }
        });
    }

    /**
     * Runs on the caller's thread, since getBuyIntent is a blocking binder call; extraData goes to
     * Play as the purchase's developer payload. On success, busy stays true and the listener is
     * kept until the activity forwards its onActivityResult to handleActivityResult. Each failure
     * caught here clears busy and calls the listener with a null purchase.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, PurchaseListener listener, String extraData) {
        checkSetup();
        busy = true;
        try {
            Bundle bundle = service.getBuyIntent(3, context.getPackageName(), sku, ITEM_TYPE, extraData);
            int response = responseCode(bundle);
            if (response != RESULT_OK) {
                busy = false;
                listener.onPurchaseFinished(new BillingResult(response, "Unable to buy item"), null);
                return;
            }
            // The bundle carries the buy screen as a PendingIntent under "BUY_INTENT"; its result
            // returns to the activity with the request code given here.
            PendingIntent pendingIntent = bundle.getParcelable("BUY_INTENT");
            this.requestCode = requestCode;
            this.purchaseListener = listener;
            // An empty fill-in intent and zero flag masks and values leave the intent sender's own
            // flags unchanged.
            activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            busy = false;
            listener.onPurchaseFinished(new BillingResult(ERROR_SEND_INTENT_FAILED, "Failed to send intent."), null);
        } catch (RemoteException e) {
            busy = false;
            listener.onPurchaseFinished(new BillingResult(ERROR_REMOTE_EXCEPTION, "Remote exception while starting purchase flow"), null);
        }
    }

    /**
     * Handles the buy screen's result. Returns false when the request code is not this helper's.
     * skuDetails gives the price that is passed on to purchase tracking.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data, BillingCallback skuDetails) {
        // Checked before checkSetup, so results meant for other screens return false even after
        // dispose.
        if (requestCode != this.requestCode) {
            return false;
        }
        checkSetup();
        busy = false;
        // The listener is taken and cleared, so a repeated result with the same code is claimed
        // but reported to nobody.
        PurchaseListener listener = purchaseListener;
        purchaseListener = null;
        if (listener == null) {
            return true;
        }

        if (data == null) {
            listener.onPurchaseFinished(new BillingResult(ERROR_BAD_RESPONSE, "Null data in IAB result"), null);
            return true;
        }

        // A missing RESPONSE_CODE extra counts as OK (see responseCode).
        int response = responseCode(data.getExtras());
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

        // How the case is chosen: resultCode OK with response 0 goes on to parsing and
        // verification; OK with another response, e.g. 7, reports that response; RESULT_CANCELED
        // reports ERROR_USER_CANCELLED whatever the response is; any other resultCode reports
        // ERROR_UNKNOWN_PURCHASE_RESPONSE.
        if (resultCode == Activity.RESULT_OK && response == RESULT_OK) {
            if (purchaseData == null || dataSignature == null) {
                listener.onPurchaseFinished(new BillingResult(ERROR_UNKNOWN, "IAB returned null purchaseData or dataSignature"), null);
                return true;
            }
            Purchase purchase;
            try {
                purchase = new Purchase(purchaseData, dataSignature);
            } catch (JSONException e) {
                listener.onPurchaseFinished(new BillingResult(ERROR_BAD_RESPONSE, "Failed to parse purchase data."), null);
                return true;
            }
            // The data is parsed first so the failure message can name the SKU; the unverified
            // purchase is still passed with RESULT_VERIFICATION_FAILED, so listeners must check
            // isSuccess before granting anything.
            if (!verifySignature(publicKey, purchaseData, dataSignature)) {
                listener.onPurchaseFinished(new BillingResult(RESULT_VERIFICATION_FAILED, "Signature verification failed for sku " + purchase.getSku()), purchase);
                return true;
            }
            // Tracking needs the caller's details: the price comes from micros, e.g. 990000 gives
            // "0.99", and is sent with the currency code; without details nothing is uploaded.
            if (skuDetails != null) {
                AppsFlyerHelper.uploadPurchase(context, purchaseData, dataSignature, skuDetails.getPriceAmount(), skuDetails.getCurrency());
            }
            listener.onPurchaseFinished(new BillingResult(RESULT_OK, "Success"), purchase);
        } else if (resultCode == Activity.RESULT_OK) {
            listener.onPurchaseFinished(new BillingResult(response, "Problem purchasing item."), null);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onPurchaseFinished(new BillingResult(ERROR_USER_CANCELLED, "User canceled."), null);
        } else {
            listener.onPurchaseFinished(new BillingResult(ERROR_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response."), null);
        }
        return true;
    }

    /**
     * On the worker thread, consume throws when the token is missing or the service answers
     * non-zero, and the listener receives that result together with the same purchase.
     */
    public void consumeAsync(final Purchase purchase, final ConsumeListener listener) {
        checkSetup();
        startAsync(new Runnable() {
            @Override
            public void run() {
                BillingResult result = new BillingResult(RESULT_OK, "Successful consume of sku " + purchase.getSku());
                try {
                    consume(purchase);
                } catch (BillingException e) {
                    result = e.getResult();
                }
                final BillingResult r = result;
                finishAsync(new Runnable() {
                    @Override
                    public void run() {
                        listener.onConsumeFinished(purchase, r);
                    }
                });
            }
        });
    }

    /**
     * Blocking; it runs on the worker thread of queryInventoryAsync. Purchases are read first, so
     * their SKUs are always part of the detail request.
     */
    Inventory queryInventory(boolean details, List skus) throws BillingException {
        Inventory inventory = new Inventory();
        queryPurchases(inventory);
        if (details) {
            // Owned SKUs come first, then the requested ones not already present, in their order:
            // owned [a] with skus [a, b] asks for [a, b].
            List<String> all = new ArrayList<String>(inventory.purchases.keySet());
            if (skus != null) {
                for (Object sku : skus) {
                    if (!all.contains(sku)) {
                        all.add((String) sku);
                    }
                }
            }
            querySkuDetails(inventory, all);
        }
        return inventory;
    }

    /**
     * Pages through owned items: each answer may carry a continuation token, which is sent back
     * until it is empty or missing. A single purchase whose signature fails aborts the whole
     * query, so no partial inventory is returned.
     */
    private void queryPurchases(Inventory inventory) throws BillingException {
        String continuation = null;
        try {
            do {
                Bundle owned = service.getPurchases(3, context.getPackageName(), ITEM_TYPE, continuation);
                int response = responseCode(owned);
                if (response != RESULT_OK) {
                    throw new BillingException(response, "Error refreshing inventory (querying owned items).");
                }
                ArrayList<String> dataList = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                ArrayList<String> signatureList = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                if (dataList == null || signatureList == null) {
                    throw new BillingException(ERROR_BAD_RESPONSE, "Bundle returned from getPurchases() doesn't contain required fields.");
                }
                for (int i = 0; i < dataList.size(); i++) {
                    String data = dataList.get(i);
                    String signature = signatureList.get(i);
                    if (!verifySignature(publicKey, data, signature)) {
                        throw new BillingException(RESULT_VERIFICATION_FAILED, "Purchase signature verification failed.");
                    }
                    Purchase purchase = new Purchase(data, signature);
                    inventory.purchases.put(purchase.getSku(), purchase);
                }
                continuation = owned.getString("INAPP_CONTINUATION_TOKEN");
            } while (!TextUtils.isEmpty(continuation));
        } catch (RemoteException e) {
            throw new BillingException(ERROR_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.", e);
        } catch (JSONException e) {
            throw new BillingException(ERROR_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.", e);
        }
    }

    /**
     * Asks for details in batches of 20 SKUs: 45 SKUs give requests for 0-19, 20-39 and 40-44; an
     * empty list sends no request and leaves details empty.
     */
    private void querySkuDetails(Inventory inventory, List<String> skus) throws BillingException {
        try {
            for (int start = 0; start < skus.size(); start += 20) {
                Bundle query = new Bundle();
                query.putStringArrayList("ITEM_ID_LIST", new ArrayList<String>(skus.subList(start, Math.min(start + 20, skus.size()))));
                Bundle answer = service.getSkuDetails(3, context.getPackageName(), ITEM_TYPE, query);
                int response = responseCode(answer);
                if (response != RESULT_OK) {
                    throw new BillingException(response, "Error refreshing inventory (querying prices of items).");
                }
                ArrayList<String> list = answer.getStringArrayList("DETAILS_LIST");
                if (list == null) {
                    throw new BillingException(ERROR_BAD_RESPONSE, "getSkuDetails() returned a bundle with neither an error nor a detail list.");
                }
                for (String json : list) {
                    BillingCallback d = new BillingCallback(json);
                    // Keyed by the productId in the answer; a repeated SKU replaces the earlier
                    // entry.
                    inventory.details.put(d.getSku(), d);
                }
            }
        } catch (RemoteException e) {
            throw new BillingException(ERROR_REMOTE_EXCEPTION, "Remote exception while querying prices.", e);
        } catch (JSONException e) {
            throw new BillingException(ERROR_BAD_RESPONSE, "Error parsing SKU details.", e);
        }
    }

    private void consume(Purchase purchase) throws BillingException {
        // Empty when the purchase JSON had neither token nor purchaseToken; this is checked before
        // any binder call.
        String token = purchase.getToken();
        if (TextUtils.isEmpty(token)) {
            throw new BillingException(ERROR_MISSING_TOKEN, "PurchaseInfo is missing token for sku: " + purchase.getSku());
        }
        try {
            int response = service.consumePurchase(3, context.getPackageName(), token);
            if (response != RESULT_OK) {
                throw new BillingException(response, "Error consuming sku " + purchase.getSku());
            }
        } catch (RemoteException e) {
            throw new BillingException(ERROR_REMOTE_EXCEPTION, "Remote exception while consuming.", e);
        }
    }

    /**
     * SHA1withRSA over the purchase JSON with the X.509 base64 key. Any missing part, a key that
     * does not decode, or a mismatch fails.
     */
    static boolean verifySignature(String base64PublicKey, String signedData, String signature) {
        // An empty key, data or signature fails before any cryptographic work.
        if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            return false;
        }
        try {
            // The key is base64 X.509 SubjectPublicKeyInfo, and the signature is checked over the
            // UTF-8 bytes of the exact JSON string, so that string must not be reformatted before
            // this call.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(signedData.getBytes("UTF-8"));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            Log.w(TAG, "Signature verification failed: " + e);
            return false;
        }
    }

    /**
     * Reads RESPONSE_CODE: a null bundle or an absent code counts as OK; Integer and Long are
     * accepted, with Long narrowed to int; any other type gives ERROR_BAD_RESPONSE.
     */
    private static int responseCode(Bundle bundle) {
        Object o = bundle == null ? null : bundle.get("RESPONSE_CODE");
        if (o == null) {
            return RESULT_OK;
        } else if (o instanceof Integer) {
            return ((Integer) o).intValue();
        } else if (o instanceof Long) {
            return (int) ((Long) o).longValue();
        }
        return ERROR_BAD_RESPONSE;
    }

    private void checkSetup() {
        if (!setupDone) {
            throw new IllegalStateException("Billing helper is not set up.");
        }
    }

    /**
     * Each operation gets its own new thread and nothing queues them; busy is set on the calling
     * thread before the work starts.
     */
    private void startAsync(Runnable work) {
        busy = true;
        if (debug) {
            Log.d(TAG, "Starting async operation");
        }
        new Thread(work, "PaySDK-billing").start();
    }

    /**
     * busy is cleared on the main thread even after dispose, but the listener is called only while
     * the helper is not disposed.
     */
    private void finishAsync(final Runnable deliver) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                busy = false;
                if (!disposed) {
                    deliver.run();
                }
            }
        });
    }
}
