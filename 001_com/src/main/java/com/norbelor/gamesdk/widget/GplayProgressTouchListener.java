package com.norbelor.gamesdk.widget;

/**
 * The game loading bar's listener: swallows every touch, as the loading screen's does.
 */
class GplayProgressTouchListener extends LoadingProgressTouchListener {

    GplayProgressTouchListener(GplayGameView view) {
        super(view);
    }
}
