/*
 * Loads one page of a player's coin transactions for a CoinDetailsFragment. run() requests the
 * page over HTTP, reports the returned balance and writes the coins into the coin_transaction
 * table through PayProvider. It then sets the fragment's loading state on the UI thread through
 * StateNotifier. A since of zero or less is a full refresh that clears the stored rows first.
 */
package com.norbelor.pay;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.norbelor.account.AccountManager;
import com.norbelor.account.User;
import com.norbelor.lib.http.HttpUtil;
import com.norbelor.lib.loading.LoadMoreView;
import com.norbelor.lib.loading.LoadState;
import com.norbelor.pay.data.PayProvider;
import com.norbelor.pay.data.TransactionTable;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

class CoinListTask implements Runnable {
    private final int page;
    /**
     * Sent as the since parameter; zero or less means a full reload.
     */
    long since;
    /**
     * Weak so a pending task never keeps a closed fragment alive.
     */
    WeakReference fragmentRef;
    volatile boolean cancelled;

    // Shared by all tasks so only one page is fetched at a time
    static volatile boolean isFetching;

    CoinListTask(CoinDetailsFragment fragment, long since, int page) {
        fragmentRef = new WeakReference(fragment);
        this.since = since;
        this.page = page;
    }

    @Override
    public void run() {
        CoinDetailsFragment fragment = (CoinDetailsFragment) fragmentRef.get();

        // The task is dropped, not queued, when the fragment is gone or another fetch is running.
        if (fragment == null || isFetching) {
            return;
        }

        isFetching = true;
        User user = AccountManager.getUserAndRefresh();
        StringBuilder urlSb = new StringBuilder("https://a.example/api/coin/list");
        String playerId = user != null ? user.playerId : "";
        // With playerId p, since 0, page size 20 and page 1, the query is
        // ?playerId=p&since=0&psize=20&page=1.
        urlSb.append('?').append("playerId=").append(playerId).append('&').append("since=").append(since).append('&').append("psize=").append(fragment.getPageSize()).append('&').append("page=").append(page);
        String url = urlSb.toString();
        String responseBody = HttpUtil.newRequest().setUrl(url).execute().body;

        //operation was cancelled
        if (cancelled || (fragment = (CoinDetailsFragment) fragmentRef.get()) == null) {
            isFetching = false;
            return;
        }

        if (!TextUtils.isEmpty(responseBody)) {
            PayProvider pp = null;
            try {
                pp = PayProvider.getInstance(fragment.getActivity());
                JSONObject json = new JSONObject(responseBody);
                fragment.onBalanceChanged(json.optLong("holaCoin"));
                JSONArray coins = json.optJSONArray("coins");
                int coinLength = coins != null ? coins.length() : 0;
                if (coinLength > 0) {
                    // With totalPages 3, page 2 leaves more data and page 3 does not.
                    fragment.setHasMoreData(json.optInt("totalPages") > page);
                    fragment.getActivity().getContentResolver();
                    // A full refresh records the update time and deletes every stored transaction
                    // before inserting the new page.
                    if (since <= 0) {
                        SharedPreferences prefs = fragment.getActivity().getSharedPreferences("hola_pay", Context.MODE_PRIVATE);
                        prefs.edit().putLong("key_transactions_last_updated", System.currentTimeMillis()).apply();
                        pp.delete("coin_transaction");
                    }
                    ContentValues[] coinValues = new ContentValues[coinLength];
                    for (int i = 0; i < coinLength; i++) {
                        JSONObject coin = coins.getJSONObject(i);
                        // Each row copies every TransactionTable column from the coin object;
                        // missing keys become empty strings.
                        ContentValues values = new ContentValues(TransactionTable.columns.length);
                        for (String column : TransactionTable.columns) {
                            values.put(column, coin.optString(column));
                        }
                        coinValues[i] = values;
                    }
                    int inserted = pp.bulkInsert("coin_transaction", coinValues);
                    // The indicator is reset here only when nothing was inserted.
                    if (inserted <= 0) {
                        if (since <= 0) {
                            fragment.stopRefreshingAsync();
                        }
                        setFragmentState(fragment, LoadState.NORMAL);
                    }
                } else {
                    // An empty page ends paging: a full refresh stops the spinner, and a load-more
                    // returns the footer to NORMAL.
                    fragment.setHasMoreData(false);
                    if (since <= 0) {
                        fragment.stopRefreshingAsync();
                    } else {
                        setFragmentState(fragment, LoadState.NORMAL);
                    }
                }
            } catch (Throwable e) {
                // Any parse, database or fragment failure ends in ERROR, as an empty body does
                // below.
                if (since <= 0) {
                    fragment.stopRefreshingAsync();
                }
                setFragmentState(fragment, LoadState.ERROR);
            } finally {
                if (pp != null) {
                    pp.dispose();
                }
            }
        } else {
            if (since <= 0) {
                fragment.stopRefreshingAsync();
            }
            setFragmentState(fragment, LoadState.ERROR);
        }

        isFetching = false;
    }

    /**
     * Posts the state to the UI thread through StateNotifier, and is skipped once the fragment has
     * no activity.
     */
    private void setFragmentState(CoinDetailsFragment fragment, LoadState state) {
        final LoadMoreView stateView = (LoadMoreView) fragment.loadingIndicator;
        final LoadState newState = state;

        if (fragment != null && fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(new StateNotifier(this, stateView, newState));
        }
    }
}
