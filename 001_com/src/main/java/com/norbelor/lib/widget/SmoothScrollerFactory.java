/*
 * Supplies a fresh SmoothScroller each time AbsSnappyLinearLayoutManager starts a snap scroll.
 */
package com.norbelor.lib.widget;

import android.support.v7.widget.RecyclerView;

public interface SmoothScrollerFactory {
    RecyclerView.SmoothScroller createSmoothScroller();
}
