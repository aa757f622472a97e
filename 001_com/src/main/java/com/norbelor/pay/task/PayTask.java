/*
 * Runs the payment flow for one chosen provider. start stores the client callback, launches a
 * SingleProviderTask and logs which group and provider were picked. On the background thread
 * compute obtains a payload, and on success runStep records the provider in doneFlags and hands
 * off to that provider's step. The state is static and shared: current is the most recently
 * constructed task, and reset runs its completion hooks for the flags that are set, then clears
 * them.
 */
package com.norbelor.pay.task;

import android.app.Activity;
import android.text.TextUtils;

import com.norbelor.lib.util.ExecutorUtils;
import com.norbelor.pay.PayCallback;
import com.norbelor.pay.PaySdk;
import com.norbelor.pay.PaySdkException;
import com.norbelor.pay.api.BillingApi;
import com.norbelor.pay.data.Provider;
import com.norbelor.pay.iab.IabActivity;

import java.util.HashMap;
import java.util.Map;

public class PayTask extends BaseTask {
    /**
     * Only bits 2 and 4 have completion hooks; bit 1, set for provider 0, is cleared by reset
     * without any hook.
     */
    private static final int[] STEPS = new int[]{2, 4};
    protected static final ReportingListener reporter = new ReportingListener();
    static PayCallback clientCallback;
    private static String pendingPayload;
    private static int doneFlags;
    private static PayTask current;
    protected Provider provider;
    protected String payload;

    protected PayTask(Request request, Provider provider) {
        super(request);
        this.provider = provider;
        // Each construction replaces current, so reset acts only on the latest task.
        current = this;
    }

    public static void start(final Activity activity, final Request request, final Provider provider, final PayCallback callback) {
        clientCallback = callback;
        PayTask task = new SingleProviderTask(request, provider);
        task.attach(activity);
        ExecutorUtils.executeTask(task, new PayCallback[]{callback});
        // Stays empty for requests that are not a PurchaseRequest.
        String gameId = "";
        if (request instanceof Request.PurchaseRequest) {
            gameId = ((Request.PurchaseRequest) request).group;
        }

        String providerId = String.valueOf(provider.id);
        Map map = new HashMap(2);
        map.put("G", gameId);
        map.put("P", providerId);
        PaySdk.logger.putAll("GI3", map);
        reporter.setIds(gameId, providerId);
    }

    public static PayCallback getReporter() {
        return reporter;
    }

    public static void reset() {
        if (current != null) {
            if (clientCallback != null) {
                clientCallback = null;
            }

            if (doneFlags != 0) {

                // Run the completion hook of every provider flow that was started
                for (int step : STEPS) {
                    // Example: doneFlags 6 runs onChargeDone and then onPaymentDone, while
                    // doneFlags 1 runs neither.
                    if (step == (doneFlags & step)) {
                        switch (step) {
                            case 2:
                                current.onChargeDone();
                                break;
                            case 4:
                                current.onPaymentDone();
                                break;
                            default:
                                break;
                        }
                    }
                }

                doneFlags = 0;
            }

            // When current is already null, reset does nothing and leaves clientCallback and
            // doneFlags as they are.
            current = null;
        }
    }

    public static void setPendingPayload(String payload) {
        pendingPayload = payload;
    }

    protected void onFailure() {
        // Reads activityRef directly; start always sets it through attach, so getActivity's
        // fallback to Request is not used here.
        Activity activity = (Activity) activityRef.get();
        if (activity != null) {
            activity.finish();
        }
    }

    public void onPaymentDone() {
    }

    public void onChargeDone() {
    }

    protected void onResult(Object result) {
        runStep((Boolean) result);
    }

    protected Object compute() {
        return preparePayload();
    }

    protected Boolean preparePayload() {
        Boolean result;
        try {
            // A payload set through setPendingPayload is used once and then cleared, so the next
            // task asks BillingApi again.
            if (!TextUtils.isEmpty(pendingPayload)) {
                payload = pendingPayload;
                pendingPayload = null;
            } else {
                payload = BillingApi.requestPayload(params);
            }

            result = Boolean.TRUE;
        } catch (PaySdkException ex) {
            error = ex;
            result = Boolean.FALSE;
        }

        return result;
    }

    protected void onStepOne() {
    }

    protected void onStepTwo() {
    }

    /**
     * Does nothing on failure or for a provider id other than 0, 1 or 2.
     */
    protected void runStep(Boolean success) {
        if (success) {
            switch (provider.id) {
                case 0:
                    doneFlags |= 1;
                    launchIabActivity();
                    break;
                case 1:
                    doneFlags |= 2;
                    this.onStepOne();
                    break;
                case 2:
                    doneFlags |= 4;
                    this.onStepTwo();
                    break;
                default:
                    break;
            }
        }

    }

    private void launchIabActivity() {
        Activity activity = this.getActivity();
        if (activity instanceof IabActivity) {
            ((IabActivity) activity).setup(provider.items, payload, Request.GP_PUBLIC_KEY);
        }

    }

    public void hideProgress() {
        // Progress is hidden only after a failure; on success it stays showing while the provider
        // step proceeds.
        if (error != null) {
            super.hideProgress();
        }

    }
}
