/*
 * Holds one game tag and maps it to and from JSON under the keys "tid", "name" and "color";
 * GameInfo uses it for its tags list.
 */
package com.norbelor.gamesdk.config;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class GameTag implements Serializable {

    public int tagId;
    public String tagName;
    public String color;

    public static GameTag fromJson(JSONObject obj) {
        GameTag tag = new GameTag();
        tag.tagId = obj.optInt("tid");
        tag.tagName = obj.optString("name");
        tag.color = obj.optString("color");
        return tag;
    }

    /**
     * A JSONException is only printed, so the caller still gets whatever keys were put before it
     * was thrown.
     */
    public static JSONObject toJson(GameTag tag) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("tid", tag.tagId);
            obj.put("name", tag.tagName);
            obj.put("color", tag.color);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }
}
