/*
 * Layout params that also remember the owning GridGallery; the three constructors match the
 * ViewGroup.LayoutParams ones (explicit size, XML attributes, copy of other params).
 */
package com.norbelor.channel.share.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

class GridLayoutParams extends ViewGroup.LayoutParams {

    /**
     * Per-child flag that is false on every newly created instance.
     */
    boolean needsLayout = false;

    final GridGallery owner;

    public GridLayoutParams(GridGallery owner, int w, int h) {
        super(w, h);

        this.owner = owner;
    }

    public GridLayoutParams(GridGallery owner, Context c, AttributeSet attrs) {
        super(c, attrs);

        this.owner = owner;
    }

    public GridLayoutParams(GridGallery owner, ViewGroup.LayoutParams source) {
        super(source);

        this.owner = owner;
    }

}
