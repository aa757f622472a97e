/*
 * Fluent wrapper around HttpURLConnection. builder() returns a fresh instance, the setters record
 * settings and return this for chaining, and request() applies them to a new connection and wraps
 * it in an HttpResponse. setUrl must be called before request(), which otherwise throws. Opening
 * the connection does not send anything; the exchange happens when a body is written here or when
 * the HttpResponse reads.
 */
package com.dormetix.sdk.deliveryad.internal.http;

import com.dormetix.sdk.deliveryad.L;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpClient {

    public static String METHOD_GET = "GET";
    public static String METHOD_HEAD = "HEAD";
    public static String METHOD_POST = "POST";

    private URL url = null;
    /**
     * Defaults of 3 s to connect and 5 s between reads; a value of 0 means no timeout for
     * HttpURLConnection.
     */
    private int connectTimeout = 3000; // ms
    private int readTimeout = 5000; // ms
    private boolean useCaches = false;
    private String requestMethod = METHOD_GET;
    private String requestBody = null;
    /**
     * Kept on the client after request(); the HttpResponse receives the same connection and
     * disconnects it.
     */
    private HttpURLConnection conn;

    private HttpClient(){
    }

    public static HttpClient builder() {
        return new HttpClient();
    }

    public HttpResponse request() throws IOException {
        // Reached when setUrl was never called, since setUrl throws on bad input instead of
        // storing a partial value.
        if (null == this.url) {
            throw new IOException("URL is empty");
        }

        L.d("HttpClient.request: url=" + this.url.toString());

        conn = (HttpURLConnection) this.url.openConnection();

        conn.setConnectTimeout(this.connectTimeout);
        conn.setReadTimeout(this.readTimeout);
        conn.setUseCaches(this.useCaches);
        conn.setRequestMethod(this.requestMethod);
        conn.setDoInput(true);
        // Output is enabled only for POST; any other method, such as PUT, keeps the connection's
        // default.
        if (METHOD_GET.equals(this.requestMethod)
                || METHOD_HEAD.equals(this.requestMethod)) {
            conn.setDoOutput(false);
        } else if (METHOD_POST.equals(this.requestMethod)) {
            conn.setDoOutput(true);
        }

        // Writing the body starts the exchange; on failure the connection is disconnected before
        // the exception is rethrown, so the caller gets no HttpResponse to clean up.
        if (null != this.requestBody) {
            L.d("HttpClient.request: requestBody=" + this.requestBody);
            try (OutputStream os = conn.getOutputStream()) {
                // getBytes() encodes with the platform default charset.
                os.write(this.requestBody.getBytes());
            } catch (IOException e) {
                conn.disconnect();
                throw e;
            }
        }

        return new HttpResponse(conn);
    }

    public HttpClient setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
        return this;
    }

    public HttpClient setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
        return this;
    }

    public HttpClient setRequestBody(String requestBody) {
        this.requestBody = requestBody;
        return this;
    }

    public HttpClient setRequestMethod(String requestMethod) {
        this.requestMethod = requestMethod;
        return this;
    }

    /**
     * Parses the URL right away, so an invalid string fails here rather than in request().
     */
    public HttpClient setUrl(String url) throws MalformedURLException {
        this.url = new URL(url);
        return this;
    }

    public HttpClient setUseCaches(boolean useCaches) {
        this.useCaches = useCaches;
        return this;
    }
}
