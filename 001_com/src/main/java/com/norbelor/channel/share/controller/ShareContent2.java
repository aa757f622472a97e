package com.norbelor.channel.share.controller;

/**
 * What one share sends: the texts, the link, the local image and the login details of the
 * player for the upload path.
 */
public abstract class ShareContent2 {

	public abstract String getTitle();

	public abstract String getDescription();

	public abstract String getShareUrl();

	public abstract String getLocalImagePath();

	public abstract String getGameKey();

	public abstract String getLoginToken();

	public abstract String getPlayerId();

	public abstract boolean isFbSilentShare();

	public abstract boolean isShareScreenshots();
}
