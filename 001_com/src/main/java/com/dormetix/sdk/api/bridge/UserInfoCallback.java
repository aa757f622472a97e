/*
 * Receives the user's AdConfig, stores it in SdkState, logs the outcome under GI1 and sends the
 * listener a JSON profile. The profile is built from the config plus the game key and device id.
 * Success logs S=0 with an empty M. A failure, from the SDK or from building the JSON, logs S=500
 * with the exception message before the error response goes out.
 */
package com.dormetix.sdk.api.bridge;

import org.json.JSONObject;

import com.dormetix.sdk.b.b.callback.ResultCallback;
import com.dormetix.sdk.b.b.error.ApiException;
import com.dormetix.sdk.b.b.model.AdConfig;
import com.dormetix.sdk.b.b.model.ApiResponse;

/**
 * 用户信息回调
 */
final class UserInfoCallback implements ResultCallback {
	
	final ResultListener callback;
	
	UserInfoCallback(ResultListener callback){
		this.callback = callback;
	}

	@Override
	public void onSuccess(Object data) {
		handleUserInfo((AdConfig) data);
	}

	public void handleUserInfo(AdConfig info) {
		try {
			SdkState.setApiListener(info);
			GameApi.sendLog("GI1", new ParamMap().addParam("G", GameApi.getGameKey()).addParam("S", "0").addParam("M", "").addParam("Y", info.userId).addParam("U", GameApi.isGuest() ? "0" : "1"));
			
			JSONObject userInfo = new JSONObject();
			userInfo.put("key", GameApi.getGameKey());
			userInfo.put("imei", GameApi.getImei());
			userInfo.put("uid", info.userId);
			userInfo.put("token", info.token);
			userInfo.put("name", info.name);
			userInfo.put("age_range", info.ageRange);
			userInfo.put("gender", info.gender);
			userInfo.put("locale", info.locale);
			userInfo.put("avatar", info.avatar);
			userInfo.put("avatar_is_silhouette", info.avatarIsSilhouette);
			userInfo.put("avatar_width", info.avatarWidth);
			userInfo.put("avatar_height", info.avatarHeight);
			userInfo.put("guest", info.guest);
			userInfo.put("time", info.time);
			callback.onResult(new ApiResponse(userInfo));
		} catch (Throwable e) {
			// Catching Throwable means a null info, or any failure in logging or JSON building, is
			// also reported through onError.
			onError(new ApiException(e));
		}
	}

	@Override
	public void onError(ApiException e) {
		// Y and U are read from the SDK's current config, not from the failed result, so with no
		// config they log as empty and guest.
		GameApi.sendLog("GI1", new ParamMap().addParam("G", GameApi.getGameKey()).addParam("S", "500").addParam("M", e.getMessage()).addParam("Y", GameApi.getUserId()).addParam("U", GameApi.isGuest() ? "0" : "1"));
		callback.onResult(new ApiResponse(e));
	}

}
