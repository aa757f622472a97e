package com.norbelor.pay.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import com.norbelor.pay.ResourceIds;

public class DrawableSizableTextView extends TextView {
    private int drawableWidth;
    private int drawableHeight;

    public DrawableSizableTextView(Context context) {
        this(context, null);
    }

    public DrawableSizableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawableSizableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DrawableSizableTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs, defStyleAttr);
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray a = null;
        try {
            a = context.obtainStyledAttributes(attrs, ResourceIds.DrawableSizableTextView);
            drawableWidth = a.getDimensionPixelSize(ResourceIds.DrawableSizableTextView_drawableWidth, -1);
            drawableHeight = a.getDimensionPixelSize(ResourceIds.DrawableSizableTextView_drawableHeight, -1);
        } catch (Throwable e) {
        } finally {
            if (a != null) {
                a.recycle();
            }
        }

        scaleCompoundDrawables();
    }

    // Shrinks the compound drawables to the configured maximum width/height, keeping their aspect ratio.
    private void scaleCompoundDrawables() {
        final Drawable[] drawables = getCompoundDrawables();
        if (drawableWidth <= 0 && drawableHeight <= 0) {
            return;
        }

        int modifyCount = 0;
        for (Drawable d : drawables) {
            if (d == null) continue;

            final Rect bounds = d.getBounds();
            final float ar = (float)bounds.height() / bounds.width();
            float w = bounds.width();
            float h = bounds.height();
            if (drawableWidth > 0 && w > drawableWidth) {
                w = drawableWidth;
                h = drawableWidth * ar;
                bounds.right = bounds.left + drawableWidth;
                bounds.bottom = bounds.top + Math.round(h);
                ++modifyCount;
            }
            if (drawableHeight > 0 && h > drawableHeight) {
                w = drawableHeight / ar;
                bounds.right = bounds.left + Math.round(w);
                bounds.bottom = bounds.top + drawableHeight;
                ++modifyCount;
            }
            d.setBounds(bounds);
        }

        if (modifyCount > 0) {
            setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
        }
    }
}
