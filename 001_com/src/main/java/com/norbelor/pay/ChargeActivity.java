/*
 * Coin top-up screen. onCreate starts a ProviderListTask. setProviders then shows the charge
 * layout with a provider choice when there is more than one provider. The charge button starts a
 * SingleProviderTask for the selected provider. A coins result is reported and closes the screen.
 * An error closes the screen only if no providers were loaded.
 */
package com.norbelor.pay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.norbelor.lib.util.ExecutorUtils;
import com.norbelor.pay.data.Provider;
import com.norbelor.pay.data.Sku;
import com.norbelor.pay.task.ProviderListTask;
import com.norbelor.pay.task.SingleProviderTask;

import java.util.List;

public class ChargeActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PayCallback listener = this;
        ProviderListTask task = new ProviderListTask(request, this);
        ExecutorUtils.executeTask(task, listener);
    }

    @Override
    public void onCoinsUpdated(long result) {
        PaySdk.notifyCoins(result);
        finish();
    }

    @Override
    public void onError(int error, String reason) {
        PaySdk.notifyError(error, reason);
        // When providers are loaded, the screen stays open so another provider can be tried.
        if (providers != null && !providers.isEmpty()) {
            onHideProgress();
        } else {
            finish();
        }
    }

    @Override
    void onPurchaseAction(int viewId) {
        // Any click that is not continue starts a charge through the provider at
        // selectedProviderIndex.
        SingleProviderTask.start(this, request, (Provider) providers.get(selectedProviderIndex), this);
    }

    @Override
    protected long getRequiredCoins() {
        // Always preselects the first SKU. An empty items list makes get(0) throw.
        selectedItemId = 0;
        productId = ((Sku) items.get(0)).id;
        return super.getRequiredCoins();
    }

    public void setProviders(List providers) {
        this.providers = providers;
        showChargeView();
    }

    @Override
    protected boolean consumeBackPress() {
        boolean shouldStop = true;
        // From the SKU list with several providers, back returns to the provider choice instead of
        // closing.
        if (stage == 1 && providers != null && providers.size() > 1) {
            stage = 0;
            showChargeView();
        } else {
            shouldStop = false;
        }

        return shouldStop;
    }

    private void showChargeView() {
        fragmentContent.removeAllViews();
        View contentView = LayoutInflater.from(this).inflate(LayoutIds.hola_pay_charge_fragment, fragmentContent, true);
        contentView.findViewById(ViewIds.hola_pay_charge).setOnClickListener(this);
        showProviderList(contentView);
        onHideProgress();
    }
}
