/*
 * Static logging helpers that all write under one fixed tag. Only the d() methods are gated by the
 * debug switch, while e, i and w always log. Each two-argument method logs the throwable's message
 * when msg is null, and logs nothing when both are null.
 */
package com.dormetix.sdk.deliveryad;

import android.os.Environment;
import android.util.Log;

import java.io.File;

public class L {

	public static final String LOG_TAG = "AD_DELIVERY_1.0.4";

	private static boolean debug = false;
	private static boolean debugFileChecked = false;

	public static void d(String msg) {
		d(msg, null);
	}

	public static void d(String msg, Throwable exp) {
		if (isDebug() && (msg != null || exp != null)) {
			Log.d(LOG_TAG, msg == null ? exp.getMessage() : msg, exp);
		}
	}

	public static void d(Throwable exp) {
		d(null, exp);
	}

	public static void e(String msg) {
		e(msg, null);
	}

	public static void e(String msg, Throwable exp) {
		if (msg != null || exp != null) {
			Log.e(LOG_TAG, msg == null ? exp.getMessage() : msg, exp);
		}
	}

	public static void e(Throwable exp) {
		e(null, exp);
	}

	public static void i(String msg) {
		i(msg, null);
	}

	public static void i(String msg, Throwable exp) {
		if (msg != null || exp != null) {
			Log.i(LOG_TAG, msg == null ? exp.getMessage() : msg, exp);
		}
	}

	public static void i(Throwable exp) {
		i(null, exp);
	}

	/**
	 * The debug file is checked only on the first call. setDebug can change the flag at any time,
	 * but if the file exists, a later first call still turns debug on.
	 */
	public static boolean isDebug() {
		if (!debugFileChecked) {
			// mark as checked first, the debug log below calls back into isDebug()
			debugFileChecked = true;
			try {
				// use SD Card debug file
				File f = new File(Environment.getExternalStorageDirectory(), "hola_debug");
				if (f.exists()) {
					debug = true;
					d("use debug mode by debug file " + f.getAbsolutePath());
				}
			} catch (Throwable th) {
			}
		}
		return debug;
	}

	public static void setDebug(boolean debug) {
		L.debug = debug;
	}
	
	public static void w(String msg) {
		w(msg, null);
	}

	public static void w(String msg, Throwable exp) {
		if (msg != null || exp != null) {
			Log.w(LOG_TAG, msg == null ? exp.getMessage() : msg, exp);
		}
	}

	public static void w(Throwable exp) {
		w(null, exp);
	}
}
