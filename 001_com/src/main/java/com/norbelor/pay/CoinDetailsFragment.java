/*
 * Coin details screen: balance header, recharge button and a paged list of coin transactions. On
 * start it reads the stored balance asynchronously through BalanceCallback. It reloads
 * transactions when the last update is older than ten minutes. CoinListTask fetches pages in the
 * background, and TransactionLoader shows the stored rows newest first. Balance changes are
 * written back to the coin_balance table and shown on the UI thread, directly or through
 * BalanceRefresher.
 */
package com.norbelor.pay;

import android.content.ContentValues;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.norbelor.account.AccountManager;
import com.norbelor.account.User;
import com.norbelor.lib.fragment.CursorLoaderFragment;
import com.norbelor.lib.graphics.ImageFetcher;
import com.norbelor.lib.graphics.ImageFetcherProvider;
import com.norbelor.lib.graphics.ImageLoader;
import com.norbelor.lib.loading.LoadMoreView;
import com.norbelor.lib.loading.LoadState;
import com.norbelor.lib.loading.ViewHelper;
import com.norbelor.lib.util.DeviceUtils;
import com.norbelor.lib.util.ScreenUtils;
import com.norbelor.lib.util.UrlUtil;
import com.norbelor.pay.data.PayProvider;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CoinDetailsFragment extends CursorLoaderFragment implements View.OnClickListener, ImageFetcherProvider {
    /**
     * Column order matters: bindView reads date at 1, icon at 2, title at 3, coin amount at 4 and
     * category at 5.
     */
    static final String[] TRANSACTION_PROJECTION = new String[]{"_id", "dateCreate", "gameIcon", "title", "coin", "coinCate"};

    /**
     * Package-private so BalanceCallback, BalanceRefresher and BalanceTextUpdater can set its
     * text.
     */
    TextView balanceView;

    private ImageFetcher imageFetcher;

    private SimpleDateFormat dateFormat = new SimpleDateFormat("yy/MM/dd");
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    private SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy\nMM");

    public CoinDetailsFragment() {
        // Page size of 30, used to compute the next page number in markLoadingMore.
        this.pageSize = 30;
    }

    /**
     * Set from outside through setHasMoreData, and returned by hasMorePages.
     */
    private boolean hasMoreData = true;
    /**
     * Receives recharge results and the not-logged-in error from startRecharge.
     */
    private FragmentCallback loaderListener = new FragmentCallback(this);

    @Override
    protected int getLayoutId() {
        return LayoutIds.hola_pay_fragment_coin_details;
    }

    @Override
    protected void initViews(View root) {
        super.initViews(root);
        DeviceUtils.makeStatusBarTransparent(getActivity());
        balanceView = (TextView) $(root, ViewIds.coin_balance);
        $(root, ViewIds.iv_back).setOnClickListener(this);
        $(root, ViewIds.coin_recharge).setOnClickListener(this);
        PayProvider provider = PayProvider.getInstance(getActivity());
        provider.queryAsync("coin_balance", null, null, null, null, new BalanceCallback(this), true);
        SharedPreferences preference = getActivity().getSharedPreferences("hola_pay", Context.MODE_PRIVATE);
        // Clears the static CoinListTask fetch flag before any load starts from this view.
        CoinListTask.isFetching = false;
        // Reload transactions when the last update is older than ten minutes
        if (System.currentTimeMillis() - preference.getLong("key_transactions_last_updated", 0L) > 600000L) {
            refreshData();
        }

    }

    @Override
    protected int getFooterCount() {
        // Exactly one footer: the LoadMoreView used as the loading indicator.
        return 1;
    }

    @Override
    protected View createFooterView(int position) {
        return new LoadMoreView(this.getActivity(), this.getResources().getIntArray(PayResources.hola_pay_swipe_refresh_colors));
    }

    @Override
    protected void updateFooter() {
    }

    @Override
    protected void disableRefresh() {
        // Colors the swipe-refresh indicator and leaves it enabled.
        int[] refreshColors = this.getResources().getIntArray(PayResources.hola_pay_swipe_refresh_colors);
        this.refreshLayout.setColorSchemeColors(refreshColors);
        this.refreshLayout.setEnabled(true);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == ViewIds.iv_back) {
            this.getActivity().finish();
        } else if (viewId == ViewIds.coin_recharge) {
            this.startRecharge();
        }

    }

    @Override
    public void onRefresh() {
        this.loadTransactions();
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View root = ViewHelper.inflate(context, LayoutIds.hola_pay_coin_list_item, parent, false);
        CoinItemHolder h = new CoinItemHolder(root);
        root.setTag(h);
        return root;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        CoinItemHolder h = (CoinItemHolder) view.getTag();
        int coins = cursor.getInt(4);
        int cate = cursor.getInt(5);
        // Category 2 is a recharge; everything else is spending and shown as negative
        if (2 != cate) {
            coins = -coins;

            try {
                // If Glide throws, the icon is loaded with ImageLoader through this fragment's
                // image fetcher instead.
                Glide.with(context).load(cursor.getString(2)).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(DrawableIds.hola_charge).into(h.iconView);
            } catch (Throwable e) {
                ImageLoader.with(this).load(cursor.getString(2)).placeholder(DrawableIds.hola_charge).into(h.iconView);
            }
        } else {
            h.iconView.setImageResource(DrawableIds.hola_charge);
        }

        long timestamp = cursor.getLong(1);
        Date date = new Date(timestamp);
        String title = cursor.getString(3);
        // An empty title clears any text left in a recycled row.
        if (!UrlUtil.isEmpty(title)) {
            h.nameView.setText(title);
        } else {
            h.nameView.setText("");
        }

        // The sign is always printed: a recharge of 50 shows "+50" and spending 30 shows "-30".
        h.amountView.setText(String.format("%+d", coins));
        h.dateView.setText(dateFormat.format(date));
        h.timeView.setText(timeFormat.format(date));
    }

    @Override
    protected CursorLoader createLoader(int arg, Bundle arg1) {
        // Selection arguments are null; TransactionLoader reads the whole coin_transaction table.
        return new TransactionLoader(this, this.getActivity(), "coin_transaction", null, null, null);
    }

    @Override
    protected void onItemSelected(Cursor cursor) {
    }

    @Override
    protected void markLoadingMore() {
        super.markLoadingMore();
        Cursor cursor = ((CursorAdapter) this.getAdapter()).getCursor();
        int totalCount = cursor.getCount();
        // Runs only when rows exist. With 45 rows and page size 30, the page is 1 + ceil(1.5) = 3;
        // with 30 rows it is 2.
        if (totalCount > 0) {
            this.loadingIndicator.setState(LoadState.LOADING);
            cursor.moveToLast();
            // Column 1 is dateCreate, so this is the date of the oldest loaded row, since rows are
            // sorted newest first.
            long lastId = cursor.getLong(1);
            int lastPageNo = (int) (1.0D + Math.ceil(1.0F * (float) totalCount / (float) this.pageSize));
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new CoinListTask(this, lastId, lastPageNo));
        }

    }

    @Override
    protected boolean hasMorePages() {
        return this.hasMoreData;
    }

    @Override
    protected int countPages(Cursor cursor) {
        // Paging is driven by hasMoreData, not by cursor contents, so this and readPageNo return
        // 0.
        return 0;
    }

    @Override
    protected int readPageNo(Cursor cursor) {
        return 0;
    }

    @Override
    public void onLoadFinished(Loader loader, Cursor cursor) {
        super.onLoadFinished(loader, cursor);
        LoadMoreView more;
        if (this.hasMoreData) {
            more = (LoadMoreView) this.loadingIndicator;
            // When more pages remain, the footer returns to NORMAL once any row is loaded.
            if (cursor.getCount() > 0 && more.getState() != LoadState.NORMAL) {
                more.setState(LoadState.NORMAL);
            }
        } else {
            more = (LoadMoreView) this.loadingIndicator;
            // When no more pages remain, the footer also resets if it is still spinning with an
            // empty list.
            if (cursor != null && cursor.getCount() > 0 || more.getState() == LoadState.LOADING) {
                more.setState(LoadState.NORMAL);
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (imageFetcher != null) {
            imageFetcher.close();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (imageFetcher != null) {
            imageFetcher.resume();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (imageFetcher != null) {
            imageFetcher.pause();
        }

    }

    @Override
    public ImageFetcher getImageFetcher() {
        // Created lazily at 64dp image size with a 10485760-byte (10 MiB) cache in
        // ".hola_pay_image".
        if (imageFetcher == null) {
            int imgSize = ScreenUtils.dpToPx(this.getResources(), 64.0F);
            imageFetcher = new ImageFetcher(this.getActivity(), imgSize, ".hola_pay_image", 10485760, 0.25F);
        }

        return imageFetcher;
    }

    public void setHasMoreData(boolean hasMoreData) {
        this.hasMoreData = hasMoreData;
    }

    void refreshData() {
        // Shows the refresh spinner, then loads the first page.
        this.startRefreshingAsync();
        this.loadTransactions();
    }

    void startRecharge() {
        User user = AccountManager.getUserAndRefresh();
        if (user == null) {
            // Without a user, error 5 goes to the same listener that a recharge would report to.
            loaderListener.onError(5, "User not login or is guest user");
        } else {
            PaySdk.chargeUser(this.getActivity(), user, this.loaderListener);
        }

    }

    void onBalanceChanged(long newBalance) {
        // Updates only if the value differs from the shared balance or from the number parsed from
        // the shown text.
        if (newBalance != PaySdk.coinBalance || UrlUtil.parseLong(balanceView.getText().toString()) != newBalance) {
            updateBalance(false, newBalance);
        }
    }

    void onBalanceSet(long newBalance) {
        // With refresh set, the passed value is not stored. The current shared balance is written
        // and the transaction list is reloaded.
        updateBalance(true, newBalance);
    }

    private void updateBalance(boolean refresh, long newBalance) {
        if (!refresh) {
            PaySdk.coinBalance = newBalance;
        }

        boolean onMainThread = DeviceUtils.isOnMainThread();
        ContentValues values = new ContentValues(1);
        values.put("balance", PaySdk.coinBalance);
        // On the main thread the table update is asynchronous. Elsewhere it runs synchronously,
        // releases the provider, and posts the text change to the UI thread.
        if (onMainThread) {
            PayProvider.getInstance(getActivity()).updateAsync("coin_balance", values, null, null, null, true);
            balanceView.setText(getPointFormat(PaySdk.coinBalance));
            if (refresh) {
                this.refreshData();
            }
        } else {
            PayProvider provider = PayProvider.getInstance(getActivity());
            provider.update("coin_balance", values, null, null);
            provider.dispose();
            this.getActivity().runOnUiThread(new BalanceRefresher(this, refresh));
        }
    }

    private void loadTransactions() {
        // First page, starting from 0.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new CoinListTask(this, 0L, 1));
    }

    // Values of 100,000,000 and above are shown as 99,999,999+.
    public static String getPointFormat(double point) {
        // Formats with the default locale's grouping: 1234567 becomes "1,234,567" where commas
        // group, and 150000000 becomes "99,999,999+".
        boolean beyondLimit = point >= 1.0E8D;
        if (beyondLimit) {
            point = 9.9999999E7D;
        }

        return NumberFormat.getInstance().format(point) + (beyondLimit ? "+" : "");
    }
}
