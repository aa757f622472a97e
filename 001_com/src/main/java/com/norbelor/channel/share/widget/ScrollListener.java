/*
 * Callbacks for scroll position with a fractional offset, and for changes in drag and fling state.
 */
package com.norbelor.channel.share.widget;

public interface ScrollListener {

    void onScrollChanged(int index, float offset);

    void onDragStateChanged(boolean drag);

    void onFlingStateChanged(boolean fling);
}
