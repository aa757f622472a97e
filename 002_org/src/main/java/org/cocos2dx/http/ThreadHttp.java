/*
 * Fetches one URL with a plain GET on a thread of its own and hands the result to a Handler. On
 * success the message has what set to SUCCESS and the body as UTF-8 text; on failure it has what
 * set to ERROR and the exception message. The caller starts the thread and reads the answer on the
 * handler's thread.
 */
package org.cocos2dx.http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.cocos2dx.lua.F;

/** GETs one address on its own thread; the body reaches the handler as SUCCESS, a failure as ERROR. */
public class ThreadHttp extends Thread {
	public final static int SUCCESS = 115533276;
	public final static int ERROR = 11534277;
	static final String TAG = "ThreadHttp";
	Context mContext;
	Handler mHandler;
	String mUrl;

	public ThreadHttp(Context context, Handler handler, String url) {
		mContext = context;
		mHandler = handler;
		mUrl = url;
	}

	@Override
	public void run() {
		Message msg = Message.obtain();
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(mUrl).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			// Any status other than 200, such as 204 or 404, ends in ERROR with a message like
			// "HTTP 404".
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new java.io.IOException("HTTP " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
			} finally {
				in.close();
			}
			msg.what = SUCCESS;
			msg.obj = out.toString("UTF-8");
		} catch (Exception e) {
			F.E(TAG, "GET " + mUrl + " failed: " + e);
			msg.what = ERROR;
			// String.valueOf turns a null exception message into the text "null", so obj is never
			// null on this path.
			msg.obj = String.valueOf(e.getMessage());
		}
		// Without a handler the result is built and then dropped.
		if (mHandler != null) {
			mHandler.sendMessage(msg);
		}
	}
}
