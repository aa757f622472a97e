/*
 * Turns an invite result, a NamedList of strings, into JSON with request set to the list's name
 * and to set to an array of its items; name r1 with items a and b gives request r1, to [a, b].
 * Build failures and SDK errors reach the listener as error responses.
 */
package com.dormetix.sdk.api.bridge;

import org.json.JSONArray;
import org.json.JSONObject;

import com.dormetix.sdk.b.b.callback.ResultCallback;
import com.dormetix.sdk.b.b.error.ApiException;
import com.dormetix.sdk.b.b.model.ApiResponse;
import com.dormetix.sdk.b.b.model.NamedList;

/**
 * 好友邀请回调
 */
final class InviteCallback implements ResultCallback {
	
	final ResultListener callback;
	
	InviteCallback(ResultListener callback){
		this.callback = callback;
	}

	@Override
	public void onSuccess(Object data) {
		handleInvite((NamedList<String>) data);
	}

	public void handleInvite(NamedList<String> result) {
		try {
			JSONObject invite = new JSONObject();
			invite.put("request", result.name);
			JSONArray array = new JSONArray();
			for (String item : result.items) {
				array.put(item);
			}
			invite.put("to", array);
			callback.onResult(new ApiResponse(invite));
		} catch (Throwable e) {
			e.printStackTrace();
			onError(new ApiException(e));
		}
	}

	@Override
	public void onError(ApiException e) {
		callback.onResult(new ApiResponse(e));
	}

}
