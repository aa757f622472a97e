/*
 * Loader for the transaction list. It gets a PayProvider when first loading and queries the table
 * for the columns the fragment binds, newest first. release disposes the provider.
 */
package com.norbelor.pay;

import android.content.Context;
import android.database.Cursor;
import android.os.CancellationSignal;

import com.norbelor.lib.database.LoaderCallback;
import com.norbelor.lib.database.TableCursorLoader;
import com.norbelor.pay.data.PayProvider;

class TransactionLoader extends TableCursorLoader {
    final CoinDetailsFragment fragment;
    private PayProvider provider;

    TransactionLoader(CoinDetailsFragment fragment, Context context, String table, String selection, String[] selectionArgs, LoaderCallback callback) {
        super(context, table, selection, selectionArgs, callback);
        this.fragment = fragment;
    }

    @Override
    protected Cursor loadCursor(String table, String selection, String[] selectionArgs, CancellationSignal signal) {
        // Obtained lazily so the fragment's activity is read only when loading starts.
        if (provider == null) {
            provider = PayProvider.getInstance(fragment.getActivity());
        }

        // The selection arguments passed in are not used; every row is read.
        return provider.query(this.table, CoinDetailsFragment.TRANSACTION_PROJECTION, null, null, "dateCreate DESC");
    }

    @Override
    protected void release() {
        if (provider != null) {
            provider.dispose();
            // Cleared so the next load gets a new instance instead of the disposed one.
            provider = null;
        }

    }
}
