/*
 * Loads the available payment providers for a charge and acts on how many come back. One provider
 * starts its pay flow straight away, several go to ChargeActivity for the user to pick, and none
 * reports a network failure.
 */
package com.norbelor.pay.task;

import android.app.Activity;

import com.norbelor.pay.ChargeActivity;
import com.norbelor.pay.PaySdk;
import com.norbelor.pay.PaySdkException;
import com.norbelor.pay.api.BillingApi;
import com.norbelor.pay.data.Provider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProviderListTask extends BaseTask {
    public ProviderListTask(Request request, ChargeActivity activity) {
        super(request);
        this.attach(activity);
    }

    protected void onResult(Object result) {
        onProvidersLoaded((List) result);
    }

    protected Object compute() {
        return loadProviders();
    }

    protected List loadProviders() {
        try {
            return BillingApi.fetchProviders(this, request);
        } catch (PaySdkException ex) {
            error = ex;
        } catch (Throwable th) {
            ;
        }
        // Other Throwables are swallowed and leave error unset, so onPostExecute calls onResult
        // with null and the no-provider branch runs.
        return null;

    }

    protected void onReport(String status) {
        Map map = new HashMap(2);
        map.put("G", "");
        map.put("S", status);
        PaySdk.logger.putAll("GI2", map);
    }

    protected void onProvidersLoaded(List providers) {
        if (providers != null) {
            int size = providers.size();
            if (size == 1) {
                // Progress is shown again because onPostExecute hid it just before onResult.
                // callback is still set here, since BaseTask clears it only after onResult.
                showProgress();
                Provider provider = (Provider) providers.get(0);
                SingleProviderTask.start(this.getActivity(), request, provider, callback);
                return;
            }
            if (size > 1) {
                Activity activity = this.getActivity();
                if (activity instanceof ChargeActivity) {
                    reportStatus(0);
                    ((ChargeActivity) activity).setProviders(providers);
                }
                return;
            }
        }

        // Reached for an empty list or a null result; a PaySdkException never gets here because
        // BaseTask sends it to onFailure.
        reportStatus(-1);
        if (callback != null) {
            callback.onError(1, "Network failure");
        }

    }
}
