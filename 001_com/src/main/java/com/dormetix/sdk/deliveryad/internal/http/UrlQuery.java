/*
 * Builds a URL-encoded query string one pair at a time and appends it to a URL.
 */
package com.dormetix.sdk.deliveryad.internal.http;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlQuery {

    private String query = "";


    public UrlQuery(){

    }

    /**
     * Joins pairs with "&", encodes key and value as UTF-8, and maps a null or empty value to an
     * empty one; e.g. add("q","a b").add("n",null) yields "q=a+b&n=".
     */
    public UrlQuery add(String key, String value) {
        if (!TextUtils.isEmpty(query)) {
            query += "&";
        }
        try {
            if (TextUtils.isEmpty(value)) {
                value = "";
            }
            query += URLEncoder.encode(key, "UTF-8") + "=" + URLEncoder.encode(value, "UTF-8");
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
