/*
 * Copies string lists and maps between JSON objects and Java collections. The put methods write
 * nothing for a null or empty input, and the get methods return null when the key is missing or
 * holds another JSON type.
 */
package com.norbelor.gamesdk.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
	public static void putStringList(JSONObject obj, String key, List<String> ls) throws JSONException {
		if (ls != null && !ls.isEmpty()) {
			JSONArray array = new JSONArray();
			for (String s : ls) {
				array.put(s);
			}
			obj.put(key, array);
		}
	}

	public static List<String> getStringList(JSONObject obj, String key) {
		JSONArray array = obj.optJSONArray(key);
		if (null != array) {
			final int count = array.length();
			List<String> ls = new ArrayList<String>();
			for (int i = 0; i < count; i++) {
				// optString gives "" for a null element, so the list length always matches the
				// array length.
				String s = array.optString(i);
				ls.add(s);
			}
			return ls;
		}
		return null;
	}

	public static void putMap(Map<String, Object> map, JSONObject target, String key) throws JSONException {
		if (map != null && !map.isEmpty()) {
			JSONObject obj = new JSONObject();
			Set<Map.Entry<String, Object>> entrys = map.entrySet();
			for (Map.Entry<String, Object> e : entrys) {
				obj.put(e.getKey(), e.getValue());
			}
			target.put(key, obj);
		}
	}

	/**
	 * Only the named fields are read. A field absent from the object is stored with a null value,
	 * so fields "a" and "b" over {"a":1} give {a=1, b=null}.
	 */
	public static Map<String, Object> getMap(JSONObject obj, String key, String... fields) {
		try {
			JSONObject m = obj.optJSONObject(key);
			if (null != m) {
				Map<String, Object> map = new HashMap<String, Object>();
				for (String f : fields) {
					Object v = m.opt(f);
					map.put(f, v);
				}
				return map;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
