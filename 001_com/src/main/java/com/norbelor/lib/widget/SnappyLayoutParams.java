/*
 * RecyclerView layout params that remember the width and height given at creation.
 * AbsSnappyLinearLayoutManager restores these after stretching a child, and ScalableLayoutParams
 * can take them as its base size.
 */
package com.norbelor.lib.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * LayoutParams with additional fields
 * required by base {@link AbsSnappyLinearLayoutManager}
 *
 */
public class SnappyLayoutParams extends RecyclerView.LayoutParams {

    // our orig sizes
    int originalHeight = 0;
    /**
     * Both fields are set in each constructor from the freshly initialised width and height, and
     * later edits to width and height leave them untouched.
     */
    int originalWidth = 0;

    public SnappyLayoutParams(int width, int height) {
        super(width, height);

        originalHeight = height;
        originalWidth = width;
    }

    public SnappyLayoutParams(Context context, AttributeSet attrs) {
        super(context, attrs);

        originalHeight = height;
        originalWidth = width;
    }

    public SnappyLayoutParams(RecyclerView.LayoutParams source) {
        super(source);

        originalHeight = height;
        originalWidth = width;
    }

    public int getOriginalHeight() {
        return originalHeight;
    }

    public int getOriginalWidth() {
        return originalWidth;
    }
}
