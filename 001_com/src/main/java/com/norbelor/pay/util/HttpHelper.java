/*
 * Single POST helper that BillingApi uses for every server call, with 10-second connect and read
 * timeouts.
 */
package com.norbelor.pay.util;

import com.norbelor.lib.http.HttpResponse2;
import com.norbelor.lib.http.HttpUtil;

import java.net.HttpURLConnection;
import java.util.Map;

public class HttpHelper {

	// Returns the response body on HTTP 200, otherwise null
	public static String post(String url, Map parameters) {
		HttpResponse2 resp = HttpUtil.newRequest().setConnectTimeout(10000).setReadTimeout(10000).setUrl(url).setParams(parameters).post();
		// Even another 2xx status such as 201 yields null, which BillingApi treats as a network
		// failure.
		return HttpURLConnection.HTTP_OK == resp.code ? resp.body : null;
	}
}
