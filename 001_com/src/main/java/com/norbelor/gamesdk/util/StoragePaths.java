/*
 * Path constants under external storage, all rooted at externalDir, which is computed once when
 * the interface is first used. gamesDir ends in a slash, so callers append names to it directly,
 * while the other paths do not.
 */
package com.norbelor.gamesdk.util;

import android.os.Environment;

public interface StoragePaths {
	static final String externalDir = Environment.getExternalStorageDirectory() + "/cantk-rt-v8";

	/**
	 * 目录存放的是Cantk工作时的一些文件
	 * /mnt/sdcard/cantk-rt-v8
	 */
	static final String cantkRootDir = externalDir;

	/**
	 * Cantk存放离线分享文件的目录
	 * /mnt/sdcard/cantk-rt-v8/LOCAL_SHARE_IMG
	 */
	static final String localShareImgDir = externalDir + "/LOCAL_SHARE_IMG";

	/**
	 * 目录存放的是通过GPlay安装的游戏
	 * /mnt/sdcard/cantk-rt-v8/games
	 */
	static final String gamesDir = externalDir + "/games/";

}
