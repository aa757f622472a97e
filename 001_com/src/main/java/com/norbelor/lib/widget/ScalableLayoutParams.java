/*
 * Grid layout params that keep a base width and height alongside the live ones, so
 * ScalableGridLayoutManager can recompute the live size from the base at any scale.
 */
package com.norbelor.lib.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * LayoutParams with additional fields used by ScalableGridLayoutManager
 *
 */
public class ScalableLayoutParams extends GridLayoutManager.LayoutParams {

    /**
     * Base sizes are copied from width and height in each constructor. addView multiplies them but
     * leaves them unchanged, so rescaling never compounds.
     */
    int scaledHeight = 0;
    int scaledWidth = 0;

    public ScalableLayoutParams(int width, int height) {
        super(width, height);
        this.scaledHeight = height;
        this.scaledWidth = width;
    }

    public ScalableLayoutParams(Context c, AttributeSet attrs) {
        super(c, attrs);
        this.scaledHeight = height;
        this.scaledWidth = width;
    }

    public ScalableLayoutParams(RecyclerView.LayoutParams source) {
        super(source);
        this.scaledHeight = height;
        this.scaledWidth = width;
    }

    public ScalableLayoutParams(ViewGroup.LayoutParams source) {
        super(source);
        this.scaledHeight = height;
        this.scaledWidth = width;
    }

    public ScalableLayoutParams(SnappyLayoutParams source) {
        super(source);
        // Takes the Snappy original size as both base and live size, discarding any stretch
        // applied to the source.
        this.scaledHeight = this.height = source.getOriginalHeight();
        this.scaledWidth = this.width = source.getOriginalWidth();
    }

    public int getScaledHeight() {
        return scaledHeight;
    }

    public int getScaledWidth() {
        return scaledWidth;
    }
}
