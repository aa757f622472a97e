/*
 * Presents ShareActivity's intent-derived fields through the ShareContent2 getters that
 * ShareHelper receives.
 */
package com.norbelor.channel.share;

import com.norbelor.channel.share.controller.ShareContent2;

class ShareInfoAdapter extends ShareContent2 {
    /**
     * Each getter reads the activity's field at call time, so it returns whatever
     * ShareBaseActivity.onCreate stored. That onCreate runs before ShareActivity constructs this
     * adapter. No webImageUrl getter is overridden here.
     */
    final ShareActivity activity;

    ShareInfoAdapter(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public String getTitle() {
        return activity.title;
    }

    @Override
    public String getDescription() {
        return activity.description;
    }

    @Override
    public String getShareUrl() {
        return activity.shareUrl;
    }

    @Override
    public String getLocalImagePath() {
        return activity.localImagePath;
    }

    @Override
    public String getGameKey() {
        return activity.gameKey;
    }

    @Override
    public String getLoginToken() {
        return activity.loginToken;
    }

    @Override
    public boolean isFbSilentShare() {
        return activity.fbSilentShare;
    }

    @Override
    public String getPlayerId() {
        return activity.playerId;
    }

    @Override
    public boolean isShareScreenshots() {
        return activity.shareScreenshots;
    }
}
