/*
 * Concrete form of AbsSnappyLinearLayoutManager that adds no behavior. Its three constructors pass
 * straight through, and the Context-only one reaches the attribute constructor with null
 * attributes and zero styles.
 */
package com.norbelor.lib.widget;

import android.content.Context;
import android.util.AttributeSet;

public class SnappyLinearLayoutManager extends AbsSnappyLinearLayoutManager {

    public SnappyLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr,
                                     int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public SnappyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public SnappyLinearLayoutManager(Context context) {
        super(context);
    }

}
