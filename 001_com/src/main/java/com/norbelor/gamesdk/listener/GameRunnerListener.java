package com.norbelor.gamesdk.listener;

import android.app.Activity;

import com.selrevia.gplay.IGplayService;

/**
 * What the game runner screen offers to its loading screen and to the game's SDK core.
 * GameRunnerBaseActivity implements it.
 */
public interface GameRunnerListener {

    Activity getActivity();

    /**
     * The retry entry point: resumes the load at the step that failed.
     */
    void onGameLaunch();

    void startResDownload();

    void resumeOverlay();

    IGplayService getGplayService();

    void finishForeground();

    void restoreOverlay();

    /**
     * false asks to leave the game (through the exit ad when one is loaded).
     */
    void onLoadStatus(boolean type);

    void showAdThenExit();

    /**
     * Closes the game and asks for a restart, as after an account switch.
     */
    void closeGameAndFinish();

    void onConfirmExit();
}
