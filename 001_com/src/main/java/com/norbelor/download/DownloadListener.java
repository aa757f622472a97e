package com.norbelor.download;

/**
 * Receives the callbacks for one request. They may arrive on download threads, and onProgress runs
 * while the task's lock is held.
 */
public interface DownloadListener {
	/**
	 * onProgress 下载变化。
	 *
	 * @param downloadedBytes 已经下载了多少字节(byte)。
	 * @param contentLength   文件的总字节(byte)。
	 * @param speed           下载速度（byte/second)。
	 */
	public void onProgress(long downloadedBytes, long contentLength, long speed);

	/**
	 * onFinish 下载完成。
	 *
	 * @param request 下载的请求参数。
	 */
	public void onFinish(DownloadRequest request);

	/**
	 * onError 下载遇到错误。
	 *
	 * @param i       错误码。
	 * @param msg     错误信息。
	 * @param request 下载的请求参数。
	 */
	public void onError(int i, String msg, DownloadRequest request);
}
