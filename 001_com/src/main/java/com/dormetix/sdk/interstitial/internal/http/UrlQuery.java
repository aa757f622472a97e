/*
 * Accumulates URL-encoded key=value pairs in order and appends them to a URL.
 */
package com.dormetix.sdk.interstitial.internal.http;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlQuery {
    private String query;

    public UrlQuery() {
        query = "";
    }

    public UrlQuery add(String key, String value) {
        if (!TextUtils.isEmpty(query)) {
            query += "&";
        }
        try {
            key = URLEncoder.encode(key, "UTF-8");
            // A null or empty value yields "key=" rather than failing.
            if (TextUtils.isEmpty(value)) value = "";
            value = URLEncoder.encode(value, "UTF-8");
            query += key + "=" + value;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return this;
    }

    public String appendToUrl(String url) {
        return url + (url.contains("?") ? "&" : "?") + toString();
    }

    @Override
    public String toString() {
        return query;
    }
}
