package com.norbelor.gamesdk.widget;

import android.view.MotionEvent;
import android.view.View;

/**
 * Swallows every touch, so the player cannot drag the game loading bar.
 */
class GplayProgressTouchListener implements View.OnTouchListener {

    final GplayGameView view;

    GplayProgressTouchListener(GplayGameView view) {
        this.view = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
