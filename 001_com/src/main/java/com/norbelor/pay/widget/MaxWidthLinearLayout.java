package com.norbelor.pay.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.norbelor.pay.ResourceIds;

public class MaxWidthLinearLayout extends LinearLayout {
    private static final String TAG = "PaySDK." + MaxWidthLinearLayout.class.getSimpleName();
    private int maxWidth;

    public MaxWidthLinearLayout(Context context) {
        this(context, null);
    }

    public MaxWidthLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = null;
        try {
            a = context.obtainStyledAttributes(attrs, ResourceIds.MaxWidthView);
            maxWidth = a.getDimensionPixelSize(ResourceIds.MaxWidthView_maxWidth, 0);
        } catch (Throwable e) {
        } finally {
            if (a != null) {
                a.recycle();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int widthSpec = maxWidth > 0 && maxWidth < w ?
                MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.getMode(widthMeasureSpec))
                : widthMeasureSpec;
        super.onMeasure(widthSpec, heightMeasureSpec);
    }

    public void setMaxWidth(int maxWidth) {
        if (maxWidth != this.maxWidth) {
            this.maxWidth = maxWidth;
            requestLayout();
        }
    }

}
