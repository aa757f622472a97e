/*
 * Builds and sends a single HTTP request with HttpURLConnection. Callers get an instance from
 * builder(), chain the setters, then call request(). request() opens the connection with the
 * stored timeouts, cache flag and method, and writes the body if one was set. It then hands the
 * open connection to an HttpResponse, which reads it and disconnects. setUrl must be called before
 * request(), or request() throws.
 */
package com.dormetix.sdk.interstitial.internal.http;

import com.dormetix.sdk.interstitial.internal.L;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpClient {

    private HttpClient() {
    }

    public static String METHOD_HEAD = "HEAD";
    public static String METHOD_GET = "GET";
    public static String METHOD_POST = "POST";

    // connection settings
    private int connectTimeout = 3000;
    /**
     * Both this and the connect timeout above are in milliseconds, as HttpURLConnection expects: 3
     * s to connect, 5 s to read.
     */
    private int readTimeout = 5000;
    private boolean useCaches = false;

    // request settings
    private String requestMethod = HttpClient.METHOD_GET;
    private String requestBody = null;

    private URL url;
    private HttpURLConnection conn;

    public static HttpClient builder() {
        return new HttpClient();
    }

    public HttpResponse request() throws IOException {
        if (url == null) {
            throw new IOException("URL is empty");
        }

        L.d("HttpClient.request: url=" + url.toString());
        // set connection
        conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(readTimeout);
        conn.setUseCaches(useCaches);

        // set request
        conn.setRequestMethod(requestMethod);
        conn.setDoInput(true);
        // GET and HEAD send no body while POST does; any other method keeps the connection's
        // default output setting.
        if (METHOD_GET.equals(requestMethod) || METHOD_HEAD.equals(requestMethod))
            conn.setDoOutput(false);
        else if (METHOD_POST.equals(requestMethod)) {
            conn.setDoOutput(true);
        }

        if (requestBody != null) {
            L.d("HttpClient.request: requestBody=" + requestBody);
            // If writing the body fails, the connection is closed here because no HttpResponse
            // will exist to release it.
            try (OutputStream os = conn.getOutputStream()) {
                os.write(requestBody.getBytes());
            } catch (IOException e) {
                conn.disconnect();
                throw e;
            }
        }

        // return response
        return new HttpResponse(conn);
    }

    /*---------- setters ----------*/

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
     * A malformed string throws MalformedURLException here, so a bad URL fails before any
     * connection is made.
     */
    public HttpClient setUrl(String url) throws MalformedURLException {
        this.url = new URL(url);
        return this;
    }

    public HttpClient setUseCaches(boolean useCaches) {
        this.useCaches = useCaches;
        return this;
    }

    /*---------- /setters ----------*/
}
