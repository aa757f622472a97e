/*
 * List fragment that wires a ListView, an optional SwipeRefreshLayout and a LoaderManager loader
 * together. initViews finds the list and its refresh parent. onActivityCreated adds subclass
 * header and footer views, sets the adapter from createAdapter and starts the loader under
 * loaderId. Paging state (pageNo, pageCount, loadingMore) lives here for subclasses to fill, and
 * onLoadFinished resets loadingMore and the refresh spinner. loaderId and pageSize survive
 * recreation through the saved state bundle.
 */
package com.norbelor.lib.fragment;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import com.norbelor.lib.loading.Loadable;

public abstract class LoaderFragment extends BaseFragment implements
        LoaderManager.LoaderCallbacks,
        SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {
    private static final String TAG = LoaderFragment.class.getSimpleName();
    public static final int DEFAULT_PAGE_SIZE = 20;
    public static final String ARG_LOADER_ID = "loaderId";
    public static final String ARG_PAGE_SIZE = "pageSize";

    protected ListView listView;
    protected SwipeRefreshLayout refreshLayout;
    /**
     * The default id comes from the instance hash. A saved value replaces it on restore, and a
     * nonzero getLoaderId replaces either one in onActivityCreated.
     */
    protected int loaderId = Math.abs(hashCode());
    protected int pageSize = DEFAULT_PAGE_SIZE;
    /**
     * Pages are numbered from 1, and both fields start at 1, describing a single loaded page.
     */
    protected int pageNo = 1;
    protected int pageCount = 1;
    protected boolean loadingMore;
    /**
     * Set to the last footer view when that view implements Loadable; null otherwise.
     */
    public Loadable loadingIndicator;

    @Override
    protected void onRestoreState(Bundle savedInstanceState, int fromWhat) {
        super.onRestoreState(savedInstanceState, fromWhat);

        if(savedInstanceState != null) {
            loaderId = savedInstanceState.getInt(ARG_LOADER_ID, loaderId);
            pageSize = savedInstanceState.getInt(ARG_PAGE_SIZE, pageSize);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(ARG_LOADER_ID, loaderId);
        outState.putInt(ARG_PAGE_SIZE, pageSize);
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);

        // The root view must contain a view with id android.R.id.list, since its parent is read
        // unconditionally.
        listView = (ListView) rootView.findViewById(android.R.id.list);
        View emptyView = rootView.findViewById(android.R.id.empty);
        if(emptyView != null) {
            listView.setEmptyView(emptyView);
        }
        if(listView.getParent() instanceof SwipeRefreshLayout) { //有下拉刷新
            refreshLayout = (SwipeRefreshLayout) listView.getParent();
            if(refreshLayout != null) {
                refreshLayout.setOnRefreshListener(this);
                // Pull-to-refresh starts disabled; a subclass turns it on by overriding
                // disableRefresh or by enabling refreshLayout itself.
                disableRefresh();
            }
        }
    }

    @Override
    public void onDestroy() {
        // The loader is destroyed before the list drops its adapter and before super runs.
        getLoaderManager().destroyLoader(loaderId);

        if(listView != null) {
            listView.setAdapter(null);
            listView = null;
        }

        super.onDestroy();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A throwable while adding headers or footers is logged and the remaining ones are skipped.
        try {
            int i;
            int headerCount = getHeaderCount();
            for(i = 0; i < headerCount; i++) {
                listView.addHeaderView(createHeaderView(i));
            }

            int footerCount = getFooterCount();
            // LoadingView总是最后一个
            i = 0;
            // Example: footerCount 3 adds footers 0 and 1 as fixed footers, then footer 2 as the
            // loading footer; footerCount 0 adds nothing.
            footerCount--;
            for(; i < footerCount; i++) {// fixed footers
                listView.addFooterView(createFooterView(i));
            }

            if(i < ++footerCount) {// loading footer
                View view = createFooterView(i);
                if(view instanceof Loadable) {
                    loadingIndicator = (Loadable)view;
                }
                listView.addFooterView(view);
            }
        } catch(Throwable e) {
            Log.e(TAG, "Failed to add header or footer views", e);
        }

        // The adapter is set only after headers and footers are added.
        listView.setAdapter(createAdapter());

        int customLoaderId = getLoaderId();
        // Zero means no custom id, which keeps the hashed or restored one.
        if(customLoaderId != 0) {
            loaderId = customLoaderId;
        }
        // initLoader reuses an existing loader with this id instead of starting a new one.
        getLoaderManager().initLoader(loaderId, null, this);
    }

    protected abstract ListAdapter createAdapter();

    public abstract ListAdapter getAdapter();

    @Override
    public void onLoadFinished(Loader loader, Object result) {
        if(loadingMore) {
            loadingMore = false;
        }
        stopRefreshing();
    }

    protected void markLoadingMore() {
        loadingMore = true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    public void startRefreshing() {
        if(refreshLayout != null && refreshLayout.isRefreshing() == false) {
            refreshLayout.setRefreshing(true);
        }
    }

    public void startRefreshingAsync() {
        // Posting defers the change to the view's message queue. refreshLayout must be non-null,
        // which holds only when the list's parent is a SwipeRefreshLayout.
        refreshLayout.post(new StartRefreshTask(this));
    }

    public void stopRefreshing() {
        if(refreshLayout != null && refreshLayout.isRefreshing() == true) {
            refreshLayout.setRefreshing(false);
        }
    }

    public void stopRefreshingAsync() {
        refreshLayout.post(new StopRefreshTask(this));
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getPageNo() {
        return pageNo;
    }

    public int getPageCount() {
        return pageCount;
    }

    protected int getLoaderId() {
        return 0;
    }

    protected int getFooterCount() {
        return 0;
    }

    protected View createFooterView(int position) {
        return null;
    }

    protected int getHeaderCount() {
        return 0;
    }

    protected View createHeaderView(int position) {
        return null;
    }

    protected void disableRefresh() {
        refreshLayout.setEnabled(false);
    }
}
