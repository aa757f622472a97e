/*
 * Callbacks for a piece's progress and outcome, plus whether the listener is still active.
 */
package com.norbelor.download;

public interface ProgressListener {

    public boolean isActive();
    public void onProgress(long downloaded, int index);
    public void onFinished(boolean success, int statusCode,
                String statusLine, Piece piece);

}
