package org.cocos2dx.lua;

import android.util.Log;

/** Log shorthand for the Lua-side helpers: E for errors and traces, I for information. */
public class F {
	public static void E(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void I(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}
}
