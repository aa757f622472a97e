package com.norbelor.gamesdk.widget;

/**
 * Asks the loading view for the next tip every few seconds until stopLoading clears running.
 */
class TipRotationTask implements Runnable {

    final LoadingView view;

    TipRotationTask(LoadingView view) {
        this.view = view;
    }

    @Override
    public void run() {
        while (view.running) {
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                return;
            }
            view.tipHandler.sendEmptyMessage(0);
        }
    }
}
