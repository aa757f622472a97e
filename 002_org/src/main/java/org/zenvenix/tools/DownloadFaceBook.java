/*
 * Saves one picture from a URL into a file on a thread of its own. The bytes first go to a sibling
 * file ending in .tmp, which is renamed to the target only after the whole body has arrived, so
 * the target never holds a partial download. Only a success is ever sent, and only when the first
 * constructor gave a handler; failures are only logged.
 */
package org.zenvenix.tools;

import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.cocos2dx.lua.F;

/**
 * Downloads a picture on its own thread into a file: the given path, or the file name in the given
 * folder. With a handler, the saved path reaches it as message DOWN_OK.
 */
public class DownloadFaceBook extends Thread {
	public static final String TAG = "DownloadFaceBook";
	public static final int DOWN_OK = 7778;
	String url;
	Handler handler;
	File file;

	public DownloadFaceBook(String url, Handler handler, String file) {
		this.url = url;
		this.handler = handler;
		this.file = new File(file);
	}

	/**
	 * The target is dir/file. For example, ("u", "player.png", "/cache/icons") gives
	 * /cache/icons/player.png, and the handler stays null.
	 */
	public DownloadFaceBook(String url, String file, String dir) {
		this.url = url;
		this.file = new File(dir, file);
	}

	@Override
	public void run() {
		File tmp = new File(file.getPath() + ".tmp");
		try {
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setInstanceFollowRedirects(true);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new java.io.IOException("HTTP " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			try {
				FileOutputStream out = new FileOutputStream(tmp);
				try {
					byte[] buffer = new byte[8192];
					for (int n; (n = in.read(buffer)) > 0;) {
						out.write(buffer, 0, n);
					}
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
			// A failed rename is raised as an IOException so that the catch below deletes the .tmp
			// file.
			if (!tmp.renameTo(file)) {
				throw new java.io.IOException("cannot write " + file);
			}
			F.I(TAG, "saved " + url + " to " + file);
			if (handler != null) {
				handler.sendMessage(Message.obtain(handler, DOWN_OK, file.getPath()));
			}
		} catch (Exception e) {
			tmp.delete();
			F.E(TAG, "download " + url + " failed: " + e);
		}
	}
}
