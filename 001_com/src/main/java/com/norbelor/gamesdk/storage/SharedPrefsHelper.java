/*
 * Thin wrapper around one private SharedPreferences file; writes use apply, so they are queued
 * rather than finished when the method returns.
 */
package com.norbelor.gamesdk.storage;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsHelper {

	private SharedPreferences prefs;

	SharedPrefsHelper(Context context, String filePrex) {
		prefs = context.getSharedPreferences(filePrex, Context.MODE_PRIVATE);
	}

	public SharedPreferences getPreferences() {
		return prefs;
	}

	public void remove2(String key) {
		prefs.edit().remove(key).apply();
	}

	public String getString(String key) {
		// Any stored type is turned into text with String.valueOf, and a missing key gives ""
		// instead of null.
		return prefs.getAll().get(key) == null ? "" : String.valueOf(prefs.getAll().get(key));
	}
}
