package com.norbelor.gamebox.json;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonListUtils {

    /**
     * Puts a list as Json array into the {@link JSONObject}
     */
    public static void putStringList(JSONObject json, String key, List list) throws JSONException {
        if (list != null && !list.isEmpty()) {
            JSONArray array = new JSONArray();
            for (Object item : list) {
                array.put(item);
            }
            json.put(key, array);
        }
    }

    /**
     * Gets a string list from a Json Array in {@link JSONObject}.
     */
    public static List getStringList(JSONObject json, String key) {
        List list = null;
        JSONArray array = json.optJSONArray(key);
        if (array != null) {
            int count = array.length();
            list = new ArrayList();
            for (int i = 0; i < count; i++) {
                list.add(array.optString(i));
            }
        }
        return list;
    }

}
