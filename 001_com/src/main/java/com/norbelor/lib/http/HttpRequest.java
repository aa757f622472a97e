/*
 * Builds and sends one HTTP request through a chain of setters, using the shared OkHttp client
 * from HttpUtil when it exists and HttpURLConnection otherwise. The setters fill in the url,
 * timeouts, params and headers. execute sends a GET and post sends a POST, and each returns an
 * HttpResponse2 instead of throwing. Params become a query string for non-POST methods and a form
 * body for POST; when the form flag is set, values are percent-encoded at set time. On the
 * HttpURLConnection path, createConnection picks a direct or proxied connection and
 * configureConnection applies timeouts, User-Agent and headers, where some header keys act as
 * connection options rather than headers.
 */
package com.norbelor.lib.http;

import android.content.Context;
import android.net.NetworkInfo;
import android.text.TextUtils;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import com.norbelor.lib.util.IoUtil;
import com.norbelor.lib.util.UrlUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class HttpRequest {
    private Context context;
    private String url;
    /**
     * Both timeouts are in milliseconds and start at 0, which HttpURLConnection treats as no
     * timeout.
     */
    private int connectTimeout = 0;
    private int readTimeout = 0;
    /**
     * Raw maps: keys and values are cast to String wherever they are read.
     */
    private Map params = Collections.EMPTY_MAP;
    private boolean isForm;
    private Map headers = Collections.EMPTY_MAP;

    /**
     * Package-private, so instances come from HttpUtil.newRequest.
     */
    HttpRequest() {
    }

    public HttpRequest setConnectTimeout(int timeout) {
        connectTimeout = timeout;
        return this;
    }

    public HttpRequest setReadTimeout(int timeout) {
        readTimeout = timeout;
        return this;
    }

    public HttpRequest setUrl(String u) {
        url = u;
        return this;
    }

    public HttpRequest setParams(String... parameterPairs) {
        return setParams(false, parameterPairs);
    }

    /**
     * Arguments alternate key and value, so an even count is expected; e.g. ("a","1","b","x y")
     * gives {a=1, b=x y}, and later duplicate keys overwrite earlier ones. With form set, each
     * value is stored already encoded by UrlUtil, because the later joining step adds no encoding.
     */
    public HttpRequest setParams(boolean form, String... parameterPairs) {
        isForm = form;
        int size = parameterPairs.length;
        params = new HashMap<>(size >> 1);
        for (int i = 0; i < size;) {
            params.put(parameterPairs[i++], form? UrlUtil.encode(parameterPairs[i++]) : parameterPairs[i++]);
        }
        return this;
    }

    public HttpRequest setParams(Map parameterPairs) {
        return setParams(false, parameterPairs);
    }

    /**
     * Keeps the given map itself rather than building a new one. With form set, each value is
     * replaced in place by its UrlUtil encoding, so the map must accept setValue and hold String
     * values.
     */
    public HttpRequest setParams(boolean form, Map parameterPairs) {
        params = parameterPairs;
        if (form) {
            for (Map.Entry e : (Set<Map.Entry>) params.entrySet()) {
                e.setValue(UrlUtil.encode((String) e.getValue()));
            }
        }
        return this;
    }

    /**
     * Uses the same alternating key, value layout as setParams, and a repeated key keeps its last
     * value.
     */
    public HttpRequest setHeaders(String... headerPairs) {
        int size = headerPairs.length;
        headers = new HashMap<>(size >> 1);
        for (int i = 0; i < size;) {
            headers.put(headerPairs[i++], headerPairs[i++]);
        }
        return this;
    }

    /**
     * 请求
     * @param method 方法
     */
    public HttpURLConnection openConnection(String method) throws IOException {
        // Non-POST params are folded into url as a query string, and the url field itself is
        // overwritten; POST keeps them for the request body.
        if (!params.isEmpty() && !method.equals("POST")) {
            url = HttpUtil.buildUrl(url, params);
        }
        HttpURLConnection conn = createConnection();
        conn.setRequestMethod(method);
        // Only GET, HEAD and POST set doOutput; any other method keeps the connection default.
        switch (method) {
            case "GET":
                conn.setDoOutput(false);
                break;
            case "HEAD":
                conn.setDoOutput(false);
                break;
            case "POST":
                conn.setDoOutput(true);
                break;
            default:
        }
        return conn;
    }

    /**
     * GET entry point: it goes through OkHttp when HttpUtil created a client, otherwise through
     * HttpURLConnection.
     */
    public HttpResponse2 execute() {
        if (HttpUtil.okHttpClient != null) {
            return executeOkHttp(getRequest());
        } else {
            InputStream in = null;
            HttpURLConnection conn = null;
            // Stays -1 if anything fails before the status line is read, and in that case the
            // exception message becomes the body.
            int responseCode = -1;
            try {
                conn = openConnection("GET");
                responseCode = conn.getResponseCode();
                in = getResponseStream(conn, responseCode);
                // onFinish runs after the response stream is chosen and before the body is read;
                // the OkHttp path never calls it.
                onFinish();
                return new HttpResponse2(responseCode, IoUtil.readString(in));
            } catch (Throwable e) {
                return new HttpResponse2(responseCode, e.getMessage());
            } finally {
                // The stream is closed and the connection disconnected on success and failure
                // alike.
                IoUtil.close(in);
                if (null != conn) {
                    conn.disconnect();
                }
            }
        }
    }

    /**
     * POST 请求
     */
    public HttpResponse2 post() {
        // POST entry point, with the same choice between OkHttp and HttpURLConnection as execute.
        if (HttpUtil.okHttpClient != null) {
            return executeOkHttp(buildRequest("POST"));
        } else {
            InputStream in = null;
            OutputStream out = null;
            HttpURLConnection conn = null;
            int responseCode = -1;
            try {
                conn = openConnection("POST");
                // Params are joined as k=v&k=v with no further encoding, and the bytes use the
                // platform default charset.
                byte[] bytes = HttpUtil.encodeParams(params).getBytes();
                // Content type and length are declared only for form params; otherwise the body is
                // written with the connection defaults.
                if (isForm) {
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    conn.setRequestProperty("Content-Length", String.valueOf(bytes.length));
                }
                out = conn.getOutputStream();
                out.write(bytes);
                out.flush();
                responseCode = conn.getResponseCode();
                in = getResponseStream(conn, responseCode);
                onFinish();
                return new HttpResponse2(responseCode, IoUtil.readString(in));
            } catch (Throwable e) {
                return new HttpResponse2(responseCode, e.getMessage());
            } finally {
                IoUtil.close(in);
                IoUtil.close(out);
                if (null != conn) {
                    conn.disconnect();
                }
            }
        }
    }

    /**
     * Empty hook for subclasses to override.
     */
    public void onFinish() {
        // ignore
    }

    /**
     * 获取HTTP请求
     * @return 请求对象
     */
    public Request getRequest() {
        // Builds the GET request for the OkHttp path; like openConnection, it rewrites url when
        // params are present.
        return buildRequest("GET");
    }

    /**
     * 构建请求
     */
    public Request buildRequest(String method) {
        Request.Builder builder = new Request.Builder();
        // POST sends params as a form body, marked as encoded when isForm, so values already
        // encoded by setParams are not encoded twice.
        if ("POST".equals(method)) {
            builder.url(url).post(HttpUtil.buildFormBody(params, isForm));
        } else {
            if (!params.isEmpty()) {
                url = HttpUtil.buildUrl(url, params);
            }
            builder.url(url);
            // HEAD needs an explicit builder call; any other non-POST method is built as the
            // builder's default GET.
            if ("HEAD".equals(method)) {
                builder.head();
            }
        }
        // Every headers entry is added as it is; unlike configureConnection, no key is treated as
        // a connection option here.
        applyHeaders(builder);
        return builder.build();
    }

    public OkHttpClient getClient() {
        OkHttpClient client = HttpUtil.okHttpClient;
        // A derived client is built whenever either timeout differs from the shared client's. With
        // the fields left at 0, this differs from OkHttp's 10-second defaults and gives a client
        // where 0 means no timeout. newBuilder leaves the shared client itself unchanged.
        if (connectTimeout != client.connectTimeoutMillis() || readTimeout != client.readTimeoutMillis()) {
            client = client.newBuilder().connectTimeout(connectTimeout, TimeUnit.MILLISECONDS).readTimeout(readTimeout, TimeUnit.MILLISECONDS).build();
        }
        // The system proxy is applied whenever resolveProxy finds one, whatever the network type,
        // unlike the mobile-only check in createConnection.
        Proxy proxy = getProxy();
        if (proxy != null) {
            client = client.newBuilder().proxy(proxy).build();
        }
        return client;
    }

    private void applyHeaders(Request.Builder builder) {
        if (!headers.isEmpty()) {
            for (Map.Entry<String, String> e : ((Set<Map.Entry<String,String>>) headers.entrySet())) {
                builder.addHeader(e.getKey(), e.getValue());
            }
        }
    }

    private HttpResponse2 executeOkHttp(Request request) {
        try {
            Response call = newCall(request);
            return new HttpResponse2(call.code(), call.body().string());
        } catch (Throwable e) {
            // Any failure, whether in the call or in reading the body, collapses to code -999 with
            // a fixed message.
            return new HttpResponse2(-999, "OkHttp failure");
        }
    }

    private Response newCall(Request request) throws IOException {
        return getClient().newCall(request).execute();
    }

    private InputStream getResponseStream(HttpURLConnection conn, int responseCode)
            throws IOException {
        // Status 400 and above reads the error stream, so 4xx and 5xx bodies are still returned;
        // e.g. 404 reads getErrorStream, while 200 or 302 reads getInputStream.
        return responseCode >= 400 ? conn.getErrorStream() : conn.getInputStream();
    }

    private HttpURLConnection createConnection() throws IOException {
        HttpURLConnection conn = null;
        URL u = new URL(url);
        // With a context and an active mobile connection, a proxied connection is tried first. A
        // null from it falls back to a direct open, as does any other network type.
        if (context != null) {
            NetworkInfo info = NetworkUtil.getActiveNetworkInfo2(context);
            if (NetworkUtil.isMobileNetwork(info)) {
                conn = createProxyConnection();
            }
            if (conn == null) {
                conn = (HttpURLConnection) u.openConnection();
            }
        } else {
            conn = (HttpURLConnection) u.openConnection();
        }
        configureConnection(conn);
        return conn;
    }

    private HttpURLConnection createProxyConnection() {
        URL url;
        try {
            url = new URL(this.url);
        } catch (MalformedURLException e) {
            // Null on any failure lets the caller fall back to a direct connection.
            return null;
        }
        Proxy proxy = resolveProxy(url);
        if (proxy != null) {
            try {
                return (HttpURLConnection) url.openConnection(proxy);
            } catch (Throwable e) {
                return null;
            }
        }
        return null;
    }

    private Proxy getProxy() {
        URL url;
        try {
            url = new URL(this.url);
        } catch (MalformedURLException e) {
            return null;
        }
        return resolveProxy(url);
    }

    private Proxy resolveProxy(URL url) {
        String host = android.net.Proxy.getDefaultHost();
        int port = android.net.Proxy.getDefaultPort();
        // The system default proxy reports port -1 or an empty host when none is set, and then no
        // proxy is used.
        if (-1 != port && !TextUtils.isEmpty(host)) {
            try {
                // The proxy type comes from the upper-cased URL scheme: http gives
                // Proxy.Type.HTTP, while https gives HTTPS, which is not a Proxy.Type constant, so
                // valueOf throws and null is returned.
                return new Proxy(Proxy.Type.valueOf(url.getProtocol().toUpperCase()), new InetSocketAddress(host, port));
            } catch (Throwable e) {
                // Ignore
            }
        }
        return null;
    }

    private void configureConnection(HttpURLConnection conn) {
        // Negative values are clamped to 0, since HttpURLConnection rejects negative timeouts.
        conn.setConnectTimeout(Math.max(connectTimeout, 0));
        conn.setReadTimeout(Math.max(readTimeout, 0));
        // A User-Agent given in headers wins over the global HttpUtil.userAgent.
        if (!this.headers.containsKey("User-Agent") && !TextUtils.isEmpty(HttpUtil.userAgent)) {
            conn.setRequestProperty("User-Agent", HttpUtil.userAgent);
        }
        // This is the same map as the field, so the option keys removed below are no longer among
        // the request's headers and are not sent as headers.
        Map headers = this.headers;
        if (!headers.isEmpty()) {
            // ChunkedStreamingMode, UseCaches and InstanceFollowRedirects are connection options
            // carried in headers, and each falls back to a default when absent; e.g. no
            // ChunkedStreamingMode gives 1024-byte chunks. These options and defaults apply only
            // when headers is non-empty.
            String value = (String) headers.remove("ChunkedStreamingMode");
            if (value != null) {
                conn.setChunkedStreamingMode(Integer.parseInt(value));
            } else {
                conn.setChunkedStreamingMode(1024);
            }

            value = (String) headers.remove("UseCaches");
            if (value != null) {
                conn.setUseCaches(Boolean.parseBoolean(value));
            } else {
                conn.setUseCaches(conn.getDefaultUseCaches());
            }

            value = (String) headers.remove("InstanceFollowRedirects");
            if (value != null) {
                conn.setInstanceFollowRedirects(Boolean.parseBoolean(value));
            } else {
                conn.setInstanceFollowRedirects(true);
            }

            if (!headers.isEmpty()) {
                for (Map.Entry header : (Set<Map.Entry>) headers.entrySet()) {
                    conn.setRequestProperty((String) header.getKey(), (String) header.getValue());
                }
            }
        }
    }
}
