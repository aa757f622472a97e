/*
 * Stand-in for the Facebook SDK's com.facebook.GraphRequest (the Graph service is not rebuilt).
 * It answers from the edges held here (a test may put them): a path's list of objects, cut to the
 * "limit" parameter, each picture sized by the picture.width()/height() of the "fields" parameter.
 * A token that is not the current one gets an error body. The answer is posted to the main thread.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    /** Graph path to the objects it lists, e.g. "/me/invitable_friends". */
    public static final Map<String, JSONArray> edges = new HashMap<>();

    private final AccessToken accessToken;
    private final String graphPath;
    private final Callback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, String graphPath, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.callback = callback;
    }

    public static GraphRequest newGraphPathRequest(AccessToken accessToken, String graphPath, Callback callback) {
        return new GraphRequest(accessToken, graphPath, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        final GraphResponse response = new GraphResponse(answer());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(response);
            }
        });
    }

    private JSONObject answer() {
        try {
            if (accessToken == null || accessToken != AccessToken.getCurrentAccessToken()) {
                return new JSONObject().put("error", new JSONObject().put("message", "Invalid OAuth access token."));
            }
            JSONArray all = edges.get(graphPath);
            if (all == null) {
                return new JSONObject().put("error", new JSONObject().put("message", "Unknown path " + graphPath));
            }
            String limit = parameters.getString("limit");
            int count = limit == null ? all.length() : Math.min(all.length(), Integer.parseInt(limit));
            String fields = parameters.getString("fields", "");
            Integer width = size(fields, "width"), height = size(fields, "height");
            JSONArray data = new JSONArray();
            for (int i = 0; i < count; i++) {
                JSONObject item = new JSONObject(all.getJSONObject(i).toString());
                JSONObject pictureData = item.has("picture") ? item.getJSONObject("picture").optJSONObject("data") : null;
                if (pictureData != null) {
                    if (width != null) pictureData.put("width", width);
                    if (height != null) pictureData.put("height", height);
                }
                data.put(item);
            }
            return new JSONObject().put("data", data);
        } catch (JSONException e) {
            throw new FacebookException(e.getMessage());
        }
    }

    private static Integer size(String fields, String name) {
        Matcher m = Pattern.compile("picture[^,]*\\." + name + "\\((\\d+)\\)").matcher(fields);
        return m.find() ? Integer.valueOf(m.group(1)) : null;
    }
}
