package com.norbelor.gamesdk.widget;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Moves a tip vertically by the view's height: the incoming text (isTop) slides in from above or
 * below, the outgoing one slides out the other way.
 */
class VerticalScrollAnimation extends Animation {

    final View view;
    final boolean isTop;
    final boolean scrollDown;

    VerticalScrollAnimation(View view, boolean isTop, boolean scrollDown) {
        this.view = view;
        this.isTop = isTop;
        this.scrollDown = scrollDown;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        float height = view.getHeight();
        float dy;
        if (isTop) {
            dy = (scrollDown ? -height : height) * (1 - interpolatedTime);
        } else {
            dy = (scrollDown ? height : -height) * interpolatedTime;
        }
        t.getMatrix().setTranslate(0, dy);
    }
}
