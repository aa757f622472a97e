/*
 * Base screen for coin payments, built on the in-app billing activity. It inflates a content
 * frame, switches between a progress bar and the content, and shows either a provider list (stage
 * 0) or a SKU list (stage 1). Subclasses hook in through consumeBackPress, onPurchaseAction,
 * isSkuOnly and getRequiredCoins. onQueryComplete calls getRequiredCoins first so a subclass can
 * preselect a SKU and productId before deciding whether to buy at once. Clicks and list selections
 * feed productId, selectedItemId and selectedProviderIndex, which the purchase flow and the
 * adapters read.
 */
package com.norbelor.pay;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.norbelor.lib.util.UrlUtil;
import com.norbelor.pay.data.Provider;
import com.norbelor.pay.data.Sku;
import com.norbelor.pay.iab.IabActivity;
import com.norbelor.pay.task.ProgressCallback;
import com.norbelor.pay.task.SingleProviderTask;
import com.norbelor.pay.ui.ViewHolder;

import java.util.List;

public abstract class BaseActivity extends IabActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PayCallback, ProgressCallback {
    /**
     * Provider list shared with ProviderListAdapter; subclasses fill it.
     */
    protected List providers;
    protected ViewGroup fragmentContent;
    protected ViewGroup contentFrame;
    protected View progressBar;

    // 1 while the SKU list is shown, otherwise the provider list is active
    protected int stage;
    /**
     * Id of the checked SKU row; -1 means no SKU is selected yet.
     */
    protected long selectedItemId = -1;
    /**
     * Position of the checked provider; ProviderListAdapter reads it to draw the check marks.
     */
    protected int selectedProviderIndex;
    protected Provider googleProvider;
    protected Provider fallbackProvider;

    /**
     * Reused for every touch release instead of allocating a new Rect each time.
     */
    private Rect hitRect = new Rect();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.hola_pay_activity);
        contentFrame = (ViewGroup) findViewById(ViewIds.content_frame);
        // The fragment layout is attached to the content frame, and progress bar lookups are done
        // inside it.
        View container = LayoutInflater.from(this).inflate(LayoutIds.hola_pay_fragment, contentFrame, true);
        fragmentContent = (ViewGroup) container.findViewById(ViewIds.fragment_content);
        progressBar = container.findViewById(ViewIds.progress_bar);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SingleProviderTask.reset();
    }

    // A touch released outside the content frame dismisses the screen.
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        boolean result = true;
        if (MotionEvent.ACTION_UP == action) {
            contentFrame.getHitRect(hitRect);
            // Event x/y and the frame's hit rect are both in the window content's coordinates.
            if (!hitRect.contains((int) event.getX(), (int) event.getY())) {
                onBackPressed();
                return result;
            }
        }
        result = super.onTouchEvent(event);
        return result;
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while a billing operation is running. Otherwise the subclass may consume
        // it; if not, cancel error 4 is reported and the screen closes.
        if ((billingHelper == null || !billingHelper.isBusy()) && !consumeBackPress()) {
            PaySdk.notifyError(4, "User cancel");
            super.onBackPressed();
        }

    }

    /**
     * Returns true when the subclass handled back itself, for example by switching views.
     */
    protected abstract boolean consumeBackPress();

    @Override
    public void onShowProgress() {
        // 0 is View.VISIBLE, so the progress bar is shown only if it is not already visible.
        if (progressBar.getVisibility() != 0) {
            progressBar.setVisibility(View.VISIBLE);
        }

        if (fragmentContent.getVisibility() == 0) {
            fragmentContent.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onHideProgress() {
        // The reverse of onShowProgress: it hides the progress bar and shows the content.
        if (progressBar.getVisibility() == 0) {
            progressBar.setVisibility(View.INVISIBLE);
        }

        if (fragmentContent.getVisibility() != 0) {
            fragmentContent.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Continue starts the billing flow only when a helper exists and is idle. Any other click
        // goes to the subclass.
        if (ViewIds.hola_pay_continue == viewId) {
            if (billingHelper != null && !billingHelper.isBusy()) {
                launchPurchaseFlow();
            }
        } else {
            onPurchaseAction(viewId);
        }

    }

    /**
     * No-op by default; subclasses map view ids to purchase or charge actions.
     */
    void onPurchaseAction(int viewId) {
    }

    protected boolean isSkuOnly() {
        return false;
    }

    protected long getRequiredCoins() {
        return 0;
    }

    @Override
    protected void onQueryComplete() {
        // Called before the productId check, because subclass versions set productId and
        // selectedItemId, and isSkuOnly depends on them.
        long coinShortage = getRequiredCoins();
        // With a known product that a single SKU covers exactly, the list is skipped and the
        // purchase starts directly.
        if (!UrlUtil.isEmpty(productId) && isSkuOnly()) {
            launchPurchaseFlow();
        } else {
            stage = 1;
            fragmentContent.removeAllViews();
            View catalogView = LayoutInflater.from(this).inflate(LayoutIds.hola_pay_iab_skus_fragments, fragmentContent, true);
            catalogView.findViewById(ViewIds.hola_pay_continue).setOnClickListener(this);
            TextView shortageView = (TextView) catalogView.findViewById(ViewIds.hola_pay_shortage);
            // Top-ups have no shortage to show, so the shortage line is hidden.
            if (this instanceof ChargeActivity) {
                shortageView.setVisibility(View.GONE);
            } else {
                shortageView.setText(getString(StringResources.hola_pay_coin_shortage_count, coinShortage));
            }
            ListView listView = (ListView) catalogView.findViewById(android.R.id.list);
            listView.setAdapter(new SkuListAdapter(this, this, items));
            listView.setOnItemClickListener(this);
            onHideProgress();
            fragmentContent.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        ListView listView = (ListView) parent;
        // Stage 1 is the SKU list: it moves the check icon and updates productId. Any other stage
        // is the provider list.
        if (stage == 1) {
            if (billingHelper == null || !billingHelper.isBusy()) {
                long firstItemId = listView.getItemIdAtPosition(listView.getFirstVisiblePosition());
                long lastItemId = listView.getItemIdAtPosition(listView.getLastVisiblePosition());
                // The old row is unchecked only if its id falls in the visible range. Its child
                // index is the id minus the first visible id, so first 3 and selected 5 gives
                // child 2.
                if (selectedItemId >= firstItemId && selectedItemId <= lastItemId) {
                    int selectedChildIndex = (int) (selectedItemId - firstItemId);

                    try {
                        ViewHolder uncheckedHolder = (ViewHolder) parent.getChildAt(selectedChildIndex).getTag();
                        uncheckedHolder.icon.setImageDrawable(null);
                    } catch (Throwable ignored) {
                    }
                }

                selectedItemId = id;
                productId = ((Sku) parent.getItemAtPosition(position)).id;

                try {
                    ViewHolder holder = (ViewHolder) view.getTag();
                    holder.icon.setImageResource(DrawableIds.hola_pay_btn_check_on);
                } catch (Throwable ignored) {
                }
            }
        } else {
            int firstVisibleItem = listView.getFirstVisiblePosition();

            // Unchecks every visible provider row. The child index is the list position minus the
            // first visible position.
            for (int lastVisibleItem = listView.getLastVisiblePosition(); firstVisibleItem <= lastVisibleItem; ++firstVisibleItem) {
                try {
                    CheckedTextView uncheckedProvider = (CheckedTextView) parent.getChildAt(firstVisibleItem - listView.getFirstVisiblePosition());
                    uncheckedProvider.setChecked(false);
                } catch (Throwable ignored) {
                }
            }

            selectedProviderIndex = position;

            CheckedTextView checkedProvider = (CheckedTextView) view;
            checkedProvider.setChecked(true);
        }

    }

    protected void showProviderList(View dialog) {
        // With one provider or none, the list and its heading stay as inflated.
        if (providers.size() > 1) {
            ListView providerList = (ListView) dialog.findViewById(android.R.id.list);
            providerList.setAdapter(new ProviderListAdapter(this));
            providerList.setOnItemClickListener(this);
            providerList.setVisibility(View.VISIBLE);
            dialog.findViewById(ViewIds.hola_pay_choose_payment_method).setVisibility(View.VISIBLE);
        }

    }
}
