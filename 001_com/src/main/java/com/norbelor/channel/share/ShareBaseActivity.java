/*
 * Reads the share parameters from the launching intent into protected fields during onCreate.
 * Subclasses must call super.onCreate before they read those fields. A string field is null when
 * its extra is absent, and a boolean field is false. The extra keys differ from the field names;
 * for example, share_web_img_url fills webImageUrl.
 */
package com.norbelor.channel.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class ShareBaseActivity extends Activity {
    protected String title;
    protected String description;
    protected String webImageUrl;
    protected String localImagePath;
    protected String shareUrl;
    protected String gameKey;
    protected String loginToken;
    protected boolean fbSilentShare;
    protected boolean shareScreenshots;
    protected String playerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        description = intent.getStringExtra("description");
        webImageUrl = intent.getStringExtra("share_web_img_url");
        localImagePath = intent.getStringExtra("share_local_img_path");
        shareUrl = intent.getStringExtra("share_url");
        gameKey = intent.getStringExtra("game_key");
        loginToken = intent.getStringExtra("key_login_token");
        // Both boolean flags default to false when their extra is missing.
        fbSilentShare = intent.getBooleanExtra("key_is_fb_silent_share", false);
        shareScreenshots = intent.getBooleanExtra("key_is_share_screenshots", false);
        playerId = intent.getStringExtra("key_player_id");
    }
}
