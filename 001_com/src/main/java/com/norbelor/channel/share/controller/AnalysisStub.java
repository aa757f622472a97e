/*
 * Default analytics sink that ShareHelper installs. Each put call only writes an error log asking
 * for a real implementation, and nothing is recorded.
 */
package com.norbelor.channel.share.controller;

import android.util.Log;

import com.norbelor.lib.params.KeyValueStore;

import java.util.Map;

final class AnalysisStub implements KeyValueStore {
	@Override
	public void put(String key, String value) {
		Log.e("ShareController", "need implements IHolaAnalysis.log(String key, String value)");
	}

	@Override
	public void putAll(String key, Map params) {
		Log.e("ShareController", "need implements IHolaAnalysis.log(String key, Map<String, String> value)");
	}

	@Override
	public String getName() {
		return "AnalysisStub";
	}
}
