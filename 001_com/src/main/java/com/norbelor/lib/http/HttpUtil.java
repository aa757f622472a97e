package com.norbelor.lib.http;

import android.text.TextUtils;
import android.util.Log;

import b.aa;
import b.ac;
import b.ao;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * HTTP 工具类
 */
public final class HttpUtil {
    private static final String TAG = HttpUtil.class.getSimpleName();
    static ao okHttpClient;
    static String userAgent = null;

    static {
        // Throwable is caught, not just Exception, so any failure here leaves okHttpClient null
        // and HttpRequest falls back to HttpURLConnection.
        try {
            okHttpClient = new ao();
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
     * Entries with a null key are dropped, and null values are sent as empty strings.
     */
    public static aa buildFormBody(Map params) {
        ac builder = new ac();
        for (Map.Entry e : (Set<Map.Entry>) params.entrySet()) {
            String k = (String) e.getKey();
            if (k != null) {
                String v = (String) e.getValue();
                if (v == null) {
                    v = "";
                }
                builder.a(k, v);
            }
        }
        return builder.a();
    }

    /**
     * Returns "" for a null or empty map. Pair order follows the map's iteration order.
     */
    static String encodeParams(Map params) {
        if (params == null || params.size() == 0) {
            return "";
        }
        StringBuilder query = new StringBuilder();
        boolean hasParam = true;
        for (Iterator it = params.entrySet().iterator(); it.hasNext();) {
            if (!hasParam) {
                query.append('&');
            } else {
                hasParam = false;
            }
            Map.Entry param = (Map.Entry) it.next();
            String name = (String) param.getKey();
            if (name == null) {
                continue;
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
