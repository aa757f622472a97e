/*
 * TextSwitcher whose two child TextViews come from its own makeView, and whose text changes play a
 * pair of VerticalScrollAnimation instances. The in and out animations are built once in the
 * constructor and kept in fields, so resetAnimations can restore them if other code swaps them
 * out.
 */
package com.norbelor.gamesdk.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

public class AutoVerticalScrollTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {

    private VerticalScrollAnimation inAnimation;
    private VerticalScrollAnimation outAnimation;
    private Context context;

    public AutoVerticalScrollTextView(Context context) {
        this(context, null);
    }

    public AutoVerticalScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // context must be set before initAnimations, because setFactory calls makeView right away
        // and makeView builds its TextViews from this field.
        this.context = context;
        initAnimations();
    }

    private void initAnimations() {
        setFactory(this);
        inAnimation = createAnimation(true, true);
        outAnimation = createAnimation(false, true);
        setInAnimation(inAnimation);
        setOutAnimation(outAnimation);
    }

    @SuppressWarnings("SameParameterValue")
    private VerticalScrollAnimation createAnimation(boolean isTop, boolean isScrollDown) {
        VerticalScrollAnimation animation = new VerticalScrollAnimation(this, isTop, isScrollDown);
        // Each animation runs for 1200 ms, speeds up as it goes, and does not keep its final state
        // after it ends.
        animation.setDuration(1200);
        animation.setFillAfter(false);
        animation.setInterpolator(new AccelerateInterpolator());
        return animation;
    }

    @Override
    public View makeView() {
        // Each view is single-line, centered, 14sp and opaque white, and cuts long text with an
        // ellipsis at the end.
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(14);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextColor(0xffffffff);
        return textView;
    }

    /**
     * Restores this view's own scroll animations only when the current ones differ, so calling it
     * before every text change is cheap.
     */
    public void resetAnimations() {
        if (getInAnimation() != inAnimation) {
            setInAnimation(inAnimation);
        }
        if (getOutAnimation() != outAnimation) {
            setOutAnimation(outAnimation);
        }
    }
}
