package com.norbelor.gamesdk.widget;

import android.view.MotionEvent;
import android.view.View;

/**
 * Swallows every touch, so the player cannot drag the loading bar.
 */
class LoadingProgressTouchListener implements View.OnTouchListener {

    final View view;

    LoadingProgressTouchListener(View view) {
        this.view = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
