/*
 * Holds one game's catalogue record and converts it to and from org.json objects under short wire
 * keys: gameId is "vid", initScript is "init", and lowestVersion/highestVersion are
 * "lowest"/"highest". toJson writes every field, builds tags through GameTag, and hands maps and
 * string lists to JsonUtils. fillFromJson reads the fields back with opt getters, so a missing key
 * gives a default value instead of an error. fromJson and fromJsonString run fillFromJson on a new
 * instance, and fromJsonString returns null when the text does not parse.
 */
package com.norbelor.gamesdk.config;

import com.norbelor.gamesdk.util.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameInfo implements Serializable {

    public String gameKey;
    public long gameId;
    public String gameName;
    /**
     * Read back through a byte cast, so a wire value of 300 comes back as 44; values outside
     * -128..127 do not survive a round trip.
     */
    public byte gameType;
    public int step;
    public long lowestVersion;
    public long highestVersion;
    public int version;
    public String icon;
    public String initScript;
    public int horizontal;
    public int accelerate;
    public String brief;
    public long players;
    public String webUrl;
    public String resUrl;
    public String md5;
    /**
     * Raw list whose elements toJson casts to GameTag; fillFromJson fills it with GameTag objects.
     */
    public List tags;
    public long size;
    public int lock;
    public int challenge;
    public int newGame;
    public long engineCate;
    public String engineName;
    public String engineVersionName;
    /**
     * fillFromJson keeps only String-keyed Integer entries and leaves this field untouched when
     * none remain.
     */
    public Map<String, Integer> versionCodes;
    /**
     * Filled like versionCodes, except the values kept must be Strings.
     */
    public Map verifyInfo;
    public String pkg;
    public int sdk;
    public int preDownload;
    public int net;
    public int immediate;
    public List loadTips;
    public List launchers;
    public int processBack;
    public List previews;
    public String gplayExtra;

    /**
     * Returns null rather than an empty string when toJson failed.
     */
    public final String toJsonString() {
        JSONObject obj = toJson();
        if (obj != null) return obj.toString();
        else return null;
    }

    /**
     * Any JSONException throws away the partly built object and returns null, so callers must
     * check for null.
     */
    public JSONObject toJson() {
        JSONObject obj = null;
        try {
            obj = new JSONObject();
            obj.put("vid", this.gameId);
            obj.put("name", this.gameName);
            obj.put("key", this.gameKey);
            obj.put("type", this.gameType);
            obj.put("step", this.step);
            obj.put("lowest", this.lowestVersion);
            obj.put("highest", this.highestVersion);
            obj.put("version", this.version);
            obj.put("icon", this.icon);
            obj.put("init", this.initScript);
            obj.put("horizontal", this.horizontal);
            obj.put("accelerate", this.accelerate);
            obj.put("brief", this.brief);
            obj.put("players", this.players);
            obj.put("webUrl", this.webUrl);
            obj.put("resUrl", this.resUrl);
            obj.put("md5", this.md5);
            // Tags are left out entirely when the list is null or empty; reading such JSON back
            // leaves the tags field unchanged.
            if (tags != null && !tags.isEmpty()) {
                int tagSize = tags.size();
                JSONArray tagsArray = new JSONArray();
                for (int i=0; i < tagSize; i++) {
                    tagsArray.put(GameTag.toJson((GameTag)tags.get(i)));
                }
                obj.put("tags", tagsArray);
            }
            obj.put("size", this.size);
            obj.put("lock", this.lock);
            obj.put("challenge", this.challenge);
            obj.put("newGame", this.newGame);
            obj.put("engineCate", this.engineCate);
            obj.put("engineName", this.engineName);
            obj.put("engineVersionName", this.engineVersionName);
            // The raw cast lets the typed map go through the same JsonUtils.putMap helper as
            // verifyInfo.
            JsonUtils.putMap((Map) this.versionCodes, obj, "versionCodes");
            JsonUtils.putMap(this.verifyInfo, obj, "verifyInfo");
            obj.put("pkg", this.pkg);
            obj.put("sdk", this.sdk);
            obj.put("preDownload", this.preDownload);
            obj.put("net", this.net);
            obj.put("immediate", this.immediate);
            JsonUtils.putStringList(obj, "loadTips", this.loadTips);
            JsonUtils.putStringList(obj, "launchers", this.launchers);
            obj.put("processBack", this.processBack);
            JsonUtils.putStringList(obj, "previews", this.previews);
            obj.put("gplayExtra", this.gplayExtra);
        } catch (JSONException e) {
            obj = null;
        }
        return obj;
    }

    /**
     * Only JSONException is caught, so malformed text gives null instead of an exception.
     */
    public static GameInfo fromJsonString(String jsonString) {
        GameInfo info = null;
        try {
            info = fromJson(new JSONObject(jsonString));
        } catch (JSONException e) { }
        return info;
    }

    /**
     * Writes into an existing instance. The opt getters turn absent keys into 0 or an empty
     * string, but tags, versionCodes and verifyInfo are set only when found. A reused instance
     * therefore keeps its earlier values for those three fields.
     */
    public static void fillFromJson(GameInfo info, JSONObject obj) {
        info.gameId = obj.optLong("vid");
        info.gameName = obj.optString("name");
        info.gameKey = obj.optString("key");
        info.gameType = (byte) obj.optInt("type");
        info.step = obj.optInt("step");
        info.lowestVersion = obj.optLong("lowest");
        info.highestVersion = obj.optLong("highest");
        info.version = obj.optInt("version");
        info.icon = obj.optString("icon");
        info.initScript = obj.optString("init");
        info.horizontal = obj.optInt("horizontal");
        info.accelerate = obj.optInt("accelerate");
        info.brief = obj.optString("brief");
        info.players = obj.optLong("players");
        info.webUrl = obj.optString("webUrl");
        info.resUrl = obj.optString("resUrl");
        info.md5 = obj.optString("md5");
        // A missing or non-array "tags" value leaves info.tags as it was; an empty array gives an
        // empty list.
        JSONArray tagsArray = obj.optJSONArray("tags");
        if (tagsArray != null) {
            int tagSize = tagsArray.length();
            info.tags = new ArrayList();
            for (int i=0; i<tagSize; i++) {
                info.tags.add(GameTag.fromJson(tagsArray.optJSONObject(i)));
            }
        }
        info.size = obj.optLong("size");
        info.lock = obj.optInt("lock");
        info.challenge = obj.optInt("challenge");
        info.newGame = obj.optInt("newGame");
        info.engineCate = obj.optLong("engineCate");
        info.engineName = obj.optString("engineName");
        info.engineVersionName = obj.optString("engineVersionName");
        // The loop below keeps only entries with a String key and an Integer value. For example,
        // if the map held script→3 and resources→"x", only script is kept.
        Map tempMap = JsonUtils.getMap(obj, "versionCodes", "runtimejar", "javalibjar",
                "sharelibso", "diffpatchso", "script", "resources");
        if (tempMap != null) {
            Map versionCodes = new HashMap();
            for (Object objEntry : tempMap.entrySet()) {
                Map.Entry entry = (Map.Entry) objEntry;
                Object key = entry.getKey();
                Object value = entry.getValue();
                if (key instanceof String && value instanceof Integer) {
                    versionCodes.put(key, value);
                }
            }
            // A map that ends up empty after filtering is not stored, so versionCodes is never set
            // to an empty map.
            if (versionCodes.size() > 0) {
                info.versionCodes = versionCodes;
            }
        }
        // Same filtering as versionCodes, but only String values are kept.
        tempMap = JsonUtils.getMap(obj, "verifyInfo", "compatible", "visible",
                "maintain", "archsupport");
        if (tempMap != null) {
            Map verifyInfo = new HashMap();
            for (Object objEntry : tempMap.entrySet()) {
                Map.Entry entry = (Map.Entry) objEntry;
                Object key = entry.getKey();
                Object value = entry.getValue();
                if (key instanceof String && value instanceof String) {
                    verifyInfo.put(key, value);
                }
            }
            if (verifyInfo.size() > 0) {
                info.verifyInfo = verifyInfo;
            }
        }
        info.pkg = obj.optString("pkg");
        info.sdk = obj.optInt("sdk");
        info.preDownload = obj.optInt("preDownload");
        info.net = obj.optInt("net");
        info.immediate = obj.optInt("immediate");
        // String lists come straight from JsonUtils and are always assigned, even when the key is
        // absent.
        info.loadTips = JsonUtils.getStringList(obj, "loadTips");
        info.launchers = JsonUtils.getStringList(obj, "launchers");
        info.processBack = obj.optInt("processBack");
        info.previews = JsonUtils.getStringList(obj, "previews");
        info.gplayExtra = obj.optString("gplayExtra");
    }

    /**
     * Uses a new instance, so fields absent from obj keep Java defaults or the opt fallbacks.
     */
    public static GameInfo fromJson(JSONObject obj) {
        GameInfo info = new GameInfo();
        fillFromJson(info, obj);
        return info;
    }
}
