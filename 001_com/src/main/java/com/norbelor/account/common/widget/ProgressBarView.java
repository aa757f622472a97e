/*
 * Draws a looping pulse on a filled circle. Over a disc of radius maxRadius, a white disc grows
 * from the centre, and once it is half size a coloured disc grows twice as fast over it; then both
 * drop back to zero and the cycle starts again. onLayout stores the size, and onDraw paints the
 * current radii and posts run() to the handler after frameDelay milliseconds. run() moves the
 * radii on and calls invalidate(), which brings on the next onDraw, so the radius fields are the
 * state the two share.
 */
package com.norbelor.account.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

public class ProgressBarView extends View implements Runnable {
    private Paint circlePaint;
    private Paint whitePaint;
    int innerRadius = 0;
    int outerRadius = 0;
    /**
     * Stays 0 until a layout reports a change, so until then run() resets both radii on every
     * step.
     */
    int maxRadius;
    int width = 0;
    int height = 0;
    final int frameDelay = 12;

    Handler handler = new Handler();

    public ProgressBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(0xffdc5753);
        circlePaint.setAntiAlias(true);

        whitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        whitePaint.setStyle(Paint.Style.FILL);
        whitePaint.setColor(Color.WHITE);
        circlePaint.setAntiAlias(true);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            width = getWidth();
            height = getHeight();
            maxRadius = Math.min(width, height) / 2;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The centre is the middle of the view, and maxRadius is half the shorter side. For
        // example, width 200 and height 200 give a centre at (100, 100) and radius 100.
        canvas.drawCircle(width / 2, height / 2, maxRadius, circlePaint);
        if (innerRadius > 0) {
            canvas.drawCircle(width / 2, height / 2, innerRadius, whitePaint);
        }
        if (outerRadius > 0) {
            canvas.drawCircle(width / 2, height / 2, outerRadius, circlePaint);
        }
        super.onDraw(canvas);
        handler.postDelayed(this, frameDelay);
    }

    @Override
    public void run() {
        // Each step adds 1 to the white radius and, from half of maxRadius on, 2 to the coloured
        // one. With maxRadius 100 the coloured disc reaches 100 at step 99 and the white one at
        // step 100, so both reset after 100 steps.
        ++innerRadius;

        if (innerRadius >= maxRadius / 2) {
            outerRadius = outerRadius + 2;
        }

        if (innerRadius > maxRadius) {
            innerRadius = maxRadius;
        }
        if (outerRadius > maxRadius) {
            outerRadius = maxRadius;
        }
        // Restart the animation
        if (outerRadius == maxRadius && innerRadius == maxRadius) {
            outerRadius = 0;
            innerRadius = 0;
        }
        invalidate();
    }
}
