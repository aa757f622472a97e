/*
 * Carries a redirected or unresolved POST over to IpConnector, which drives it through the
 * IpTestListener methods testUrl and onFailure. It takes over the DefaultHttpClient handed on by
 * postSync and shuts it down either after a 200 in testUrl or in onFailure.
 */
package com.norbelor.http;

import com.norbelor.common.DebugLog;
import com.norbelor.download.IpTestListener;

import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;

class PostCallback implements IpTestListener {
	private final Map params;
	private final String charset;
	private final org.apache.http.client.HttpClient client;
	private final HttpCallback callback;
	PostCallback(Map params, String charset, HttpClient client, HttpCallback callback) {
		this.params = params;
		this.charset = charset;
		this.client = client;
		this.callback = callback;
	}
	@Override
	public boolean testUrl(String ip, String domain) {
		try {
			HttpPost httppost = new HttpPost(ip);
			if (params != null) {
				UrlEncodedFormEntity entity = null;
				if (params == null) {
					entity = null;
				} else {
					entity = new UrlEncodedFormEntity(HttpUtil.toNameValuePairs(params),
							charset);
				}
				httppost.setEntity(entity);
			}
			httppost.setHeader("host", domain);
			HttpResponse response = client.execute(httppost);
			int httpStatus = response.getStatusLine().getStatusCode();
			if (DebugLog.isEnabled()) {
				DebugLog.d("http", "receive2 newurl   : " + ip);
				DebugLog.d("http", "receive2 statuscode   : " + httpStatus);
			}
			if (httpStatus == HttpStatus.SC_OK) {
				String resp = EntityUtils.toString(response.getEntity(), charset);
				if (callback != null) {
					callback.onSuccess2(resp);
				}
				HttpUtil.releaseRequest(httppost, client);
				return true;
			}
		} catch (Exception e) {
			if (DebugLog.isEnabled()) {
				DebugLog.d("http", "receive2 exception   : " + e);
			}
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public void onFailure(int error, String msg) {
		if (callback != null) {
			callback.onError(error, msg);
		}
		HttpUtil.releaseRequest(null, client);
	}
	
}
