package com.norbelor.channel.share.service;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.norbelor.common.FileUtils;

import java.io.File;

/**
 * Carries the share details through the upload. The last state (completed, failed or cancelled)
 * and an error wake the thread waiting in uploadToS3, which then runs finish().
 */
class TransferCompletionListener implements TransferListener {
	
	final FacebookShareService service;
	final StringBuilder image;
	final File file;
	final boolean isFbSilentShare;
	final String playerId;
	final String key;
	final String title;
	final String description;
	final String shareUrl;
	final boolean isShareScreenshots;
	TransferState finalState;

	TransferCompletionListener(FacebookShareService service, StringBuilder image,
			File file, boolean isFbSilentShare, String playerId, String key,
			String title, String description, String shareUrl, boolean isShareScreenshots){
		this.service = service;
		this.image = image;
		this.file = file;
		this.isFbSilentShare = isFbSilentShare;
		this.playerId = playerId;
		this.key = key;
		this.title = title;
		this.description = description;
		this.shareUrl = shareUrl;
		this.isShareScreenshots = isShareScreenshots;
	}

	@Override
	public void onStateChanged(int id, TransferState state) {
		if (state == TransferState.COMPLETED || state == TransferState.FAILED || state == TransferState.CANCELED) {
			synchronized (service) {
				finalState = state;
				service.notify();
			}
		}
	}

	/**
	 * Runs on the waiting worker thread, which keeps the callback thread free to deliver the
	 * Facebook result that shareLink waits for.
	 */
	void finish() {
		switch (finalState) {
		case COMPLETED:
			// The uploaded copy is deleted only here and in onError; other states keep it while
			// the transfer is still using it.
			FileUtils.deleteRecursively(file.getPath());
			if (isFbSilentShare) {
				service.shareLink(playerId, key, title, description, shareUrl,
						image.toString());
			} else {
				service.finishShare(playerId, key, title, description, image.toString(), shareUrl, isShareScreenshots);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
		
	}

	@Override
	public void onError(int id, Exception ex) {
		synchronized (service) {
			finalState = TransferState.FAILED;
			service.notify();
			FileUtils.deleteRecursively(file.getPath());
		}
	}

}
