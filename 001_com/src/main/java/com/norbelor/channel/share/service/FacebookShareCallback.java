/*
 * Receives the outcome of a silent Facebook link share and hands it back to the worker thread
 * blocked in FacebookShareService. The flags are written while holding the service's monitor, the
 * same lock shareLink waits on, so the waiter sees them after notify. An error is reported to
 * ShareManager as a cancel, the same as a real cancel.
 */
package com.norbelor.channel.share.service;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.norbelor.channel.share.manager.ShareManager;

/**
 * Wakes the thread blocked in shareLink on every outcome, then reports that outcome to the
 * ShareManager callback. shareLink saves the share when shared is set.
 */
class FacebookShareCallback implements FacebookCallback<Sharer.Result> {
	
	final FacebookShareService service;
	final String playerId;
	final String key;
	final String title;
	final String description;
	final String image;
	final String shareUrl;
	/**
	 * Each of the three outcomes sets this. shareLink loops on it, so a spurious wakeup does not
	 * end the wait early.
	 */
	boolean done;
	boolean shared;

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
			done = shared = true;
			service.notify();
			// The ShareManager callback runs while the lock is still held, so shareLink resumes
			// only after this call returns.
			ShareManager.getInstance().getCallback().onSuccess();
		}
	}

	@Override
	public void onCancel() {
		synchronized (service) {
			done = true;
			service.notify();
			ShareManager.getInstance().getCallback().onCancel();
		}
	}

	@Override
	public void onError(FacebookException error) {
		synchronized (service) {
			done = true;
			service.notify();
			ShareManager.getInstance().getCallback().onCancel();
		}
	}
}
