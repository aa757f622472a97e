/*
 * Outcome of a notice fetch: an error code and message, or the response.
 */
package com.norbelor.gamebox.fcm;

import com.norbelor.lib.http.HttpResponse2;

public interface ResultCallback {
    void onError(int error, String message);
    void onSuccess(HttpResponse2 response, String requestId_gameId);
}
