/*
 * Entry point for host code to start shares. init validates and stores the channel parameters and
 * creates the singleton. The other static calls read the singleton, so init must run first. share
 * opens ShareActivity with the content as extras. shareWithCallback starts the silent Facebook
 * upload directly and remembers the caller's callback, so that the relay returned by getCallback
 * can deliver one result to it.
 */
package com.norbelor.channel.share.manager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.norbelor.channel.share.FacebookTempLoginActivity;
import com.norbelor.channel.share.ShareActivity;
import com.norbelor.channel.share.service.FacebookShareService;

import java.util.Map;

public class ShareManager {
    /**
     * volatile so the double-checked creation in init publishes a fully built instance to other
     * threads.
     */
    static volatile ShareManager instance;
    private static final String[] REQUIRED_KEYS = {"channelId", "vendorId", "productId"};
    private static final ShareCallback DEFAULT_CALLBACK = new DefaultShareCallback();
    /**
     * Set only by the first successful init; later calls are validated but their maps are ignored.
     */
    private static Map params;

    /**
     * Callback waiting on the latest silent share; DefaultShareCallback calls it once and clears
     * it.
     */
    ShareCallback pendingCallback;

    private ShareManager() {

    }


    public static void init(Map params) {
        // Validation runs on every call, so a bad map throws even after the singleton exists.
        checkParams(params);
        if (instance == null) {
            synchronized (ShareManager.class) {
                if (instance == null) {
                    ShareManager.params = params;
                    instance = new ShareManager();
                }
            }
        }
    }

    private static void checkParams(Map params) {
        if (params == null) throw new NullPointerException("params map is Null");

        for (String key : REQUIRED_KEYS) {
            if (params.get(key) == null) {
                throw new NullPointerException("params key " + key + " is Null");
            }
        }
    }

    public static Map getParams() {
        if (instance == null) {
            throw new NullPointerException("Please init ShareManager");
        }
        // Returns the stored map itself, so changes made through it are seen by later requests.
        return instance.params;
    }

    public static void shareWithCallback(Context context, String playerId, String loginToken, String gameKey, String shareTitle, String shareDescription,
                                         String imagePath, String shareUrl, ShareCallback callback) {
        // Throws NullPointerException if init has not run, or from checkLoginArgs if token, image
        // path, game key or player ID is empty.
        instance.shareViaFacebook(context, playerId, loginToken, gameKey,
                shareTitle, shareDescription, imagePath, shareUrl, callback);
    }

    public static void share(Context context, String shareTitle, String shareDescription,
                             String shareUrl, String thumbnailUrl, String imagePath) {
        // No game key, player ID or login token is passed and both flags are false, so
        // ShareActivity receives a plain share with no upload action.
        instance.startShareActivity(context,
                shareTitle, shareDescription,
                shareUrl, thumbnailUrl, imagePath,
                null, null, null
                , false
                , false
        );
    }

    private void startShareActivity(Context context, String shareTitle, String shareDescription,
                                    String shareUrl, String thumbnailUrl, String imagePath,
                                    String gameKey, String playerId,
                                    String loginToken, boolean fbSilentShare, boolean shareScreenshots) {
        Intent intent = new Intent(context, ShareActivity.class);
        intent.putExtra("title", shareTitle);
        intent.putExtra("description", shareDescription);
        intent.putExtra("share_local_img_path", imagePath);
        intent.putExtra("share_web_img_url", thumbnailUrl);
        intent.putExtra("share_url", shareUrl);
        intent.putExtra("game_key", gameKey);
        intent.putExtra("key_login_token", loginToken);
        intent.putExtra("key_player_id", playerId);
        if (fbSilentShare || shareScreenshots) {
            intent.setAction("action_share_upload");
            intent.putExtra("key_is_fb_silent_share", fbSilentShare);
            intent.putExtra("key_is_share_screenshots", shareScreenshots);
        }
        // NEW_TASK is required because context need not be an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    private void shareViaFacebook(Context context, String playerId, String loginToken, String gameKey, String shareTitle, String shareDescription,
                                  String imagePath, String shareUrl,
                                  ShareCallback callback) {
        Intent intent = new Intent();
        // Checked before the callback is stored, so a rejected call leaves any earlier pending
        // callback in place.
        checkLoginArgs(loginToken, imagePath, gameKey, playerId);
        pendingCallback = callback;
        intent.putExtra("title", shareTitle);
        intent.putExtra("description", shareDescription);
        intent.putExtra("share_local_img_path", imagePath);
        intent.putExtra("share_url", shareUrl);
        intent.putExtra("game_key", gameKey);
        intent.putExtra("key_login_token", loginToken);
        intent.putExtra("key_player_id", playerId);
        // Always a silent upload. The extra keys match those of startShareActivity, minus the web
        // thumbnail URL.
        intent.setAction("action_share_upload");
        intent.putExtra("key_is_fb_silent_share", true);
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // With a current token holding publish_actions, the upload runs in FacebookShareService;
        // otherwise FacebookTempLoginActivity opens as a new task.
        if (accessToken != null && accessToken.getPermissions().contains("publish_actions")) {
            intent.setClass(context, FacebookShareService.class);
            context.startService(intent);
        } else {
            intent.setClass(context, FacebookTempLoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static ShareManager getInstance() {
        if (instance == null) {
            throw new NullPointerException("Please init ShareManager");
        }
        return instance;
    }

    /**
     * Every instance returns the same static relay, which forwards to pendingCallback.
     */
    public ShareCallback getCallback() {
        return DEFAULT_CALLBACK;
    }

    private void checkLoginArgs(String loginToken, String thumbnailUrl, String gameKey, String playerId) {
        if (TextUtils.isEmpty(loginToken) || TextUtils.isEmpty(thumbnailUrl) || TextUtils.isEmpty(gameKey) || TextUtils.isEmpty(playerId)) {
            throw new NullPointerException("loginToken or thumbnailUrl or gameKey or playerId is Null ! ");
        }
    }
}
