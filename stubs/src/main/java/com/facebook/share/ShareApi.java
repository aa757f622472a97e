/*
 * Stand-in for the Facebook SDK's com.facebook.share.ShareApi (SDK 4.x): posts a link to the feed
 * of the current user without a dialog. Like the real one it needs a current token granted
 * "publish_actions"; the outcome is posted to the main thread.
 */
package com.facebook.share;

import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.internal.Feed;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;

public final class ShareApi {
    private ShareApi() {
    }

    public static void share(ShareContent content, final FacebookCallback<Sharer.Result> callback) {
        AccessToken token = AccessToken.getCurrentAccessToken();
        final FacebookException error;
        if (token == null || !token.getPermissions().contains("publish_actions")) {
            error = new FacebookException("Insufficient permissions: publish_actions is needed");
        } else if (!(content instanceof ShareLinkContent) || content.getContentUrl() == null) {
            error = new FacebookException("Only link content with a URL can be shared");
        } else {
            Feed.post(token.getUserId(), (ShareLinkContent) content);
            error = null;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    callback.onError(error);
                } else {
                    callback.onSuccess(new Sharer.Result());
                }
            }
        });
    }
}
