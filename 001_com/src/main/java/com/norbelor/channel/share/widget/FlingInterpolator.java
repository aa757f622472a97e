/*
 * Quintic ease-out curve for flings: motion starts fast and slows to a stop at the end.
 */
package com.norbelor.channel.share.widget;

import android.view.animation.Interpolator;

class FlingInterpolator implements Interpolator {

    final FlingRunnable fling;

    final GridGallery gallery;

    FlingInterpolator(final FlingRunnable fling, final GridGallery gallery) {
        this.fling = fling;
        this.gallery = gallery;
    }

    @Override
    public float getInterpolation(float input) {
        // Computes (input - 1)^5 + 1, so input 0 gives 0, input 0.5 gives 0.96875 and input 1
        // gives 1.
        return (input -= 1) * input * input * input * input + 1;
    }
}
