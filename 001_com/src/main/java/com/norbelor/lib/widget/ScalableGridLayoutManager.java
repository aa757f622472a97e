/*
 * Extends GridLayoutManager so children shrink or grow as the span count changes. The span count
 * at construction is kept as baseSize, and addView multiplies each child's stored size by baseSize
 * over the current span count. The generateLayoutParams overrides give every child
 * ScalableLayoutParams, which addView relies on when it casts. setSpanCount can ask the adapter to
 * rebind visible items so they are laid out again at the new scale.
 */
package com.norbelor.lib.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A {@link GridLayoutManager} that scales its children by the ratio of the
 * initial span count to the current one.
 */
public class ScalableGridLayoutManager extends GridLayoutManager {
  private static final String TAG = ScalableGridLayoutManager.class.getSimpleName();

  private RecyclerView recyclerView;

  private int baseSize = -1;                     //span count at construction
  private boolean notifyOnScale = false;  //whether children are refreshed when the span count changes

  public ScalableGridLayoutManager(Context context, int spanCount) {
    super(context, spanCount);
    initBaseSize();
  }

  public ScalableGridLayoutManager(Context context, int spanCount,
      int orientation, boolean reverseLayout) {
    super(context, spanCount, orientation, reverseLayout);
    initBaseSize();
  }

  public ScalableGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr,
      int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    initBaseSize();
  }

  @Override
  public RecyclerView.LayoutParams generateDefaultLayoutParams() {
    return new ScalableLayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,
        RecyclerView.LayoutParams.WRAP_CONTENT);
  }

  @Override
  public RecyclerView.LayoutParams generateLayoutParams(Context c, AttributeSet attrs) {
    return new ScalableLayoutParams(c, attrs);
  }

  @Override
  public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
    // SnappyLayoutParams go through their own constructor so the recorded original size becomes
    // the base for scaling, rather than a possibly stretched current size.
    if (lp instanceof ScalableLayoutParams) {
      return new ScalableLayoutParams((ScalableLayoutParams) lp);
    } else if (lp instanceof SnappyLayoutParams) {
      return new ScalableLayoutParams((SnappyLayoutParams) lp);
    } else {
      return new ScalableLayoutParams(lp);
    }
  }

  @Override
  public void onAttachedToWindow(RecyclerView view) {
    super.onAttachedToWindow(view);
    recyclerView = view;
  }

  @Override
  public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
    super.onDetachedFromWindow(view, recycler);
    recyclerView = null;
  }

  @Override
  public void addView(View child, int index) {
    ScalableLayoutParams lp = (ScalableLayoutParams) child.getLayoutParams();
    // Only positive fixed sizes are scaled, because WRAP_CONTENT and MATCH_PARENT are negative and
    // stay as declared.
    if (lp.scaledHeight > 0) {
      lp.height = (int) (lp.scaledHeight * getScaleFactor());
    }
    if (lp.scaledWidth > 0) {
      lp.width = (int) (lp.scaledWidth * getScaleFactor());
    }
    super.addView(child, index);
  }

  @Override
  public void setSpanCount(int spanCount) {
    if (spanCount != getSpanCount()) {
      super.setSpanCount(spanCount);
      int childCount = getChildCount();
      if (childCount > 0 && notifyOnScale) {
        // The range starts at the adapter position of the first attached child, and recyclerView
        // must be attached when notifyOnScale is on and children exist.
        recyclerView.getAdapter().notifyItemRangeChanged(
            recyclerView.getChildAdapterPosition(getChildAt(0)), childCount * 2);
      }
    }
  }


  protected float getScaleFactor() {
    // For example, base 2 and current 4 spans give 0.5, so a stored width of 400 lays out at 200.
    return (float) baseSize / getSpanCount();
  }

  private void initBaseSize() {
    baseSize = getSpanCount();
  }
}
