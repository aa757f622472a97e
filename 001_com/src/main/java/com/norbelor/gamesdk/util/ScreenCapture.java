/*
 * Asks the gplay service to save a screenshot into the game's screen folder under the games
 * directory. Without a service nothing happens, and the callback is never called.
 */
package com.norbelor.gamesdk.util;

import com.norbelor.gamesdk.config.GameInfo;
import com.selrevia.gplay.IGplayService;
import com.selrevia.gplay.callback.ICallback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ScreenCapture {
	/**
	 * 执行分享数据的捕获屏幕
	 * @param imgFilename 要保存的图片名字
	 * @param gameInfo 游戏信息
	 * @param gplayService GPLAY 服务
	 * @param callback GPLAY消息的回调
	 */
	public static void captureScreen(String imgFilename, GameInfo gameInfo, IGplayService gplayService, ICallback callback) {
		if (gplayService != null) {
			Map<String, Object> args = new HashMap<String, Object>();
			// The path is gamesDir followed by "32400/games/", the package name and "/screen/".
			// The folder is created if missing, and an older file with the same name is deleted
			// first so it does not remain under that name.
			String fullPath = StoragePaths.gamesDir + "32400/games/" + gameInfo.pkg + "/screen/";
			File file = new File(fullPath);
			if (!file.exists()) {
				file.mkdirs();
			}
			fullPath = fullPath + imgFilename;
			file = new File(fullPath);
			if (file.exists()) {
				file.delete();
			}
			args.put("FILE_NAME", fullPath);
			// Quality 80 is sent as an Integer along with the full file path; the capture runs
			// asynchronously and reports through the callback.
			args.put("QUALITY", 80);
			gplayService.invokeMethodAsync("CAPTURE_SCREEN", args, callback);
		}
	}
}
