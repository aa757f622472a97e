/*
 * Creates SnapSmoothScroller instances tied back to one manager, so each scroller reads that
 * manager's speed, velocity and snap settings live.
 */
package com.norbelor.lib.widget;

import android.support.v7.widget.RecyclerView;

class SmoothScrollerFactoryImpl implements SmoothScrollerFactory {
    final AbsSnappyLinearLayoutManager manager;

    SmoothScrollerFactoryImpl(AbsSnappyLinearLayoutManager manager) {
        this.manager = manager;
    }

    @Override
    public RecyclerView.SmoothScroller createSmoothScroller() {
        return new SnapSmoothScroller(this, manager.context);
    }
}
