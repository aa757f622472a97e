/*
 * Stand-in for the Facebook Graph feed that shares are posted to (the service is not rebuilt): the
 * posts made in this run, newest last, each under a new id for its user.
 */
package com.facebook.share.internal;

import com.facebook.share.model.ShareLinkContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class Feed {
    public static final List<JSONObject> posts = new ArrayList<>();

    private Feed() {
    }

    /** Adds the link as a post of the user and returns its id. */
    public static synchronized String post(String userId, ShareLinkContent content) {
        String id = userId + "_" + (posts.size() + 1);
        try {
            posts.add(new JSONObject().put("id", id).put("from", userId)
                    .put("link", String.valueOf(content.getContentUrl()))
                    .put("name", content.getContentTitle())
                    .put("description", content.getContentDescription())
                    .put("picture", content.getImageUrl() == null ? null : content.getImageUrl().toString()));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return id;
    }
}
