/*
 * Downloads one request into a file. StartDownloadTask sets up a DownloadProgress record,
 * splitPieces defines the byte segments, and createPieceThreads runs one DownloadThread per
 * segment on TaskExecutor. Each thread reports bytes to onProgress, which updates the record,
 * saves it at most every two seconds and computes the speed. Each thread also reports its end to
 * onFinished, which either fails the whole task or, once the record is complete, deletes the temp
 * data, notifies the listener and tells the queue to move on. start resumes a task that
 * stopThreads halted, using the same record.
 */
package com.norbelor.download;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;

import com.common.task.TaskExecutor;
import com.norbelor.common.DebugLog;

import org.apache.http.client.HttpClient;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class DownloadTask implements ProgressListener {
	private static boolean verbose = false;

	QueueCallback queue;
	private File saveFile;
	DownloadProgress config;
	private long bytesSinceStart;
	private long startTime;
	boolean failed;

	private Vector threads = new Vector();
	/**
	 * Shared by every task. A value of 0 means the next onProgress only starts the two-second save
	 * timer instead of saving.
	 */
	static long lastSaveTime = 0;

	long contentLength = 0;
	long downloadedBytes = 0;
	DownloadRequest request;
	boolean stopped;

	public DownloadTask(DownloadRequest nr) {
		this.request = nr;
		this.stopped = false;
	}

	/**
	 * Speed in onProgress counts only bytes received after this reset, so bytes from earlier
	 * sessions do not inflate it.
	 */
	final void resetStartTime() {
		this.startTime = System.currentTimeMillis();
		bytesSinceStart = 0;
	}

	void start() {
		try {
			this.stopped = false;
			this.failed = false;
			if (this.config != null) {
				if (this.config.isComplete()) {
					config.deleteTemp();
					notifyFinished();
					if (this.queue != null) {
						this.queue.onQueueEmpty();
					}
				} else {
					this.contentLength = config.getTotal();
					this.downloadedBytes = config.getDownloaded();

					this.resetStartTime();

					this.notifyProgress(this.downloadedBytes, this.contentLength, 0);
					this.createPieceThreads();
				}
			} else {
				// With no record yet, the full setup runs asynchronously through
				// StartDownloadTask.
				startDownload();
			}
		} catch (Exception e) {
			e.printStackTrace();
			notifyError(-1, e + "");
		}
	}

	void startDownload() {
		TaskExecutor.execute(new StartDownloadTask(this));
	}

	/**
	 * Always makes one segment, index 0, running from 0 to contentLength - 1, because the loop
	 * runs once and i < 0 never holds. For 1000 bytes that is 0-999. An unknown length of -1 gives
	 * 0 to -2, which createPieceThreads skips.
	 */
	final void splitPieces(long contentLength) {
		config.setTotal(contentLength);
		long pieceSize = contentLength / 1;
		long st = 0;
		for (int i = 0; i < 1; i++) {
			long end;
			if (i < 0) {
				end = st + pieceSize - 1;
			} else {
				end = contentLength - 1;
			}
			config.addSegment(st, end, i);
			st += pieceSize;
		}
	}

	protected void stopThreads() {
		if (this.threads != null) {
			// Set first, so onProgress and onFinished calls that arrive while threads wind down
			// are ignored.
			this.stopped = true;
			Enumeration e = threads.elements();
			while (e.hasMoreElements()) {
				DownloadThread dt = (DownloadThread) e.nextElement();
				dt.stop();
			}

			if (config != null) {
				// Saves immediately. Resetting lastSaveTime makes the next onProgress restart the
				// throttle timer instead of saving.
				lastSaveTime = 0;
				config.save();
			}
			this.threads.clear();
		}
	}

	public boolean isStopped() {
		return this.stopped;
	}

	final DefaultHttpClient createHttpClient() {
		// 创建http请求对象
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 15 * 1000);// 设置请求超时15秒
		HttpConnectionParams.setSoTimeout(httpParams, 15 * 1000); // 设置等待数据超时15秒
		HttpConnectionParams.setSocketBufferSize(httpParams, 5 * 1024);
		HttpClientParams.setRedirecting(httpParams, true);
		HttpProtocolParams.setUserAgent(httpParams,
				"Mozilla/5.0 (Windows; U; Windows NT 5.1; zh-CN; rv:1.9.2) Gecko/20100115 Firefox/3.6");
		return new DefaultHttpClient(httpParams);
	}

	/**
	 * Opens a plain GET with HttpURLConnection only to read the status and Content-Length. Any
	 * status other than 200 throws, and contentLength becomes -1 when the server sends no length.
	 */
	final int fetchHeaders(HttpClient client) throws Exception {
		String url = this.request.url;
		URL location = new URL(url);
		HttpURLConnection httpConnection = (HttpURLConnection) location.openConnection();
		try {
		httpConnection.setConnectTimeout(12000);
		httpConnection.setRequestMethod("GET");

		int responseCode = httpConnection.getResponseCode();
		if (responseCode != 200) {
			throw new Exception("getResponseCode error: " + responseCode);
		}

		this.contentLength = httpConnection.getContentLength();
		if (DebugLog.isEnabled()) {
			DebugLog.d("http", " responsecode: " + responseCode);
			DebugLog.d("http", "contentLength: " + contentLength);
		}
		return responseCode;
		} finally {
			httpConnection.disconnect();
		}
	}

	/**
	 * A segment with end - start < 0 only gets a log line and no thread. For example, the segment
	 * 5-4 is skipped.
	 */
	final void createPieceThreads() {
		String path = this.request.path;
		this.saveFile = new File(path);
		// Only the parent directories are created here; the threads' RandomAccessFile creates the
		// file itself.
		if (!saveFile.exists()) {
			if (!saveFile.getParentFile().exists()) {
				saveFile.getParentFile().mkdirs();
			}
		}
		int psize = config.getSegmentCount();
		if (psize > 0) {
			Vector tempThreads = new Vector();

			for (int i = 0; i < psize; i++) {
				Piece tmp = config.getSegment(i);
				long st = tmp.start;
				long end = tmp.end;
				long pl = end - st;
				if (pl < 0) {
					if (DebugLog.isEnabled()) {
						DebugLog.d("http", "ActivitPiece size : " + pl + ",start:" + st + ",end:" + end);
					}
				} else {
					DownloadThread dt = new DownloadThread(this.request.url, tmp, saveFile, true);

					dt.setListener(this);
					tempThreads.add(dt);
				}

			}

			for (int i = tempThreads.size() - 1; i >= 0; i--) {
				DownloadThread dt = (DownloadThread) tempThreads.get(i);
				TaskExecutor.execute(dt);
			}
			// The new list replaces threads, so stopThreads reaches only the threads from the
			// latest call.
			this.threads = tempThreads;
		}
	}

	protected void notifyError(int i, String msg) {
		if (this.request != null && this.request.options != null) {
			this.request.options.onError(i, msg, this.request);
		}
	}

	final void notifyFinished() {
		if (this.request != null && request.options != null) {
			request.options.onFinish(request);
		}
	}

	final void notifyProgress(long downloaded, long total, long speed) {
		if (this.request != null && request.options != null) {
			request.options.onProgress(downloaded, total, speed);
		}
	}

	@Override
	public synchronized void onProgress(long amount, int piceIndex) {
		try {
			if (this.stopped) {
				return;
			}
			DownloadListener listener = this.request.options;

			if (this.config != null) {
				config.updateSegment(amount, piceIndex);
				this.downloadedBytes = config.getDownloaded();

				// Saves at most once every two seconds; the first call after a reset only records
				// the time.
				if (lastSaveTime == 0) {
					lastSaveTime = System.currentTimeMillis();
				} else if (System.currentTimeMillis() - lastSaveTime >= 2 * 1000) {
					lastSaveTime = System.currentTimeMillis();
					config.save();
					if (DebugLog.isEnabled()) {
						DebugLog.d("http", "onThreadDownByte() savePieceRecoard: ");
					}
				}

				this.bytesSinceStart += amount;

				long speed = 0;
				if (this.startTime > 0) {
					// Bytes per second since resetStartTime, with the elapsed time floored at 1 ms
					// to avoid dividing by zero. For example, 50000 bytes over 2000 ms gives
					// 25000.
					long delta = Math.max(1, System.currentTimeMillis() - this.startTime);
					speed = (this.bytesSinceStart * 1000) / delta;
				} else {
					this.startTime = System.currentTimeMillis();
				}

				if (listener != null) {
					listener.onProgress(this.downloadedBytes, this.contentLength, speed);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public synchronized void onFinished(boolean ok, final int errorCode, String message, Piece piece) {
		// failed is also set on success, so once the task has finished or failed, reports from any
		// remaining threads are dropped.
		if (failed) {
			return;
		}
		if (DebugLog.isEnabled()) {
			DebugLog.d("http", "onThreadDownFinish r: " + ok + ", p :" + piece.index + " st:" + piece.start + ",ed:" + piece.end);
		}
		if (this.stopped) {
			return;
		}

		// One failed segment stops every thread, saves progress for a later resume and closes the
		// shared HTTP client before the error is reported.
		if (!ok) {
			this.failed = true;
			config.save();
			this.stopThreads();
			DownloadThread.shutdownClient();
			this.notifyError(errorCode, message);
		} else {
			if (this.config.isComplete()) {
				if (DebugLog.isEnabled()) {
					DebugLog.d("http", "onThreadDownFinish success,len:" + this.config.getTotal()
							+ ",rc:" + this.config.getDownloaded());
				}
				this.failed = true;
				this.config.deleteTemp();
				DownloadThread.shutdownClient();
				this.notifyFinished();
				if (this.queue != null) {
					this.queue.onQueueEmpty();
				}
			} else {
				// The segment succeeded but the record is not yet complete, so only the progress
				// is saved and no callback fires.
				config.save();
			}
		}
	}

	@Override
	public boolean isActive() {
		return this.queue != null ? this.queue.canDownload() : true;
	}

}
