/*
 * Downloads one Piece of a URL into a file with GET requests, using a process-wide HttpClient with
 * a thread-safe connection pool. runDownload tries up to eight times. Each try sends a Range
 * header for the piece, writes the body at the piece's start offset and reports each chunk to the
 * ProgressListener. Redirects and unknown hosts are handed to retryWithIp, after which this thread
 * stops looping; otherwise reportFinish tells the listener whether the piece completed. stop only
 * sets a flag that the loops check, so it takes effect between reads or tries.
 */
package com.norbelor.download;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;

import com.norbelor.common.DebugLog;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

public class DownloadThread implements Runnable {
	/**
	 * Counter shared by all threads that gives each one an id for log lines.
	 */
	private static long idCounter;

	boolean stopped;
	boolean completed;
	private ProgressListener listener;
	private String url = null;
	private long threadId = 0;
	File targetFile = null;
	boolean useRange = true;
	String fileName = null;
	private int errorCount = 0;

	Piece piece;

	public DownloadThread(String url, Piece piece, File target, boolean useRange) {
		this.url = url;
		this.targetFile = target;
		this.useRange = useRange;
		this.piece = piece;
		idCounter++;
		this.threadId = idCounter;

		// fileName keeps the text after the last slash, e.g. game.zip for a URL ending in
		// /files/game.zip. It stays null when there is no slash or the only one is at index 0.
		int p = url.lastIndexOf("/");
		if (p > 0) {
			this.fileName = url.substring(p + 1);
		}
	}

	void setListener(ProgressListener listener) {
		this.listener = listener;
	}

	void stop() {
		if (DebugLog.isEnabled()) {
			DebugLog.d("http", "DownTread stoped at pieceindex:" + this.piece.index + ", id "
					+ this.threadId);
		}
		this.stopped = true;
	}

	private static DefaultHttpClient sharedClient = null;

	/**
	 * Created lazily and reused by every thread until shutdownClient clears it; the next call then
	 * builds a fresh client.
	 */
	private synchronized static DefaultHttpClient getSharedClient() {
		if (sharedClient != null) {
			return sharedClient;
		}
		sharedClient = createClient();
		return sharedClient;
	}

	public synchronized static DefaultHttpClient createClient() {
		HttpParams params = new BasicHttpParams();

		// 设置连接管理器的超时
		ConnManagerParams.setTimeout(params, 10000);
		// 设置连接超时
		HttpConnectionParams.setConnectionTimeout(params, 10000);
		// 设置 socket 超时
		HttpConnectionParams.setSoTimeout(params, 10000);
		// 设置 http https支持 最大连接数
		ConnPerRouteBean connPerRoute = new ConnPerRouteBean(20);
		ConnManagerParams.setMaxConnectionsPerRoute(params, connPerRoute);
		// 设置最大总连接数
		ConnManagerParams.setMaxTotalConnections(params, 25);
		HttpProtocolParams.setUseExpectContinue(params, true);
		// 关闭旧连接检查
		HttpConnectionParams.setStaleCheckingEnabled(params, false);
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
		// Redirects are not followed automatically, so 3xx codes reach runDownload, which passes
		// 302, 303 and 307 to retryWithIp.
		HttpClientParams.setRedirecting(params, false);
		params.setParameter("http.protocol.handle-redirects", false);
		HttpProtocolParams
				.setUserAgent(
						params,
						"Mozilla/5.0 (Windows; U; Windows NT 5.1; zh-CN; rv:1.9.2) Gecko/20100115 Firefox/3.6");
		HttpConnectionParams.setTcpNoDelay(params, true);
		HttpConnectionParams.setSocketBufferSize(params, 16 * 1024);

		// 设置 httpclient支持http和https两种模式
		SchemeRegistry schreg = new SchemeRegistry();
		schreg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schreg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

		// 使用线程安全的连接管理来创建HttpClient
		ClientConnectionManager conMgr = new ThreadSafeClientConnManager(params, schreg);
		return new DefaultHttpClient(conMgr, params);
	}

	@Override
	public void run() {
		this.runDownload();
	}

	static synchronized void shutdownClient() {
		if (DebugLog.isEnabled()) {
			DebugLog.d("http", "shutDownClient() start ,sClient: " + sharedClient);
		}
		if (sharedClient != null) {
			// Closes the pooled connections. Nulling the field makes getSharedClient build a new
			// client on next use.
			sharedClient.getConnectionManager().shutdown();
			sharedClient = null;
			if (DebugLog.isEnabled()) {
				DebugLog.d("http", "shutDownClient() end.");
			}
		}
	}

	private void runDownload() {
		InputStream ins = null;
		RandomAccessFile raf = null;
		long st = 0;
		boolean isRetryByIp = false;
		completed = false;
		int code = -1;
		String msg = "down thread run normally";
		HttpClient client = getSharedClient();
		int retry = 0;
		// Ends after a completed piece, after a stop, or after the eighth try.
		while (!completed && !this.stopped && retry < 8) {
			retry++;
			st = this.piece.start;
			long end = this.piece.end;
			if (DebugLog.isEnabled()) {
				DebugLog.d("http", "Start:" + st + "----" + end + ",retry: " + retry + ", id "
						+ this.threadId);
			}
			try {
				// Spaces are escaped because HttpGet rejects a URL string that contains them.
				this.url = this.url.replaceAll(" ", "%20");
				HttpGet get = new HttpGet(this.url);
				if (this.useRange) {
					get.addHeader("Range", "bytes=" + st + "-" + end);
				}
				HttpResponse res = client.execute(get);
				code = res.getStatusLine().getStatusCode();
				// Accepts 206 for a range request and 200 only when no Range was sent. Any other
				// code, apart from the three redirects, leads to another try after a one-second
				// pause.
				if (code != 206 && (code != 200 || this.useRange)) {
					if (302 == code || 303 == code || 307 == code) {
						isRetryByIp = true;
						retryWithIp(this.url, st);
					}
				} else {
					ins = res.getEntity().getContent();
					// In rwd mode each write of content reaches the device synchronously, and
					// opening the file creates it if absent.
					raf = new RandomAccessFile(targetFile, "rwd");
					raf.seek(st);
					int w = 0;
					int bufferSize = 5 * 1024;
					byte[] buffer = new byte[bufferSize];
					try {
						// A stop between reads ends the copy early with completed still false.
						while (!this.stopped && ((w = ins.read(buffer, 0, buffer.length)) > 0)) {
							raf.write(buffer, 0, w);
							this.reportProgress(w);
						}
						if (DebugLog.isEnabled()) {
							DebugLog.d("http", "downThread end: " + this.stopped);
						}
						// Reaching end of stream without a stop counts as the piece being
						// complete.
						if (!this.stopped) {
							this.completed = true;
						}
					} catch (Exception e) {
						DebugLog.d("http", "downThread Exception:" + e);
						msg = e + "";
						e.printStackTrace();
					} finally {
						if (ins != null) {
							try {
								ins.close();
							} catch (Exception e) {
							}
						}
						if (raf != null) {
							try {
								raf.close();
							} catch (Exception e) {
							}
						}
					}
				}
				// Aborts the request so its pooled connection is not left open before the next
				// try.
				get.abort();
			} catch (Exception e) {
				msg = e + "";
				// When the listener reports that no download is possible, for example with no
				// network, the thread gives up instead of retrying.
				if (!this.canRetry()) {
					this.stopped = true;
				} else if (msg.contains("UnknownHostException")) {
					isRetryByIp = true;
					retryWithIp(this.url, st);
				}
				e.printStackTrace();
			}
			// 改用IP重试或已停止时结束循环
			if (isRetryByIp || this.stopped) {
				break;
			}
			if (!completed) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
				}
			}
		}
		// After a hand-off to retryWithIp, the listener hears nothing from here unless the thread
		// was stopped.
		if (isRetryByIp) {
			if (DebugLog.isEnabled()) {
				DebugLog.d("http", "run isRetryByIp url:" + this.url + "---- stoped "
						+ this.stopped + ",id " + this.threadId);
			}

			if (stopped) {
				this.reportFinish(code, msg);
			}
		} else {
			this.reportFinish(code, msg);
		}
	}

	/**
	 * Passes this thread and the current start offset to a RangeHandler and lets IpConnector make
	 * the request.
	 */
	private void retryWithIp(String url, long st) {
		final RangeHandler rangeHandler = new RangeHandler(this, st);
		IpConnector connector = new IpConnector();
		connector.connect(url, rangeHandler);
	}

	void reportProgress(int w) {
		if (this.listener != null) {
			listener.onProgress(w, this.piece.index);
		}
	}

	void reportFinish(int code, String message) {
		if (this.listener != null) {
			listener.onFinished(this.completed, code, message, this.piece);
		}
	}

	/**
	 * Delegates to the listener's isActive; without a listener, retrying is always allowed.
	 */
	private boolean canRetry() {
		return this.listener != null ? this.listener.isActive() : true;
	}
}
