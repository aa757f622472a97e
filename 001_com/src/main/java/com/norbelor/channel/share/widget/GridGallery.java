/*
 * Pages through adapter items along one axis, one page per viewport, with scrollOffset as the only
 * position: layoutPages attaches the pages that intersect it and recycles the rest, drags move it
 * through onScrolling, and a release hands FlingRunnable a fling to a target page. endFling rounds
 * the offset to the nearest page and reports a switch. When dataChanged is set, the next layout
 * clamps currentPage to the item count.
 */
package com.norbelor.channel.share.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Shows one adapter item (a page) per screen. Pages follow a drag, then fling or snap to the
 * nearest page; pages that leave the screen are kept in recycledViews and handed back to the
 * adapter.
 */
public class GridGallery extends ViewGroup {

    /**
     * Chooses the paging axis for size, motion and layout: true pages by width along x, false
     * pages by height along y.
     */
    boolean horizontal = true;

    /**
     * Holds views discarded with recycle; obtainPage polls one as the view to reuse in
     * adapter.getView, and passes null when the queue is empty.
     */
    final Queue<View> recycledViews = new LinkedList<View>();

    boolean dataChanged;

    int itemCount;

    Adapter adapter;

    /**
     * Attached page views keyed by index; it is cleared in detachAllViewsFromParent so it never
     * maps an index to a detached view.
     */
    private final SparseArray<View> pages = new SparseArray<View>();

    private final FlingRunnable flingRunnable;

    private GalleryDataObserver dataObserver;

    private PageChangeListener screenSwitchedListener;

    private VelocityTracker velocityTracker;

    private final int touchSlop;

    private final int minFlingVelocity;

    /**
     * Pixels scrolled from the start of page 0.
     */
    private int scrollOffset;

    private int currentPage;

    private float downMotion;

    /**
     * Axis coordinate of the previous drag step; each move scrolls by lastMotion minus the new
     * coordinate.
     */
    private float lastMotion;

    private boolean dragging;

    public GridGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        flingRunnable = new FlingRunnable(this);
    }

    public void setAdapter(GridPageAdapter adapter) {
        if (null != this.adapter && null != dataObserver) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        currentPage = 0;
        scrollOffset = 0;
        if (null == dataObserver) {
            dataObserver = new GalleryDataObserver(this);
        }
        if (null != adapter) {
            adapter.registerDataSetObserver(dataObserver);
        }
        // The observer runs once by hand, even for a null adapter, as if the data had changed.
        dataObserver.onChanged();
    }

    public void setOnScreenSwitchedListener(PageChangeListener listener) {
        screenSwitchedListener = listener;
    }

    @Override
    protected void detachAllViewsFromParent() {
        super.detachAllViewsFromParent();
        pages.clear();
    }

    /**
     * Takes the view out of the gallery; with recycle it is kept for the adapter to reuse.
     */
    void discardView(View view, boolean recycle) {
        if (view.getParent() == this) {
            removeViewInLayout(view);
        }
        if (recycle) {
            recycledViews.offer(view);
        }
    }

    private int pageSize() {
        return horizontal ? getWidth() : getHeight();
    }

    private int maxOffset() {
        // Start offset of the last page: 4 pages at 720 px give 2160. With 0 or 1 item it is 0, so
        // nothing scrolls.
        return Math.max(0, (itemCount - 1) * pageSize());
    }

    private View obtainPage(int index) {
        View page = pages.get(index);
        if (null == page) {
            // A missing page comes from the adapter, which gets a recycled view or null. Its
            // params become GridLayoutParams marked needsLayout, so it is measured before it is
            // first placed.
            page = adapter.getView(index, recycledViews.poll(), this);
            ViewGroup.LayoutParams lp = page.getLayoutParams();
            GridLayoutParams params = null == lp ? new GridLayoutParams(this, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                    : lp instanceof GridLayoutParams ? (GridLayoutParams) lp : new GridLayoutParams(this, lp);
            params.needsLayout = true;
            // The final true skips the layout request, so pages can be added during onMeasure and
            // onLayout without scheduling another pass.
            addViewInLayout(page, -1, params, true);
            pages.put(index, page);
        }
        return page;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // The cross axis wraps to the largest child unless its spec is EXACTLY; the paging axis
        // always keeps the size it is given.
        boolean wrap = MeasureSpec.EXACTLY != MeasureSpec.getMode(horizontal ? heightMeasureSpec : widthMeasureSpec);
        int childWidthSpec = horizontal ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY) : widthMeasureSpec;
        int childHeightSpec = horizontal ? heightMeasureSpec : MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        int crossSize = 0;
        if (null != adapter && itemCount > 0) {
            // The current page must be a child for its size to count; the min guards a currentPage
            // left past the end after the data shrank.
            obtainPage(Math.min(currentPage, itemCount - 1));
        }
        for (int i = 0; i < getChildCount(); ++i) {
            View child = getChildAt(i);
            child.measure(childWidthSpec, childHeightSpec);
            crossSize = Math.max(crossSize, horizontal ? child.getMeasuredHeight() : child.getMeasuredWidth());
        }
        if (wrap) {
            if (horizontal) {
                height = resolveSize(crossSize, heightMeasureSpec);
            } else {
                width = resolveSize(crossSize, widthMeasureSpec);
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Keeps the same page in view after a resize: page 2 at a new width of 1080 gives offset
        // 2160.
        scrollOffset = currentPage * (horizontal ? w : h);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (dataChanged) {
            dataChanged = false;
            // Clamps the page: currentPage 5 with 3 items becomes 2. With 0 items the min gives -1
            // and the max lifts it to 0.
            currentPage = Math.max(0, Math.min(currentPage, itemCount - 1));
            scrollOffset = currentPage * pageSize();
        }
        layoutPages(changed);
    }

    /**
     * Keeps a child for each page on screen at scrollOffset and places it there.
     */
    private void layoutPages(boolean force) {
        int size = pageSize();
        // Without items or before the view has a size there is nothing to place; this check also
        // keeps the divisions below away from zero.
        if (null == adapter || itemCount == 0 || size == 0) {
            return;
        }
        int first = scrollOffset / size;
        // First and last page in view: offset 1000 at size 720 gives pages 1 and (1000 + 719) /
        // 720 = 2; at offset 1440 both are 2.
        int last = Math.min(itemCount - 1, (scrollOffset + size - 1) / size);
        // Walks backwards because removeAt shifts the later entries; pages out of range go to the
        // recycle queue.
        for (int i = pages.size() - 1; i >= 0; --i) {
            int index = pages.keyAt(i);
            if (index < first || index > last) {
                View page = pages.valueAt(i);
                pages.removeAt(i);
                discardView(page, true);
            }
        }
        for (int index = first; index <= last; ++index) {
            View page = obtainPage(index);
            GridLayoutParams params = (GridLayoutParams) page.getLayoutParams();
            // Measures new pages, pages that requested layout, or every page when the gallery's
            // own layout changed; otherwise the earlier measurement stands.
            if (force || params.needsLayout || page.isLayoutRequested()) {
                page.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
                params.needsLayout = false;
            }
            // Page start relative to the viewport: page 2 at size 720 and offset 1000 starts at
            // 440.
            int start = index * size - scrollOffset;
            if (horizontal) {
                page.layout(start, 0, start + getWidth(), getHeight());
            } else {
                page.layout(0, start, getWidth(), start + getHeight());
            }
        }
        invalidate();
    }

    /**
     * Moves the pages by delta pixels, towards later pages when delta is positive.
     */
    void onScrolling(int delta) {
        // Clamped to 0..maxOffset, so scrolling stops at the first or last page.
        scrollOffset = Math.max(0, Math.min(maxOffset(), scrollOffset + delta));
        layoutPages(false);
    }

    /**
     * Settles on the nearest page and reports a page switch.
     */
    void endFling() {
        int size = pageSize();
        if (size == 0 || itemCount == 0) {
            return;
        }
        // Rounds to the nearest page: offset 1100 at size 720 gives (1100 + 360) / 720 = 2. The
        // old page is reported unselected before the new one is reported selected.
        int page = Math.min(itemCount - 1, (scrollOffset + size / 2) / size);
        if (page != currentPage) {
            int old = currentPage;
            currentPage = page;
            if (null != screenSwitchedListener) {
                screenSwitchedListener.onPageUnselected(old);
                screenSwitchedListener.onPageSelected(page);
            }
        }
    }

    private float motion(MotionEvent ev) {
        return horizontal ? ev.getX() : ev.getY();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downMotion = lastMotion = motion(ev);
                // A touch during a running fling stops it and takes the gesture at once, without
                // waiting for the slop.
                dragging = !flingRunnable.isFinished();
                if (dragging) {
                    flingRunnable.stop();
                }
                trackVelocity(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                trackVelocity(ev);
                if (!dragging && Math.abs(motion(ev) - downMotion) > touchSlop) {
                    dragging = true;
                    lastMotion = motion(ev);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        trackVelocity(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downMotion = lastMotion = motion(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(motion(ev) - downMotion) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    // A finger moving left or up lowers the coordinate, which gives a positive
                    // delta towards later pages.
                    onScrolling((int) (lastMotion - motion(ev)));
                    lastMotion = motion(ev);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Velocity in pixels per second. The tracker is recycled after reading, and
                // trackVelocity obtains a new one on the next event.
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = horizontal ? velocityTracker.getXVelocity() : velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                dragging = false;
                int size = Math.max(1, pageSize());
                int target = (scrollOffset + size / 2) / size;
                // A fast enough fling moves one page from currentPage in its direction, but only
                // if the drag already left that page that way; otherwise the nearest page wins.
                // For example, with size 720, currentPage 1, offset 900 and velocity -2000 past
                // the minimum, the nearest page is 1 but the target is 2.
                if (velocity <= -minFlingVelocity && scrollOffset > currentPage * size) {
                    target = currentPage + 1;
                } else if (velocity >= minFlingVelocity && scrollOffset < currentPage * size) {
                    target = currentPage - 1;
                }
                target = Math.max(0, Math.min(itemCount - 1, target));
                // The fling gets the start offset, the distance to the target page's start (2 *
                // 720 - 900 = 540 in that example) and the velocity.
                flingRunnable.fling(scrollOffset, target * size - scrollOffset, velocity);
                return true;
        }
        return true;
    }

    private void trackVelocity(MotionEvent ev) {
        if (null == velocityTracker) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
    }
}
