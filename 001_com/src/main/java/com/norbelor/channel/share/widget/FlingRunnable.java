package com.norbelor.channel.share.widget;

import android.os.Build;
import android.widget.Scroller;

/**
 * Responsible for fling behavior. Use {@link #fling(int, int, float)} to
 * initiate a fling. Each frame of the fling is handled in {@link #run()}. A
 * FlingRunnable will keep re-posting itself until the fling is done.
 */
class FlingRunnable implements Runnable {

    final GridGallery gallery;

    /**
     * Tracks the decay of a fling scroll
     */
    private Scroller scroller;

    /**
     * Position reported by the Scroller on the previous step
     */
    private int lastPosition;
    
    public FlingRunnable(final GridGallery gallery) {
        this.gallery = gallery;

        scroller = new Scroller(gallery.getContext(), new FlingInterpolator(this, gallery));
    }

    /**
     * Start the fling from a given position over a given distance.
     *
     * @param movePosition The initial position of the fling
     * @param distance The distance to scroll
     * @param vel The velocity that determines the duration of the fling
     */
    public void fling(int movePosition, int distance, float vel) {
        // Cancels any running fling and any pending frame, so two flings never drive the gallery
        // at once.
        scroller.abortAnimation();

        gallery.removeCallbacks(this);

        // A zero distance ends the fling at once and posts no frame.
        if (0 == distance) {
            gallery.endFling();
            return;
        }

        lastPosition = movePosition;

        // Capped at 500 ms, and zero velocity also uses 500. For example, width 1080 and velocity
        // 8000 give 2160000 / 8000 = 270 ms.
        int duration = Math.min(500, 0 == vel ? 500 : (int)(gallery.getWidth() * 2000 / Math.abs(vel)));
        if (gallery.horizontal) {
            scroller.startScroll(movePosition, 0, distance, 0, duration);
        } else {
            scroller.startScroll(0, movePosition, 0, distance, duration);
        }

        postStep();
    }

    /**
     * Stops the fling.
     */
    public void stop() {
        // Ends the fling on the gallery even when none is running.
        scroller.abortAnimation();
        gallery.endFling();

        gallery.removeCallbacks(this);
    }

    public boolean isFinished() {
        return scroller.isFinished();
    }

    @Override
    public void run() {
        if (scroller.computeScrollOffset()) {
            int position = gallery.horizontal ? scroller.getCurrX() : scroller.getCurrY();
            // The Scroller gives absolute positions, so only the change since the previous frame
            // is passed to the gallery.
            int delta = position - lastPosition;
            lastPosition = position;

            gallery.onScrolling(delta);

            postStep();
        } else {
            gallery.endFling();
        }
    }

    private void postStep() {
        // postOnAnimation needs API 16. Older versions post to the next turn of the message loop
        // instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            gallery.post(this);
        } else {
            gallery.postOnAnimation(this);
        }
    }
}
