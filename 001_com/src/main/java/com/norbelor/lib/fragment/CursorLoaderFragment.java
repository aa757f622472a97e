/*
 * List fragment backed by a CursorLoader, with optional scroll-triggered paging. The loader's
 * cursor is swapped into a CursorLoaderAdapter that calls back into the abstract newView and
 * bindView. After each load the subclass reads the page count and current page from the cursor,
 * and the loading footer is updated. Paging stays off unless hasMorePages is overridden to return
 * true, since both the scroll listener and the footer's loading state depend on it.
 */
package com.norbelor.lib.fragment;

import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ListAdapter;

public abstract class CursorLoaderFragment extends LoaderFragment implements AbsListView.OnScrollListener {
    private static final String TAG2 = CursorLoaderFragment.class.getSimpleName();

    protected CursorAdapter adapter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The scroll listener is registered only when paging is on, and only once, at activity
        // creation.
        if(hasMorePages() && listView != null) {
            listView.setOnScrollListener(this);// regist pagination listener
        }
    }

    @Override
    public void onDestroy() {
        if(adapter != null) {
            // Detaching the cursor before super.onDestroy destroys the loader leaves the adapter
            // holding no cursor.
            adapter.swapCursor(null);
            adapter = null;
        }
        super.onDestroy();
    }

    @Override
    public Loader onCreateLoader(int loaderId, Bundle bundle) {
        CursorLoader loader = createLoader(loaderId, bundle);
        // Content changes re-run the query at most once every 1500 ms.
        loader.setUpdateThrottle(1500);// 1.5sec
        return loader;
    }

    protected abstract CursorLoader createLoader(int loaderId, Bundle bundle);

    @Override
    protected ListAdapter createAdapter() {
        // Starts with no cursor; rows appear on the first onLoadFinished.
        return adapter = new CursorLoaderAdapter(this, getActivity(), null);
    }

    @Override
    public void onLoadFinished(Loader loader, Object result) {
        onLoadFinished(loader, (Cursor) result);
    }

    public void onLoadFinished(Loader loader, Cursor cursor) {
        // super clears loadingMore and stops the refresh spinner before the new cursor is shown.
        super.onLoadFinished(loader, cursor);

        adapter.swapCursor(cursor);
        // A null cursor leaves pageNo, pageCount and the footer as they were.
        if(cursor != null) {
            pageCount = countPages(cursor);
            pageNo = readPageNo(cursor);
            updateFooter();
        }
    }

    protected abstract int countPages(Cursor cursor);

    protected abstract int readPageNo(Cursor cursor);

    @Override
    public void onLoaderReset(Loader loader) {
        if(adapter != null) {
            adapter.swapCursor(null);
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        Cursor cursor = (Cursor) parent.getItemAtPosition(position);
        onItemSelected(cursor);
    }

    protected abstract void onItemSelected(Cursor cursor);

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if(scrollState == SCROLL_STATE_IDLE) {
            // A next page is flagged only once the list is idle at its last row, with no load,
            // refresh or footer spinner running; with 25 items, last visible position 24
            // qualifies.
            if(!loadingMore
                    && (refreshLayout == null || !refreshLayout.isRefreshing())
                    && hasMorePages()
                    && (loadingIndicator == null || !loadingIndicator.isLoading())
                    && (view.getLastVisiblePosition() >= view.getCount() -1)) {// scroll to bottom
                markLoadingMore();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    protected void updateFooter() {
        if(this.loadingIndicator == null) {
            return;
        }
        // Example: pageNo 2 of pageCount 5 keeps the footer spinner on, while pageNo 5 of 5 hides
        // it. With hasMorePages false it is always off.
        if ((pageNo < pageCount && hasMorePages())) {
            loadingIndicator.setLoading(true);
        } else {
            loadingIndicator.setLoading(false);
        }
    }

    protected boolean hasMorePages() {
        return false;
    }

    @Override
    public ListAdapter getAdapter() {
        return this.adapter;
    }

    /**
     * <strong>NOTE</strong><br/>
     * do not inflate view in here
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     * @see #newView(android.content.Context, android.database.Cursor, android.view.ViewGroup)
     */
    public abstract void bindView(View view, Context context, Cursor cursor);

    /**
     * Creates the item view that {@link #bindView} fills.
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     * @see #bindView(android.view.View, android.content.Context, android.database.Cursor)
     */
    public abstract View newView(Context context, Cursor cursor, ViewGroup parent);

}
