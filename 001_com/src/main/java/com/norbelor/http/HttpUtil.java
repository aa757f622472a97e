/*
 * Sends HTTP requests and reports outcomes to an HttpCallback. GET goes through HttpURLConnection
 * in getSync. POST goes through an Apache DefaultHttpClient in postSync, which makes up to two
 * attempts. When asked to follow redirects, postSync hands a redirect status or an unknown host to
 * IpConnector with a PostCallback that reuses the same client. The async methods only wrap these
 * blocking calls in GetTask or PostTask for TaskExecutor. releaseRequest and toNameValuePairs are
 * shared with PostCallback.
 */
package com.norbelor.http;

import com.common.task.TaskExecutor;
import com.norbelor.common.DebugLog;
import com.norbelor.download.IpConnector;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public class HttpUtil {

	/**
	 * post方式请求服务器（异步）
	 * 
	 * @param url
	 *            请求地址
	 * @param params
	 *            请求参数
	 * @param callback
	 *            回调
	 * @param followRedirects
	 *            是否处理重定向
	 * */
	public static void requestAsync(String url, Map params, HttpCallback callback, boolean followRedirects) {
		// PostTask fixes the charset to UTF-8, so async posts always encode their parameters that
		// way and use it as the fallback charset when reading the response.
		TaskExecutor.execute(new PostTask(url, params, callback, followRedirects));
	}

	/**
	 * get方式请求服务器（异步）
	 * 
	 * @param url
	 *            请求地址
	 * @param callback
	 *            回调
	 * */
	public static void getAsync(String url, HttpCallback callback) {
		TaskExecutor.execute(new GetTask(url, callback));
	}

	/**
	 * Blocking GET with 10 s connect and read timeouts. Only HTTP 200 counts as success. Any other status
	 * goes to onError with that code, and an exception before a status exists reports -1.
	 */
	public static void getSync(String url, HttpCallback callback) {
		try {
			URL requestUrl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) requestUrl
					.openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestMethod("GET");
			conn.setRequestProperty("User-Agent",
					"Mozilla/5.0 ( compatible ) ");
			conn.setRequestProperty("Accept", "*/*");
			int response = conn.getResponseCode();
			if (response == HttpURLConnection.HTTP_OK) {
				InputStream inStream = conn.getInputStream();
				ByteArrayOutputStream bStream = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int len;
				try {
					while ((len = inStream.read(buffer, 0, buffer.length)) > 0) {
						bStream.write(buffer, 0, len);
					}
					// toString() with no argument decodes the bytes with the platform default
					// charset.
					String json = bStream.toString();
					if (callback != null)
						callback.onSuccess2(json);
				} catch (Exception e) {
					if (callback != null)
						callback.onError(response, e + "");
					e.printStackTrace();
				} finally {
					inStream.close();
					bStream.close();
				}
			} else {
				conn.disconnect();
				if (callback != null)
					callback.onError(response, "getResponseCode is wrong");
			}
		} catch (Exception e) {
			if (callback != null)
				callback.onError(-1, e + "");
			e.printStackTrace();
		}
	}

	static void postSync(String url, Map params, String charset,
			HttpCallback callback, boolean followRedirects) {
		// Each pass of while (times-- > 0) leaves times at 1 on the first attempt and at 0 on the
		// second, so times == 0 marks the last attempt. Errors are reported only then, and setting
		// times to 0 ends the loop after the current pass.
		int times = 2;
		// Holds the last status seen across attempts and stays -1 until a response arrives. For
		// example, an exception on the second attempt after a first-attempt 500 is reported as
		// 500.
		int httpStatus = -1;

		DefaultHttpClient client = createClient(charset);
		HttpPost httppost = null;

		boolean isRedirect = false;
		while (times-- > 0) {
			try {
				if (DebugLog.isEnabled()) {
					DebugLog.d("http", "url : == " + url);
					DebugLog.d("http", "left trytimes : == " + times);
				}
				httppost = new HttpPost(url);
				if (params != null) {
					UrlEncodedFormEntity entity = null;
					// Only this branch reads the encoded body back into a string, which supplies
					// the length and text for the debug log.
					if (charset != null && !"".equals(charset)) {
						entity = new UrlEncodedFormEntity(
								toNameValuePairs(params), charset);
						String content = EntityUtils.toString(entity);
						if (DebugLog.isEnabled()) {
							int length = 0;
							if (content != null) {
								length = content.length();
							}
							DebugLog.d("http", "send bytes length : " + length);
							DebugLog.d("http", "send body  text   : " + content);
						}
					} else {
						entity = new UrlEncodedFormEntity(
								toNameValuePairs(params));
					}
					httppost.setEntity(entity);
				}
				HttpResponse response = client.execute(httppost);
				httpStatus = response.getStatusLine().getStatusCode();
				if (DebugLog.isEnabled()) {
					DebugLog.d("http",
							"receive statuscode   : " + httpStatus);
				}
				// The continue still runs the finally block, which releases the request and, since
				// times is now 0, shuts the client down.
				if (httpStatus == HttpStatus.SC_OK) {
					times = 0;
					String resp = EntityUtils.toString(response.getEntity(),
							charset);
					if (callback != null) {
						callback.onSuccess2(resp);
						times = 0;
						continue;
					} else {
						continue;
					}
				}
				// createClient disables automatic redirects, so 302, 303 and 307 arrive here. Any
				// other non-200 status, 301 included, takes the error path.
				if (followRedirects
						&& (httpStatus == HttpStatus.SC_MOVED_TEMPORARILY
								|| httpStatus == HttpStatus.SC_SEE_OTHER || httpStatus == HttpStatus.SC_TEMPORARY_REDIRECT)) {
					times = 0;
					isRedirect = true;
					if (httppost != null) {
						httppost.abort();
						httppost = null;
					}
					continue;
				}
				// While times is 1, a failed status is not reported and the loop tries again with
				// the same client.
				if (callback != null && times == 0) {
					callback.onError(httpStatus, "");
					continue;
				}
			} catch (Exception e) {

				// An unresolved host is handled like a redirect: no error is reported here, and
				// the finally block starts the IP fallback.
				if (followRedirects
						&& e instanceof java.net.UnknownHostException) {
					times = 0;
					isRedirect = true;
					if (httppost != null) {
						httppost.abort();
						httppost = null;
					}
				} else if (callback != null && times == 0) {
					callback.onError(httpStatus, e + "");
				}
				e.printStackTrace();
			} finally {
				// Runs after every attempt. Without a redirect, the request is aborted, and after
				// the last attempt the client's connection manager is shut down. On a redirect the
				// client stays open, because PostCallback reuses it and releases it later.
				if (!isRedirect) {
					releaseRequest(httppost, times > 0 ? null : client);
				} else {
					// 重定向或域名无法解析时改用IP重新请求
					PostCallback postCallback = new PostCallback(params,
							charset, client, callback);
					// The loop then ends because times is 0, so from here the outcome reaches the
					// callback only through PostCallback.
					new IpConnector().connect(url, postCallback);
				}
			}
		}
	}

	private static DefaultHttpClient createClient(String charset) {
		// Connect and socket timeouts are both 12 s. Redirecting is turned off so that postSync
		// sees redirect statuses itself.
		BasicHttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 12000);
		HttpConnectionParams.setSoTimeout(httpParams, 12000);
		HttpConnectionParams.setSocketBufferSize(httpParams, 20480);
		HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(httpParams, "UTF-8");
		HttpClientParams.setRedirecting(httpParams, false);
		HttpProtocolParams
				.setUserAgent(
						httpParams,
						"Mozilla/5.0 (Windows; U; Windows NT 5.1; zh-CN; rv:1.9.2) Gecko/20100115 Firefox/3.6");
		DefaultHttpClient client = new DefaultHttpClient(httpParams);
		return client;
	}

	/**
	 * Each step swallows its own exception and skips a null argument. Shutting down the connection
	 * manager leaves the client unusable, which is why postSync passes null for the client until
	 * its last attempt.
	 */
	static void releaseRequest(HttpRequestBase request,
			HttpClient client) {
		try {
			if (request != null) {
				request.abort();
			}
		} catch (Exception e) {
		}
		try {
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Returns null, not an empty list, for a null or empty map. Every key and value must be a
	 * String or the cast throws ClassCastException. Pair order follows the map's iteration order.
	 */
	static List toNameValuePairs(Map params) {
		if (params == null || params.size() == 0) {
			return null;
		}
		List nvps = new ArrayList();
		Iterator iterator = params.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry) iterator.next();
			String name = (String) entry.getKey();
			String value = (String) entry.getValue();
			BasicNameValuePair nvp = new BasicNameValuePair(name, value);
			nvps.add(nvp);
		}
		return nvps;
	}

}
