package com.norbelor.channel.share.service;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.norbelor.channel.share.manager.ShareManager;

/**
 * Wakes the thread blocked in shareLink on every outcome, then reports that outcome to the
 * ShareManager callback.
 */
class FacebookShareCallback implements FacebookCallback<Sharer.Result> {
	
	final FacebookShareService service;
	final String playerId;
	final String key;
	final String title;
	final String description;
	final String image;
	final String shareUrl;

	FacebookShareCallback(FacebookShareService service, String playerId, String key,
			String title, String description, String image, String shareUrl){
		this.service = service;
		this.playerId = playerId;
		this.key = key;
		this.title = title;
		this.description = description;
		this.image = image;
		this.shareUrl = shareUrl;
	}
	@Override
	public void onSuccess(Sharer.Result result) {
		synchronized (service) {
			service.notify();
			ShareManager.getInstance().getCallback().onSuccess();
			// The share is recorded only on success; cancel and error just report failure and save
			// nothing.
			service.finishShare(playerId, key, title, description, image, shareUrl, false);
		}
	}

	@Override
	public void onCancel() {
		synchronized (service) {
			service.notify();
			ShareManager.getInstance().getCallback().onFailure();
		}
	}

	@Override
	public void onError(FacebookException error) {
		synchronized (service) {
			service.notify();
			ShareManager.getInstance().getCallback().onFailure();
		}
	}
}
