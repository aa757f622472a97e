/*
 * Keeps one serialized GameRecord in a per-package SharedPreferences file under a single key. init
 * must run first, since every other method reads the static helper it creates.
 */
package com.norbelor.gamesdk.storage;

import android.content.Context;
import android.text.TextUtils;

import com.norbelor.gamesdk.stats.GameRecord;

public class GameDataStore {

	private static SharedPrefsHelper prefs;

	public static void init(Context context) {
		// Double-checked so that concurrent first calls build only one helper; any later call does
		// nothing, even with another context.
		if (prefs == null) {
			synchronized (GameDataStore.class) {
				if (prefs == null) {
					String name = "HOLA_GAME_DATA_" + context.getPackageName();
					prefs = new SharedPrefsHelper(context, name);
				}
			}
		}
	}

	/**
	 * 保存游戏数据
	 * @param record 游戏数据类
	 */
	public static void saveGameRecord(GameRecord record) {
		prefs.getPreferences().edit().putString("KEY_GIX_DATA", record.toJson()).apply();
	}

	/**
	 * 清除游戏数据
	 */
	public static void clearGameRecord() {
		prefs.remove2("KEY_GIX_DATA");
	}

	/**
	 * 读取游戏数据
	 */
	public static GameRecord loadGameRecord() {
		String js = prefs.getString("KEY_GIX_DATA");
		GameRecord record = null;
		// A missing key comes back from getString as "", so an unsaved record gives null rather
		// than an empty GameRecord.
		if (!TextUtils.isEmpty(js)) {
			record = new GameRecord();
			record.fromJson(js);
		}

		return record;
	}
}
