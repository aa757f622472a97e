/*
 * Receives loader reports: progress text, then a final success or an error message.
 */
package com.norbelor.gamedata;

public abstract interface ParseCallback {
    public abstract void onStart();

    public abstract void onSuccess();

    public abstract void onError(String message);

    public abstract void onProgress(String message);
}
