/*
 * Row of dot images marking the current page. setPageCount rebuilds the dots only when the count
 * differs from the current child count, and setSelected swaps the images of the previous and new
 * dots. The reverse flag inverts which drawable marks the selected dot and which marks the others.
 */
package com.norbelor.channel.share.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norbelor.channel.share.ShareDrawable;

public final class ScrollIndicator extends LinearLayout {
    private ImageView[] dots;
    /**
     * -1 means no dot is selected; it is reset whenever the dots are rebuilt.
     */
    private int selectedIndex = -1;
    private boolean reverse = false;

	public ScrollIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ScrollIndicator(Context context) {
		this(context, null);
	}

    public void setPageCount(int count) {
        if (count != getChildCount()) {
            removeAllViews();

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            dots = new ImageView[count];
            // Two density-independent pixels, rounded: density 1.5 gives 3.5, which the cast
            // truncates to 3 px of side padding.
            int margin = (int) (getContext().getResources().getDisplayMetrics().density * 2 + .5f);
            for (int i = 0; i < count; ++i) {
                ImageView dot = new ImageView(getContext());
                dots[i] = dot;
                dot.setImageResource(reverse ? ShareDrawable.hola_game_share_ic_dot_selected : ShareDrawable.hola_game_share_ic_dot);
                dot.setPadding(margin, 0, margin, 0);

                addView(dot, lp);
            }

            selectedIndex = -1;
        }
    }

    /**
     * Only affects dots drawn afterwards; existing dots keep their images until they are rebuilt
     * or reselected.
     */
    public void setReverse(boolean reverse) {
        this.reverse = reverse;
    }

    public void setSelected(int index) {
        // Ignores repeats, negative or out-of-range indexes, and calls made before setPageCount
        // has created the dots.
        if (index != selectedIndex && index >= 0 && null != dots && index < dots.length) {
            if (-1 != selectedIndex) {
                try {
                    dots[selectedIndex].setImageResource(reverse ? ShareDrawable.hola_game_share_ic_dot_selected : ShareDrawable.hola_game_share_ic_dot);
                } catch (Throwable e) {
                    
                }
            }

            try {
                dots[index].setImageResource(reverse ? ShareDrawable.hola_game_share_ic_dot : ShareDrawable.hola_game_share_ic_dot_selected);
            } catch (Throwable e) {
                
            }

            selectedIndex = index;
        }
    }
}
