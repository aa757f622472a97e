/*
 * Extends LinearLayoutManager so that a list glides to a chosen item once a user scroll comes to
 * rest. onScrollStateChanged records the position at the start of a drag and, on idle, calls
 * maybeSnap. maybeSnap picks a target with findSnapPosition according to snapPreference, fires the
 * onPreSnap and onPostSnap hooks, and starts a scroller from the factory. The snapPending flag,
 * prevPosition and currentPosition tie these calls together, so each idle state triggers at most
 * one snap until the next drag. Child params are swapped for SnappyLayoutParams so children can be
 * stretched to the layout or restored to their declared size.
 */
package com.norbelor.lib.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.norbelor.lib.loading.ViewHelper;

/**
 * A {@link LinearLayoutManager} that snaps to an item once scrolling stops.
 */
public abstract class AbsSnappyLinearLayoutManager extends LinearLayoutManager {
    protected static final String TAG = SnappyLinearLayoutManager.class.getSimpleName();

    boolean useRelativeSnap;        // whether the snap position follows the scroll velocity
    /**
     * Both fields are read by findSnapPosition and SnapSmoothScroller. The sign of scrollVelocity
     * picks a direction through ViewHelper.directionOf, and its magnitude can speed up the scroll.
     */
    float scrollVelocity;                   //  velocity of snapTo event.
    private RecyclerView recyclerView = null;
    private RecyclerView.SmoothScroller smoothScroller = null;
    private SmoothScrollerFactory smoothScrollerFactory =
        new SmoothScrollerFactoryImpl(this);

    float speedPerInch = 25f;         // scroll speed effected by this value,
    // also affected by screen density
    private boolean matchParentSize = false; //whether children are sized to fill the layout
    int snapPreference = 3;           // 0 any, 1 first, 2 last, 3 center

    /**
     * Set when a snap starts and cleared only when a new drag begins, so later idle notifications
     * in the same gesture do not snap again.
     */
    private volatile boolean snapPending = false;
    /**
     * Holds the adapter position when the current drag began, or -1 between gestures.
     */
    private int prevPosition = -1;
    /**
     * Holds the last position requested by scrollToPosition or a snap, set as soon as the scroll
     * starts rather than when it ends.
     */
    private int currentPosition = 0;
    Context context;

    public AbsSnappyLinearLayoutManager(Context context, int orientation,
                                        boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        this.context = context;
    }

    public AbsSnappyLinearLayoutManager(Context context, AttributeSet attrs,
                                        int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
    }

    public AbsSnappyLinearLayoutManager(Context context) {
        this(context, null, 0, 0);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new SnappyLayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,
            RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(Context c, AttributeSet attrs) {
        return new SnappyLayoutParams(c, attrs);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        // Wraps the converted params so the declared width and height are captured as
        // SnappyLayoutParams originals.
        return new SnappyLayoutParams(super.generateLayoutParams(lp));
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // findSnapView, getSnapPosition and findSnapPosition rely on this reference, which exists
        // only between attach and detach.
        recyclerView = view;
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        recyclerView = null;
    }

    @Override
    public void addView(View child, int index) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
        // With matchParentSize, the child fills the layout along the scroll axis. The cross-axis
        // size is replaced only when it is a positive fixed size, so WRAP_CONTENT and MATCH_PARENT
        // stay as declared.
        if (matchParentSize) {
            if (canScrollHorizontally()) {
                lp.width = getWidth();
                if (lp.height > 0) {
                    lp.height = getHeight();
                }
            } else {
                lp.height = getHeight();
                if (lp.width > 0) {
                    lp.width = getWidth();
                }
            }
        } else if (lp instanceof SnappyLayoutParams) {
            // Otherwise the size recorded at creation is restored, undoing an earlier stretch of a
            // recycled child. ScalableLayoutParams get their stored base size instead.
            lp.width = ((SnappyLayoutParams) lp).originalWidth;
            lp.height = ((SnappyLayoutParams) lp).originalHeight;
        } else if (lp instanceof ScalableLayoutParams) {
            lp.width = ((ScalableLayoutParams) lp).getScaledWidth();
            lp.height = ((ScalableLayoutParams) lp).getScaledHeight();
        }

        super.addView(child, index);
    }

    @Override
    public void onScrollStateChanged(int state) {
        if (state == RecyclerView.SCROLL_STATE_DRAGGING) {
            snapPending = false;
            // Remembers where the gesture started, so the snap hooks receive a from position.
            prevPosition = currentPosition;
        } else if (state == RecyclerView.SCROLL_STATE_SETTLING) {
            // Do nothing
        } else if (state == RecyclerView.SCROLL_STATE_IDLE && !snapPending) {
            // SETTLING is ignored, so only the final idle state decides the snap target.
            maybeSnap();
        }
    }

    @Override
    public void scrollToPosition(int position) {
        super.scrollToPosition(position);
        currentPosition = position;
    }

    /**
     * Finds the child view under the center of the RecyclerView.
     */
    public View findSnapView() {
        if (recyclerView == null) {
            return null;
        }

        int centerX = recyclerView.getWidth() / 2;
        int centerY = recyclerView.getHeight() / 2;

        return recyclerView.findChildViewUnder(centerX, centerY);
    }

    /**
     * Returns the adapter position of the selected snap child view, or -1 if
     * not bound to the RecyclerView
     */
    public int getSnapPosition() {
        View view = findSnapView();
        return (recyclerView == null || view == null)
            ? -1
            : recyclerView.getChildAdapterPosition(view);
    }

    /**
     * Snap to (scroll) to the specified position
     */
    public void smoothSnapToPosition(int position) {
        // Clamps into the adapter range: with 10 items, 12 becomes 9 and -3 becomes 0, and with no
        // items the result is -1.
        position = clampPosition(position, getItemCount());

        // && binds tighter than ||. The method returns when a previous snap scroller is still
        // heading to another position, or when any smooth scroll is running.
        if ((smoothScroller != null)
            && smoothScroller.isRunning()
            && smoothScroller.getTargetPosition() != position
            || isSmoothScrolling()) {
            return; // a scroll is already in progress
        }

        if (smoothScrollerFactory == null) {
            if (recyclerView != null) {
                smoothScrollToPosition(recyclerView, new RecyclerView.State(), position);
                currentPosition = position;
            }
        } else {
            smoothScroller = smoothScrollerFactory.createSmoothScroller();
            smoothScroller.setTargetPosition(position);

            // Perform the actual scroll
            startSmoothScroll(smoothScroller);
            currentPosition = position;
        }
    }

    // callbacks
    protected void onPreSnap(int from, int to) {}

    protected void onPostSnap(int from, int to) {}

    protected void maybeSnap() {
        // A snap already started for this gesture, or any smooth scroll in flight, means no new
        // target is computed.
        if (snapPending || (smoothScroller != null && smoothScroller.isRunning())
            || isSmoothScrolling()) {
            // ignore, already snapping
            return;
        }

        snapPending = true;

        // fill in prevPosition if missing
        verifyPrevPosition();

        // find snap pos
        int snapPos = findSnapPosition();

        // notify listeners
        if (snapPos >= 0) {
            // -1 from findSnapPosition means no snap, so neither the hooks nor a scroll happen.
            notifySnapChanged(prevPosition, snapPos);
        }

        prevPosition = -1;
    }

    protected final void verifyPrevPosition() {
        // When no drag start was recorded, currentPosition stands in as the from position.
        if (prevPosition < 0) {
            // hmm, something is not very right here
            Log.e(TAG, "verifyPrevPos: " + prevPosition);
            prevPosition = currentPosition;
        }
    }

    protected void notifySnapChanged(int from, int to) {
        // Hooks fire only for a real move from a known position. With from 4 and to 4 no hooks
        // run, but the snap below still scrolls item 4 back into alignment.
        if (to != from && from > -1) {
            onPreSnap(from, to);
        }

        // snap to the selected position
        if (from > -1) {
            smoothSnapToPosition(to);
        }

        if (to != from && from > -1) {
            onPostSnap(from, to);
        }
    }

    private int findSnapPosition() {
        int snapPos = -1;
        switch (snapPreference) {
            case 1: // snap to first
                // When the last adapter item is fully visible, the case breaks with snapPos still
                // -1, so nothing snaps. This line needs recyclerView attached with an adapter.
                if (findLastCompletelyVisibleItemPosition()
                    == recyclerView.getAdapter().getItemCount() - 1) {
                    break; // last item
                }

                // in case of having item in view which is neither last nor first
                int firstPos = findFirstVisibleItemPosition();
                int firstComplPos = findFirstCompletelyVisibleItemPosition();
                // Only when the first visible item is cut off is there a choice between it and the
                // next, fully visible item.
                if (firstPos < firstComplPos) {
                    View firstView = findViewByPosition(firstComplPos);
                    if (firstView != null) {
                        if (!useRelativeSnap) {
                            int left = (int) firstView.getX();
                            // Picks the fully visible item when its left edge is less than half
                            // its width from the start. Width 200 and x 80 give 80 < 100, so
                            // firstComplPos wins.
                            if (left < (firstView.getMeasuredWidth() >> 1)) {
                                firstPos = firstComplPos;
                            }
                        } else {
                            if (canScrollHorizontally()) {
                                // In relative mode the direction decides: 1 moves on to the fully
                                // visible item, and any other value keeps the partly hidden one.
                                if (ViewHelper.directionOf(scrollVelocity) == 1) {
                                    firstPos = firstComplPos;
                                }
                            } else {
                                // is vertical layout
                                // simply scroll to next item
                                firstPos = -1;
                            }
                        }
                    }
                }

                snapPos = firstPos;
                break;
            case 2: // snap to last
                if (findFirstCompletelyVisibleItemPosition() == 0) {
                    break; // first item
                }

                int lastPos = findLastVisibleItemPosition();
                int lastComplPos = findLastCompletelyVisibleItemPosition();
                if (lastPos > lastComplPos) {
                    View lastView = findViewByPosition(lastComplPos);
                    if (lastView != null) {
                        if (!useRelativeSnap) {
                            int left = (int) lastView.getX(),
                                width = lastView.getMeasuredWidth();
                            // Compares the gap right of the last fully visible item with half its
                            // width. List width 1080, x 800 and width 200 leave a gap of 80, and
                            // 80 < 100, so lastComplPos wins.
                            if ((recyclerView.getMeasuredWidth() - left - width)
                                < (width >> 1)) {
                                lastPos = lastComplPos;
                            }
                        } else {
                            if (canScrollHorizontally()) {
                                if (ViewHelper.directionOf(scrollVelocity) != 1) {
                                    lastPos = lastComplPos;
                                }
                            } else {
                                // is vertical layout
                                // simply scroll to next item
                                lastPos = -1;
                            }
                        }
                    }
                }
                snapPos = lastPos;
                break;
            case 3: // snap to center
                // Center mode uses the child under the middle of the RecyclerView. snapPreference
                // 0 or any other value falls through with -1.
                snapPos = getSnapPosition();
                break;
        }

        return snapPos;
    }

    private int clampPosition(int position, int total) {
        return position < 0 ? 0 : (position >= total) ? (total - 1) : position;
    }
}
