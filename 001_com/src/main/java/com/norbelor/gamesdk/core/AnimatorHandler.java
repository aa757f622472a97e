/*
 * Runs ProgressAnimator's frame loop on the looper it is given, driven by four message codes. Code
 * 1 starts, code 2 advances one frame and re-posts itself every frameDelay ms, code 3 reports
 * completion and code 4 stops. All state lives in the animator's package-visible fields, which
 * this handler reads and writes directly.
 */
package com.norbelor.gamesdk.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class AnimatorHandler extends Handler {

    final ProgressAnimator animator;

    AnimatorHandler(ProgressAnimator animator, Looper looper) {
        super(looper);
        this.animator = animator;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // animation start
                animator.running = true;
                if (animator.callback != null) {
                    animator.callback.onStart();
                    // Frames are scheduled only when a callback is set; without one, the animation
                    // marks itself running but never advances.
                    animator.handler.sendEmptyMessageDelayed(2, animator.frameDelay);
                }
                break;
            case 2:
                // update progress
                if (animator.callback != null) {
                    // Once stop() has cleared running, the next frame reports the paused value and
                    // ends the chain by not re-posting.
                    if (!animator.running) {
                        animator.callback.onPause(animator.currentValue);
                        break;
                    }
                    // Clamps any float overshoot, emits the final value and schedules message 3
                    // one frame later.
                    if (animator.currentValue >= animator.endValue) {
                        // animation complete
                        animator.currentValue = animator.endValue;
                        animator.handler.sendEmptyMessageDelayed(3, animator.frameDelay);
                        animator.callback.onProgress(animator.currentValue);
                        break;
                    }
                    // continue animation
                    animator.handler.sendEmptyMessageDelayed(2, animator.frameDelay);
                    animator.callback.onProgress(animator.currentValue);
                    if (animator.reverse) {
                        // ease-out curve over the remaining frames
                        float trigonometricIndex = 1;
                        // Ease-out: fraction = 1 - (remaining/total)^8, computed before remaining
                        // is decremented. With 66 frames, the first update gives 0 and the second
                        // gives 1 - (65/66)^8 ≈ 0.11. At remaining 0 it is exactly 1, so
                        // currentValue lands on endValue.
                        double trigonometricBase = 1.0 - (double) (animator.totalFrames-animator.remainingFrames)/animator.totalFrames;
                        trigonometricIndex -= Math.pow(trigonometricBase, 8);
                        animator.remainingFrames --;
                        animator.currentValue = animator.startValue + (animator.endValue - animator.startValue) * trigonometricIndex;
                    } else {
                        // Linear mode adds the precomputed step; float rounding can need one extra
                        // frame before the end check passes.
                        animator.currentValue += animator.stepValue;
                    }
                }
                break;
            case 3:
                // animation complete
                if (animator.callback != null) {
                    animator.callback.onComplete();
                }
                break;
            case 4:
                // animation stop
                animator.running = false;
                break;
        }
    }
}
