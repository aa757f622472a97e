/*
 * Holds a user's id, name, gender and avatar details, filled from a JSON object by parseJson.
 */
package com.dormetix.sdk.b.b.model;

import org.json.JSONObject;

public class UserInfo {

	public String userId = "";
	public String userName = "";
	public String gender = "";
	public String avatarUrl = "";

	public boolean avatarIsSilhouette;
	public int avatarWidth;
	public int avatarHeight;

	public void parseJson(JSONObject json) {
		// A null object leaves every field unchanged.
		if (json == null) {
			return;
		}

		// Missing keys reset the strings to empty, the silhouette flag to false and both sizes to
		// 0.
		userId = json.optString("uid", "");
		userName = json.optString("name", "");
		gender = json.optString("gender", "");
		avatarUrl = json.optString("avatar", "");

		avatarIsSilhouette = json.optBoolean("avatar_is_silhouette");
		avatarWidth = json.optInt("avatar_width", 0);
		avatarHeight = json.optInt("avatar_height", 0);
	}
}
