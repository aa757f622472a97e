/*
 * Caches a page layout's first countPerPage children as TextView cells and passes each one to the
 * adapter's onItemBound. It hides any further children with GONE and stores itself as the layout's
 * tag for reuse.
 */
package com.norbelor.channel.share.widget;

import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

class PageHolder {

    GridLayout pageLayout;

    TextView[] cells;

    private int countPerPage;

    public PageHolder(GridPageAdapter adapter, GridLayout pageLayout, int countPerPage) {
        this.pageLayout = pageLayout;
        this.countPerPage = countPerPage;

        cells = new TextView[this.countPerPage];
        for (int i = 0; i < this.countPerPage; ++i) {
            // The layout needs at least countPerPage children, and each of them must be a TextView
            // for this cast.
            cells[i] = (TextView) this.pageLayout.getChildAt(i);
            adapter.onItemBound(cells[i]);
        }

        for (int i = this.countPerPage; i < this.pageLayout.getChildCount(); ++i) {
            this.pageLayout.getChildAt(i).setVisibility(View.GONE);
        }

        this.pageLayout.setTag(this);
    }
}
