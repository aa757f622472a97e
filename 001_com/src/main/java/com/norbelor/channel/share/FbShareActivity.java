/*
 * Shows the Facebook share dialog for a link built from the title, description, share URL and web
 * image URL that ShareBaseActivity read from the intent. It initializes the Facebook SDK first if
 * it is not already initialized. The activity finishes straight after asking the dialog to show,
 * whether or not it could be shown.
 */
package com.norbelor.channel.share;

import android.net.Uri;
import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

/**
 * Facebook 分享引擎
 *
 * @see ShareDialog
 */
public class FbShareActivity extends ShareBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK must be initialized before a ShareDialog is created in showShareDialog, which is
        // why this check comes before shareFromIntent.
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(getApplicationContext());
        }
        shareFromIntent();
    }

    /**
     * @param title       分享的标题
     * @param description 分享的描述
     * @param shareUrl    分享跳转的 Url
     * @param imageUrl    分享显示的 Image Url
     */
    public void shareLink(String title, String description, String shareUrl,
                          String imageUrl) {
        // A null URL string becomes a null Uri rather than going to Uri.parse, so a missing image
        // or link extra simply leaves that field unset on the content.
        ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
        ShareLinkContent shareLinkContent = builder
                .setContentTitle(title)
                .setContentDescription(description)
                .setImageUrl(imageUrl != null ? Uri.parse(imageUrl) : null)
                .setContentUrl(shareUrl != null ? Uri.parse(shareUrl) : null)
                .build();
        showShareDialog(shareLinkContent);
    }

    private void showShareDialog(ShareContent shareContent) {
        ShareDialog dialog = new ShareDialog(this);
        // When canShow returns false, no dialog appears and the share is skipped silently.
        if (dialog.canShow(shareContent)) {
            dialog.show(shareContent);
        }
        // finish runs right after show, so this activity does not wait for the dialog's outcome.
        finish();
    }

    private void shareFromIntent() {
        shareLink(title, description, shareUrl, webImageUrl);
    }
}
