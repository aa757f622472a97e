/*
 * Runs downloads one at a time. enqueue puts requests in a FIFO pending list, start turns the head
 * into the current DownloadTask, and the task calls onQueueEmpty when it finishes so the next
 * request starts. stopped is set by stop and cleared by start, and while set it keeps onQueueEmpty
 * from moving on.
 */
package com.norbelor.download;

import android.text.TextUtils;

import com.norbelor.common.DebugLog;
import com.norbelor.common.NetworkUtils;
import com.norbelor.core.network.RtLoaderConfig;

import java.util.ArrayList;

public class DownloadQueue implements QueueCallback {

	private ArrayList pending = new ArrayList(4);
	private DownloadTask current = null;
	private boolean stopped;

	public synchronized void enqueue(DownloadRequest nr) {

		if (TextUtils.isEmpty(nr.url) || TextUtils.isEmpty(nr.path)) {
			throw new IllegalArgumentException("The url or savepath is null or empty.");
		}
		// A request for the URL already downloading replaces the current task's request, so later
		// progress and finish callbacks go to the new request's listener.
		if (this.current != null && current.request != null && nr.url.equals(this.current.request.url)) {
			//最新数据覆盖当前下载请求数据。
			current.request = nr;
		} else if (this.pending.size() == 0) {
			// addIfAbsent returns without adding when the list is empty, so it cannot be used here.
			this.pending.add(nr);
		} else {
			addIfAbsent(nr);
		}
	}

	/**
	 * If a pending request has the same URL, the older one is kept and the new one is dropped,
	 * even when its path or listener differ.
	 */
	private void addIfAbsent(DownloadRequest nr) {
		try {
			if (this.pending == null || this.pending.size() == 0) {
				return;
			}
			String targetUrl = nr.url;
			//从最后一个往前取，有的话就返回，不添加。
			for (int i = this.pending.size() - 1; i >= 0; i--) {
				DownloadRequest r = (DownloadRequest) this.pending.get(i);
				if (r != null && r.url != null && r.url.equals(targetUrl)) {
					return;
				}
			}
			synchronized (this.pending) {
				this.pending.add(nr);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void stop() {
		if (!this.stopped) {
			this.stopped = true;
			if (this.current != null) {
				current.stopThreads();
				// Reports error -1 to the current listener. current is kept, so a later start
				// resumes it through DownloadTask.start.
				current.notifyError(-1, "to stop down queue.");
				DownloadThread.shutdownClient();
			}
		}
	}

	public synchronized void start() {
		if (DebugLog.isEnabled()) {
			DebugLog.d("http", "===start down queue=== size: " + this.pending.size());
		}
		// With an empty pending list, start does nothing, even when a stopped current task exists.
		if (this.pending.size() > 0) {
			this.stopped = false;
			if (this.current != null) {
				// A running current task is left alone, while a stopped one resumes from its saved
				// progress.
				if (this.current.isStopped()) {
					current.queue = this;
					current.start();
				}
			} else {
				this.current = new DownloadTask(this.takeNext());
				current.queue = this;
				this.current.startDownload();
			}
		}
	}

	public boolean hasPending() {
		return pending != null && pending.size() > 0;
	}

	private DownloadRequest takeNext() {
		return (DownloadRequest) this.pending.remove(0);
	}

	public void addAndStart(DownloadRequest next) {
		this.enqueue(next);
		this.start();
	}

	@Override
	public synchronized void onQueueEmpty() {
		this.current = null;
		if (!this.stopped && this.hasPending()) {//只重新启动任务
			this.current = new DownloadTask(this.takeNext());
			current.queue = this;
			this.current.startDownload();
		}
	}

	@Override
	public boolean canDownload() {
		return RtLoaderConfig.getAppContext() != null
				? NetworkUtils.isNetworkConnected(RtLoaderConfig.getAppContext()) : true;
	}

}
