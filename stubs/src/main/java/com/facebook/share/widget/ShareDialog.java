/*
 * Stand-in for the Facebook SDK's com.facebook.share.widget.ShareDialog (SDK 4.x). The real dialog
 * lets the person post the link as themselves; here the local Facebook user
 * (com.facebook.FacebookActivity.userId; null is a person who cancels) posts it to the feed.
 */
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.FacebookActivity;
import com.facebook.share.internal.Feed;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public boolean canShow(ShareContent content) {
        return content instanceof ShareLinkContent && content.getContentUrl() != null;
    }

    public void show(ShareContent content) {
        if (canShow(content) && FacebookActivity.userId != null) {
            Feed.post(FacebookActivity.userId, (ShareLinkContent) content);
        }
    }
}
