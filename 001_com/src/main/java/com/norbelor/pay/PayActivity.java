/*
 * Purchase screen for an item priced in coins. With coin support it fetches the balance with
 * BalanceTask. If the balance covers the price, it buys directly; if not, it offers a charge
 * through the Google provider or, on non-Google builds, a fallback provider. Without coin support
 * it buys the named product straight through provider 0. resultReported ensures onDestroy reports
 * a cancel only if no result or error was already sent.
 */
package com.norbelor.pay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norbelor.lib.util.ExecutorUtils;
import com.norbelor.pay.data.Provider;
import com.norbelor.pay.data.Sku;
import com.norbelor.pay.task.BalanceTask;
import com.norbelor.pay.task.PurchaseTask;
import com.norbelor.pay.task.Request;
import com.norbelor.pay.task.Request.PurchaseRequest;
import com.norbelor.pay.task.SingleProviderTask;

import java.util.List;

public class PayActivity extends BaseActivity {
    /**
     * 1 while the purchase view is shown, 2 after setProvidersAndShow. bindPurchaseViews uses it
     * to choose the balance wording.
     */
    private int mode;
    /**
     * Last known coin balance; it is sent with the purchase and subtracted from the price.
     */
    private long coins;
    private boolean resultReported;
    private TextView itemNameView;
    private TextView accountNameView;
    private TextView itemPriceView;
    private TextView balanceView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Request.IS_COINS_SUPPORTED) {
            PayCallback listener = this;
            BalanceTask task = new BalanceTask((Request.PurchaseRequest) request, this);
            ExecutorUtils.executeTask(task, listener);
        } else {
            onShowProgress();
            productId = ((Request.PurchaseRequest) request).name;
            // The request name is used as the product id, and provider 0 is passed to
            // SingleProviderTask.
            SingleProviderTask.start(this, request, new Provider(0), this);
        }

    }

    @Override
    public void onCoinsUpdated(long result) {
        resultReported = true;
        if (Request.IS_COINS_SUPPORTED) {
            onHideProgress();
            // Enough coins leads straight to the purchase; otherwise the charge view is shown with
            // the current balance.
            if (result >= ((Request.PurchaseRequest) request).price) {
                coins = result;
                onPurchaseAction(ViewIds.hola_pay_purchase);
            } else {
                checkCoinBalance(result);
            }
        } else {
            PaySdk.notifyCoins(result);
            finish();
        }
    }

    @Override
    public void onError(int error, String reason) {
        // Error 99 on a non-Google build with a fallback retries that provider and reports nothing
        // yet.
        if (PaySdk.isNonGoogleBuild && error == 99 && fallbackProvider != null) {
            SingleProviderTask.start(this, request, fallbackProvider, this);
        } else {
            if (Request.IS_COINS_SUPPORTED) {
                // The screen stays open when a SKU is selected and not an exact match, so the user
                // can try again.
                if (!this.isSkuOnly() && !items.isEmpty() && selectedItemId >= 0) {
                    onHideProgress();
                } else {
                    finish();
                }
            } else {
                finish();
            }

            resultReported = true;
            PaySdk.notifyError(error, reason);
        }

    }

    @Override
    protected boolean consumeBackPress() {
        // From the SKU list the screen closes. It returns false, so the base class also reports
        // cancel error 4.
        if (stage == 1) {
            finish();
        }

        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!resultReported) {
            PaySdk.notifyError(6, "User cancel");
        }

    }

    @Override
    void onPurchaseAction(int viewId) {
        if (ViewIds.hola_pay_purchase == viewId) {
            // Results of the purchase go to PaySdk.defaultCallback, not to this activity.
            PayCallback listener = PaySdk.defaultCallback;
            PurchaseTask task = new PurchaseTask(request, this, deviceInfo.toJson(), coins);
            ExecutorUtils.executeTask(task, listener);
        } else if (ViewIds.hola_pay_charge_for_purchase == viewId) {
            // id 0 is the Google provider. Other providers become the fallback only on non-Google
            // builds, and the last one in the list wins.
            for (Provider provider : (List<Provider>) providers) {
                if (provider.id == 0) {
                    googleProvider = provider;
                } else if (PaySdk.isNonGoogleBuild) {
                    fallbackProvider = provider;
                }
            }

            if (googleProvider != null) {
                SingleProviderTask.start(this, request, googleProvider, this);
            } else if (PaySdk.isNonGoogleBuild && fallbackProvider != null) {
                SingleProviderTask.start(this, request, fallbackProvider, this);
            }
        }

    }

    @Override
    protected boolean isSkuOnly() {
        // True when the selected SKU's coins equal the price exactly. selectedItemId is used as an
        // index into items.
        return !items.isEmpty() && selectedItemId >= 0 && request != null ? ((Request.PurchaseRequest) request).price == ((Sku) items.get((int) selectedItemId)).coins : false;
    }

    // Preselects the smallest SKU that covers the price and returns the coins still missing.
    @Override
    protected long getRequiredCoins() {
        long price = ((Request.PurchaseRequest) this.request).price;
        // Long.MAX_VALUE, so the first SKU whose coins cover the price is always taken.
        long leastDif = 9223372036854775807L;
        int len = this.items.size();

        for (int i = 0; i < len; ++i) {
            Sku sku = (Sku) this.items.get(i);
            long dif = sku.coins - price;
            if (dif >= 0L && dif < leastDif) {
                selectedItemId = i;
                productId = sku.id;
                leastDif = dif;
            }
        }

        // With price 120 and SKUs of 100, 150 and 130 coins, 130 is selected, and a balance of 50
        // returns 70. If no SKU covers the price, the selection is left unchanged.
        return price - coins;
    }

    public void showPurchaseView(long balance) {
        coins = balance;
        mode = 1;
        fragmentContent.removeAllViews();
        View contentView = LayoutInflater.from(this).inflate(LayoutIds.hola_pay_purchase_fragment, fragmentContent, true);
        contentView.findViewById(ViewIds.hola_pay_purchase).setOnClickListener(this);
        bindPurchaseViews(contentView);
    }

    public void setProvidersAndShow(long currentBalance, List providers) {
        mode = 2;
        coins = currentBalance;
        this.providers = providers;
        // Starts the charge at once instead of showing a provider choice.
        onPurchaseAction(ViewIds.hola_pay_charge_for_purchase);
    }

    void checkCoinBalance(long newCoins) {
        coins = newCoins;
        if (coins >= ((Request.PurchaseRequest) request).price) {
            showPurchaseView(newCoins);
        } else {
            showChargeForPurchaseView();
            if (balanceView != null) {
                // Forces the charge wording, since bindPurchaseViews picks it from mode, which may
                // still be 1.
                balanceView.setText(this.getString(StringResources.hola_pay_charge_balance, new Object[]{Long.valueOf(coins)}));
            }
        }

    }

    private void bindPurchaseViews(View contentView) {
        itemNameView = (TextView) contentView.findViewById(ViewIds.hola_pay_item_name);
        accountNameView = (TextView) contentView.findViewById(ViewIds.hola_pay_account_name);
        balanceView = (TextView) contentView.findViewById(ViewIds.hola_pay_balance);
        itemPriceView = (TextView) contentView.findViewById(ViewIds.hola_pay_item_price);
        itemNameView.setText(((Request.PurchaseRequest) request).name);
        accountNameView.setText(request.account);
        itemPriceView.setText(String.valueOf(((Request.PurchaseRequest) request).price));
        balanceView.setText(this.getString(1 == mode ? StringResources.hola_pay_purchase_balance : StringResources.hola_pay_charge_balance, new Object[]{Long.valueOf(coins)}));
        // Every view that binds these fields ends by swapping the progress bar for the content.
        onHideProgress();
    }

    public void showChargeForPurchaseView() {
        fragmentContent.removeAllViews();
        View contentView = LayoutInflater.from(this).inflate(LayoutIds.hola_pay_charge_for_purchase_fragment, fragmentContent, true);
        contentView.findViewById(ViewIds.hola_pay_charge_for_purchase).setOnClickListener(this);
        showProviderList(contentView);
        bindPurchaseViews(contentView);
    }
}
