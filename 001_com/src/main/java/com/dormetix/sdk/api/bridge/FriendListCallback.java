/*
 * Converts a friend-list result into a JSON array for a ResultListener. onSuccess casts the
 * payload to a List of UserInfo, and handleFriends builds one JSON object per friend with uid,
 * name, gender and avatar fields. A failure while building, or an error reported by the SDK,
 * reaches the listener as an error ApiResponse.
 */
package com.dormetix.sdk.api.bridge;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.dormetix.sdk.b.b.callback.ResultCallback;
import com.dormetix.sdk.b.b.error.ApiException;
import com.dormetix.sdk.b.b.model.ApiResponse;
import com.dormetix.sdk.b.b.model.UserInfo;

/**
 * 获取好友列表回调
 */
final class FriendListCallback implements ResultCallback {
	
	final ResultListener callback;
	
	FriendListCallback(ResultListener callback){
		this.callback = callback;
	}

	@Override
	public void onSuccess(Object data) {
		handleFriends((List<UserInfo>) data);
	}

	public void handleFriends(List<UserInfo> friends) {
		try {
			JSONArray array = new JSONArray();
			for (UserInfo friend : friends) {
				JSONObject item = new JSONObject();
				item.put("uid", friend.userId);
				item.put("name", friend.userName);
				item.put("gender", friend.gender);
				item.put("avatar", friend.avatarUrl);
				item.put("avatar_is_silhouette", friend.avatarIsSilhouette);
				item.put("avatar_width", friend.avatarWidth);
				item.put("avatar_height", friend.avatarHeight);
				array.put(item);
			}
			callback.onResult(new ApiResponse(array));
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
