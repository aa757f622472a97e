package org.cocos2dx.http;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads a JSONObject without throwing: a missing field gives null. getString gives any present
 * value as text, an array as its JSON; getJSONArray gives null for a value that is no array.
 */
public class JSONObjectBox {
	private final JSONObject json;

	public JSONObjectBox(JSONObject json) {
		this.json = json;
	}

	public JSONArray getJSONArray(String name) {
		return json == null ? null : json.optJSONArray(name);
	}

	public String getString(String name) {
		return json == null || !json.has(name) ? null : json.optString(name, null);
	}
}
