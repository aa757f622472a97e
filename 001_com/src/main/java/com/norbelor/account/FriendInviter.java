/*
 * Lists Facebook invitable friends for the signed-in user and opens the invite screen.
 * inviteFriends checks the user type and the token's permissions, requestInvitableFriends sends an
 * asynchronous Graph request, and InvitableFriendsCallback passes the response to
 * parseInvitableFriends. That method turns the response into InviteUser objects for the caller's
 * FriendsCallback.
 */
package com.norbelor.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.norbelor.account.ui.InviteActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class FriendInviter {
    public static void inviteFriends(Activity activity, int limit, int avatarWidth, int avatarHeight, FriendsCallback callback) {
        User user = AccountManager.getUserAndRefresh();
        // Only type 1 users go on; any other type is reported as not a Facebook account.
        if (user.type == 1) {
            AccessToken at = AccessToken.getCurrentAccessToken();
            if (at == null) {
                callback.onError("accessToken is null");
            } else {
                Set<String> permissions = at.getPermissions();
                @SuppressWarnings("SpellCheckingInspection")
                String permission = "user_friends";
                // Without user_friends it starts a login asking for that permission and reports an
                // error at once, so the caller must call again after that login.
                if (!permissions.contains(permission)) {
                    LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList(permission));
                    callback.onError("need permission: " + permission);
                } else {
                    requestInvitableFriends(at, limit, avatarWidth, avatarHeight, callback);
                }
            }
        } else {
            callback.onError("not facebook account");
        }

    }

    private static void requestInvitableFriends(AccessToken accessToken, int limit, int avatarWidth, int avatarHeight, FriendsCallback listener) {
        GraphRequest.Callback graphCallback = new InvitableFriendsCallback(listener);
        GraphRequest request = GraphRequest.newGraphPathRequest(accessToken, "/me/invitable_friends", graphCallback);

        Bundle parameters = new Bundle();
        // The limit is sent as text, e.g. 25 becomes "25".
        parameters.putString("limit", "" + limit);
        String fields = "name, picture";
        if (avatarWidth > 0) {
            fields += ".width(" + avatarWidth + ")";
        }
        if (avatarHeight > 0) {
            fields += ".height(" + avatarHeight + ")";
        }
        // Avatar sizes are appended to picture, e.g. width 100 and height 0 give "name,
        // picture.width(100)"; when neither size is above zero, no fields parameter is sent and
        // the endpoint's default fields apply.
        if (avatarWidth > 0 || avatarHeight > 0) {
            parameters.putString("fields", fields);
        }

        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Any missing object or array, or any exception while reading entries, ends in
     * onError("response is invalid"); an empty data array gives onSuccess with an empty list.
     */
    static void parseInvitableFriends(GraphResponse response, FriendsCallback listener) {
        JSONObject jsonObject = response.getJSONObject();
        if (jsonObject != null) {
            JSONArray dataArray = jsonObject.optJSONArray("data");
            if (dataArray != null) {
                try {
                    int remoteCount = dataArray.length();
                    List<InviteUser> users = new ArrayList<>(remoteCount);
                    for (int i = 0; i < remoteCount; i++) {
                        JSONObject data = dataArray.getJSONObject(i);
                        InviteUser user = new InviteUser();
                        user.inviteId = data.optString("id");
                        user.nickName = data.optString("name");
                        JSONObject picture = data.optJSONObject("picture");
                        // Entries without a picture object are skipped; entries with a picture but
                        // no picture data are kept without avatar details.
                        if (picture == null) {
                            continue;
                        }
                        JSONObject pictureData = picture.optJSONObject("data");
                        if (pictureData != null) {
                            user.headUrl = pictureData.optString("url");
                            user.avatarWidth = pictureData.optInt("width");
                            user.avatarHeight = pictureData.optInt("height");
                            // selected takes the avatar's is_silhouette flag.
                            user.selected = pictureData.optBoolean("is_silhouette");
                        }
                        users.add(user);
                    }
                    listener.onSuccess(users);
                } catch (Throwable e) {
                    listener.onError("response is invalid");
                }
            } else {
                listener.onError("response is invalid");
            }
        } else {
            listener.onError("response is invalid");
        }
    }

    public static void openInviteActivity(Context context, String message, List<String> inviteIds, InviteCallback inviteCallback) {
        Intent intent = new Intent(context, InviteActivity.class);
        intent.putExtra("message", message);
        // The ids are copied into an ArrayList because this extra needs that type; the callback is
        // registered on InviteActivity before the activity starts.
        intent.putStringArrayListExtra("ids", new ArrayList<>(inviteIds));
        intent.putExtra("step", 2);
        InviteActivity.setCallback(inviteCallback);
        context.startActivity(intent);
    }
}
