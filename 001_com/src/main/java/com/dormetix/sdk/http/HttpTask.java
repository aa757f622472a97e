/*
 * AsyncTask that runs HttpRequest.execute2 on a background thread and hands the outcome to the
 * request's callback on the main thread. A throwable is stored in error, not rethrown. A null
 * result signals failure, because execute2 returns a string whenever it completes normally.
 */
package com.dormetix.sdk.http;

import android.os.AsyncTask;
import android.util.Log;

public class HttpTask extends AsyncTask {
    protected HttpRequest request;
    protected Throwable error;
    final HttpRequest outer;

    /**
     * Both arguments receive the same request from HttpRequest; calls go through request, and
     * outer is only stored.
     */
    public HttpTask(HttpRequest httpRequest, HttpRequest httpRequest1) {
        super();
        this.outer = httpRequest;
        this.request = httpRequest1;
    }

    protected String performRequest(Void... params) {
        String result;
        try {
            result = this.request.execute2();
        } catch (Throwable t) {
            this.error = t;
            result = null;
        }

        return result;
    }

    protected void deliverResult(String result) {
        Log.d("HttpClient:result", result == null ? "null" : result);
        Log.d("HttpClient:error", this.error == null ? "null" : this.error.toString());
        if (result == null) {
            this.request.callback.onError(this.error);
        } else {
            this.request.callback.onSuccess(result);
        }

    }

    @Override
    protected Object doInBackground(Object[] params) {
        return this.performRequest((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        this.deliverResult((String) result);
    }

}
