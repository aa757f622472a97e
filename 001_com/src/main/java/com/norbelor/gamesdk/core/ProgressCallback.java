/*
 * Receives the start, per-frame value, completion and pause events that AnimatorHandler sends.
 */
package com.norbelor.gamesdk.core;

public interface ProgressCallback {

    void onStart();

    void onProgress(float progress);

    void onComplete();

    void onPause(float currentProgress);
}
