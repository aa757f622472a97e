/*
 * Hooks BaseTask calls to show and hide a busy indicator.
 */
package com.norbelor.pay.task;

public interface ProgressCallback {
    void onShowProgress();

    void onHideProgress();
}
