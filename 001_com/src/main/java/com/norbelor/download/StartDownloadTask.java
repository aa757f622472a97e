/*
 * Runs a DownloadTask's setup off the caller's thread, loading the progress record for the URL and
 * path. Without a valid record it starts fresh, takes the length from the request size or from
 * fetchHeaders, then splits and saves before starting threads. A valid record resumes the
 * download, or finishes at once if it is already complete.
 */
package com.norbelor.download;

import com.norbelor.common.DebugLog;

import org.apache.http.impl.client.DefaultHttpClient;

class StartDownloadTask implements Runnable {

	final DownloadTask task;

	StartDownloadTask(DownloadTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		if (DebugLog.isEnabled()) {
			DebugLog.d("http", "startDown: " + task.request.url);
		}
		task.stopped = false;
		task.failed = false;
		task.config = new DownloadProgress(task.request.url, task.request.path);
		task.downloadedBytes = 0;
		if (!task.config.valid) {
			int responseCode = -1;
			try {
				// A known request size skips the extra network round trip for the headers.
				if (task.request.size > 0) {
					task.contentLength = task.request.size;
					if (DebugLog.isEnabled()) {
						DebugLog.d("http", "set contentLength by fileSize: " + task.contentLength);
					}
				} else {
					DefaultHttpClient client = task.createHttpClient();
					responseCode = task.fetchHeaders(client);
				}
				task.resetStartTime();
				task.notifyProgress(task.downloadedBytes, task.contentLength, 0);
				task.splitPieces(task.contentLength);
				// Reset so that the first onProgress after this only starts the save timer.
				DownloadTask.lastSaveTime = 0;
				task.config.save();
				task.createPieceThreads();
			} catch (Exception e) {
				e.printStackTrace();
				task.notifyError(responseCode, e + "");
			}
		} else {
			try {
				task.contentLength = task.config.getTotal();
				task.downloadedBytes = task.config.getDownloaded();
				if (task.config.isComplete()) {
					task.config.deleteTemp();
					task.notifyFinished();
					if (task.queue != null) {
						task.queue.onQueueEmpty();
					}
				} else {
					task.resetStartTime();
					task.notifyProgress(task.downloadedBytes, task.contentLength, 0);
					task.createPieceThreads();
				}
			} catch (Exception e) {
				e.printStackTrace();
				task.notifyError(-1, e + "");
			}
		}
	}
}
