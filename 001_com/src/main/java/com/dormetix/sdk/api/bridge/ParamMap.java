/*
 * Raw HashMap whose addParam stores a pair only for a non-empty key and returns this for chaining.
 * A null or empty key is skipped, and a null value is stored as is.
 */
package com.dormetix.sdk.api.bridge;

import android.text.TextUtils;

import java.util.HashMap;

public class ParamMap extends HashMap {

    public ParamMap addParam(final String method, final String params) {
        if (TextUtils.isEmpty(method)) {
            return this ;
        }
        String key = TextUtils.isEmpty(method) ? "" : method;
        String value = TextUtils.isEmpty(method) ? "" : params;
        super.put(key, value);
        return this ;
    }


}
