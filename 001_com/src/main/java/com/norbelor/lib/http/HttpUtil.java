/*
 * Holds the shared OkHttpClient and the global User-Agent that HttpRequest reads, creates
 * requests, and turns param maps into query strings and form bodies. The client is created once in
 * the static initializer; if that throws, it stays null and HttpRequest uses HttpURLConnection
 * instead.
 */
package com.norbelor.lib.http;

import android.text.TextUtils;
import android.util.Log;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * HTTP 工具类
 */
public final class HttpUtil {
    private static final String TAG = HttpUtil.class.getSimpleName();
    /**
     * Null means no OkHttp client could be created; HttpRequest checks it to choose its transport.
     */
    static OkHttpClient okHttpClient;
    /**
     * Sent by the HttpURLConnection path when the request sets no User-Agent; null or empty means
     * none is added.
     */
    static String userAgent = null;

    static {
        try {
            okHttpClient = new OkHttpClient();
        } catch (Throwable e) {
        }
        if (okHttpClient != null) {
            Log.i(TAG, "Found OK HTTP, using OK HTTP for HTTP get/post....");
        }
    }

    public static HttpRequest newRequest() {
        return new HttpRequest();
    }

    public static String buildUrl(String url, Map params) {
        String encodedParams = encodeParams(params);
        if (!TextUtils.isEmpty(encodedParams)) {
            url = url + '?' + encodedParams;
        }
        return url;
    }

    /**
     * Entries with a null key are dropped, and null values are sent as empty strings. Encoded
     * values (setParams with form set) are sent as they are.
     */
    public static FormBody buildFormBody(Map params, boolean encoded) {
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry e : (Set<Map.Entry>) params.entrySet()) {
            String k = (String) e.getKey();
            if (k != null) {
                String v = (String) e.getValue();
                if (v == null) {
                    v = "";
                }
                // add percent-encodes the pair itself, while addEncoded takes it as already
                // encoded.
                if (encoded) {
                    builder.addEncoded(k, v);
                } else {
                    builder.add(k, v);
                }
            }
        }
        return builder.build();
    }

    static String encodeParams(Map params) {
        if (params == null || params.size() == 0) {
            return "";
        }
        StringBuilder query = new StringBuilder();
        // hasParam stays true until the first pair is written, so '&' goes before every later
        // pair; e.g. {a=1, b=null} gives "a=1&b=" in the map's iteration order. Null keys are
        // skipped, and nothing is encoded here.
        boolean hasParam = true;
        for (Iterator it = params.entrySet().iterator(); it.hasNext();) {
            Map.Entry param = (Map.Entry) it.next();
            String name = (String) param.getKey();
            if (name == null) {
                continue;
            }
            if (!hasParam) {
                query.append('&');
            } else {
                hasParam = false;
            }
            String value = (String) param.getValue();
            if (value == null) {
                value = "";
            }
            query.append(name).append('=').append(value);
        }
        return query.toString();
    }

}
