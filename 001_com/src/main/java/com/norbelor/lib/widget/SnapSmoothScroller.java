/*
 * Smooth scroller whose speed and final alignment follow the settings of the
 * AbsSnappyLinearLayoutManager reached through its factory, so each snap lines an item up
 * according to snapPreference.
 */
package com.norbelor.lib.widget;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearSmoothScroller;
import android.util.DisplayMetrics;

/*package*/ class SnapSmoothScroller extends LinearSmoothScroller {
    final SmoothScrollerFactoryImpl factory;

    SnapSmoothScroller(SmoothScrollerFactoryImpl factory, Context context) {
        super(context);
        this.factory = factory;
    }

    @Override
    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        // LinearSmoothScroller's constructor asks for the speed before factory is set; its own
        // 25 ms per inch is the manager's default.
        if (factory == null) {
            return super.calculateSpeedPerPixel(displayMetrics);
        }
        // The result is in milliseconds per pixel: 25 per inch at 480 dpi gives about 0.052.
        final float speedPerPixel = factory.manager.speedPerInch / displayMetrics.densityDpi;
        // this is the relative version of scroll, based on the scroll velocity
        if (factory.manager.useRelativeSnap) {
            float scrollVelocity = Math.abs(factory.manager.scrollVelocity);
            // Pixels per second become dp per millisecond, and the inverse is time per dp. The
            // minimum keeps the faster of the two speeds. A zero velocity gives infinity, so the
            // base speed wins.
            scrollVelocity /= (1000f /* milli-seconds */ * displayMetrics.density);
            scrollVelocity = 1f / scrollVelocity;
            return Math.min(scrollVelocity, speedPerPixel);
        }

        return speedPerPixel;
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        return factory.manager.computeScrollVectorForPosition(targetPosition);
    }

    @Override
    public int calculateDtToFit(int viewStart, int viewEnd,
                                int boxStart, int boxEnd, int snapPreference) {
        // Alignment follows the manager's snapPreference field rather than the parameter. In the
        // center case, box 0..1000 and view 100..300 give 500 - 200 = 300, a shift of 300 pixels.
        switch (factory.manager.snapPreference) {
            case 1: // first
                return (boxStart - viewStart);
            case 2: // last
                return (boxEnd - viewEnd);
            case 3: // center
                return (boxStart + (boxEnd - boxStart) / 2)
                    - (viewStart + (viewEnd - viewStart) / 2);
            case 0: // any
                // find reasonable of the two above
                int dtStart = boxStart - viewStart;
                // Mode 0 moves only as far as needed to bring the view inside the box, and returns
                // 0 if it already fits.
                if (dtStart > 0) {
                    return dtStart;
                }

                int dtEnd = boxEnd - viewEnd;
                if (dtEnd < 0) {
                    return dtEnd;
                }

                return 0;
        }

        throw new IllegalArgumentException("snap preference should be one of the"
            + " constants defined in SnapperLinearLayoutManager, starting with SNAP_");
    }
}
