/*
 * Talks to the payment server: each request POSTs a parameter map through HttpHelper to a path
 * under getBaseUrl, parses the JSON reply and checks its integer "code". Code 0 is success; any
 * other code goes to checkError, which always throws PaySdkException, while a null body or
 * unparsable JSON ends in PaySdkException code 1, "Network failure". The static fields are shared
 * configuration that addCommonParams copies into outgoing maps, so they must be set before
 * requestPayload or requestProviders run.
 */
package com.norbelor.pay.api;

import android.util.Log;

import com.norbelor.pay.PaySdkException;
import com.norbelor.pay.data.Provider;
import com.norbelor.pay.task.BaseTask;
import com.norbelor.pay.task.PayTask;
import com.norbelor.pay.task.Request;
import com.norbelor.pay.util.HttpHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillingApi {

	/**
	 * Switches getBaseUrl between the test and production endpoints for every request made
	 * afterwards.
	 */
	public static boolean testMode = false;
	public static int csdkVersion;
	public static int productVersion;
	public static String channelId;
	public static String productId;
	public static String packageName;
	public static String promotionId;
	public static String subcId;
	public static String deviceId;

	/**
	 * Never returns normally: 401 becomes code 5, and any other code is kept with the reply's
	 * "message" text, or the whole body when that key is missing.
	 */
	public static void checkError(int code, JSONObject jsonObject, String content) throws PaySdkException {
		switch (code) {
		case 401:
			throw new PaySdkException(5, "User not logged in");
		default:
			throw new PaySdkException(code, jsonObject.optString("message", content));
		}
	}

	public static void checkError(int code, String content) throws PaySdkException {
		switch (code) {
		case 401:
			throw new PaySdkException(5, "User not logged in");
		default:
			throw new PaySdkException(code, content);
		}
	}

	public static long queryBalance(String param, String value) throws PaySdkException {
		return queryBalance(BaseTask.buildParams(param, value));
	}

	/**
	 * optInt defaults to 0, so a JSON body with no "code" counts as success and, with no
	 * "balance", returns 0. PaySdkException from checkError is not a JSONException, so it escapes
	 * the catch; only parse errors fall through to code 1.
	 */
	public static long queryBalance(Map params) throws PaySdkException {
		String response = requestBalance(params);
		if (null != response) {
			try {
				JSONObject jsonObject = new JSONObject(response);
				int code = jsonObject.optInt("code");
				if (0 == code) {
					PayTask.setPendingPayload(jsonObject.optString("payload"));
					return jsonObject.optLong("balance");
				}
				checkError(code, jsonObject, response);
			} catch (JSONException e) {
			}
		}
		throw new PaySdkException(1, "Network failure");
	}

	public static String requestBalance(Map params) {
		return HttpHelper.post(getBaseUrl() + "/balance", params);
	}

	public static String requestPayload(Map params) throws PaySdkException {
		// Copied so that addCommonParams does not add keys to the caller's map.
		Map map = new HashMap(params);
		addCommonParams(map);
		String response = HttpHelper.post(getBaseUrl() + "/payload", map);
		if (null != response) {
			try {
				JSONObject jsonObject = new JSONObject(response);
				// Default -1 sends a reply without "code" to checkError as an error instead of
				// success.
				int code = jsonObject.optInt("code", -1);
				if (0 == code) {
					return jsonObject.optString("payload");
				}

				checkError(code, jsonObject, response);
			} catch (JSONException e) {
				Log.w("PaySDK", "Could not get payload", e);
			}
		}
		throw new PaySdkException(1, "Network failure");
	}

	public static boolean requestHgPay(Map params) throws PaySdkException {
		String response = HttpHelper.post(getBaseUrl() + "/hgpay", params);
		if (null != response) {
			try {
				JSONObject jsonObject = new JSONObject(response);
				// getInt throws JSONException when "code" is missing or not a number, which leads
				// to the network-failure exception.
				int code = jsonObject.getInt("code");
				if (0 == code) {
					return true;
				}
				checkError(code, jsonObject, response);
			} catch (JSONException e) {
			}
		}
		throw new PaySdkException(1, "Network failure");
	}

	public static String requestProviders(Map params) {
		// Unlike requestPayload, this writes the common keys straight into the map passed in.
		addCommonParams(params);
		return HttpHelper.post(getBaseUrl() + "/pplist", params);
	}

	public static List fetchProviders(BaseTask task, Request request) throws PaySdkException {
		String response = requestProviders(task.getParams());
		if (null != response) {
			try {
				JSONObject jsonObject = new JSONObject(response);
				int code = jsonObject.optInt("code", -1);
				if (0 == code) {
					PayTask.setPendingPayload(jsonObject.optString("payload"));
					// A missing "pplist" throws JSONException and ends in the network-failure
					// exception; an empty array returns an empty list.
					JSONArray pplistJsonArray = jsonObject.getJSONArray("pplist");
					int i = pplistJsonArray.length();
					ArrayList items = new ArrayList(i);
					for (int j = 0; j < i; j++) {
						JSONObject pplistJsonObject = pplistJsonArray.getJSONObject(j);
						items.add(new Provider(pplistJsonObject));
					}
					return items;
                } else {
				    checkError(code, jsonObject, response);
                }
			} catch (JSONException e) {
				Log.w("PaySDK", "Could not get payment providers from " + response);
			}
		}
		throw new PaySdkException(1, "Network failure");
	}

	public static int payGoogle(Map params) {
		String response = HttpHelper.post(getBaseUrl() + "/pay?pp=gg", params);
		// Any exception while reading the reply is logged and leaves -1; non-zero server codes are
		// returned as they are, not passed to checkError.
		int result = -1;
		try {
			result = new JSONObject(response).getInt("code");
		} catch (Throwable e) {
			Log.w("PaySDK", "", e);
		}
		return result;
	}

	public static boolean requestGgDirectPay(Map params) throws PaySdkException {
		String response = HttpHelper.post(getBaseUrl() + "/ggdirectpay", params);
		if (null != response) {
			try {
				JSONObject jsonObject = new JSONObject(response);
				int code = jsonObject.optInt("code", -1);
				if (0 == code) {
					return true;
				}
				checkError(code, jsonObject, response);
			} catch (JSONException e) {
				Log.w("PaySDK", "Could not get payment providers from " + response);
			}
		}
		throw new PaySdkException(1, "Network failure");
	}

	/**
	 * Unset String fields put null values in the map and unset ints send "0"; paysdk_version is
	 * fixed at 1250.
	 */
	public static void addCommonParams(Map map) {
		map.put("channel_id", channelId);
		map.put("product_id", productId);
		map.put("csdk_version", String.valueOf(csdkVersion));
		map.put("product_version", String.valueOf(productVersion));
		map.put("package_name", packageName);
		map.put("promotion_id", promotionId);
		map.put("subc_id", subcId);
		map.put("paysdk_version", String.valueOf(1250));
		map.put("device_id", deviceId);
	}

	public static String getBaseUrl() {
		return testMode ? "https://api.example/pay_test" : "https://api.example/pay";
	}
}
