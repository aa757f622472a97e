/*
 * Holds one notice and converts it to and from a JSON object. The keys match the field names,
 * except iconUrl, which is written and read as "icon".
 */
package com.norbelor.gamebox.data;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.norbelor.gamebox.json.JsonListUtils;

/**
 * A GCM notice.
 */
public class NoticeData {
    public Integer id;
    public String title;
    public String content;
    public String iconUrl;
    public String bigImgUrl;
    public List imgs;
    public String action;
    public String param;
    public long publishTime;
    public long createTime;
    public long updateTime;

    /**
     * Returns an empty string if building the JSON fails. Null string fields and an empty or null
     * imgs list are left out of the output.
     */
    public String toJson() {
        String res = "";
        try {
            JSONObject json = new JSONObject();
            json.put("id", id);
            json.put("title", title);
            json.put("content", content);
            json.put("icon", iconUrl);
            json.put("bigImgUrl", bigImgUrl);
            JsonListUtils.putStringList(json, "imgs", imgs);
            json.put("action", action);
            json.put("param", param);
            json.put("publishTime", publishTime);
            json.put("createTime", createTime);
            json.put("updateTime", updateTime);
            res = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return res;
    }

    public static NoticeData fromJson(String json) {
        try {
            JSONObject jo = new JSONObject(json);
            return fromJson(jo);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Missing keys fall back to the org.json defaults, so a round trip is not exact. A notice with
     * an empty imgs list comes back with imgs null, and a null title comes back as an empty
     * string. A null json argument is caught and yields a NoticeData with all fields unset.
     */
    public static NoticeData fromJson(JSONObject json) {
        NoticeData item = null;
        try {
            item = new NoticeData();
            item.id = json.optInt("id");
            item.title = json.optString("title");
            item.content = json.optString("content");
            item.iconUrl = json.optString("icon");
            item.bigImgUrl = json.optString("bigImgUrl");
            item.imgs = JsonListUtils.getStringList(json, "imgs");
            item.action = json.optString("action");
            item.param = json.optString("param");
            item.publishTime = json.optLong("publishTime");
            item.createTime = json.optLong("createTime");
            item.updateTime = json.optLong("updateTime");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return item;
    }
}
