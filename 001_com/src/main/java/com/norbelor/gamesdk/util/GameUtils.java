/*
 * Helpers used around game launch. They build the game info JSON and the engine config string from
 * a GameInfo, map orientation flags, report device and storage figures, and format stack traces.
 * One helper reports a saved GameRecord to Analytics and then clears it. The class also inherits
 * DeviceUtils statics.
 */
package com.norbelor.gamesdk.util;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.norbelor.gamesdk.config.GameInfo;
import com.norbelor.gamesdk.stats.Analytics;
import com.norbelor.gamesdk.stats.GameRecord;
import com.norbelor.gamesdk.storage.GameDataStore;
import com.norbelor.lib.util.DeviceUtils;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONException;
import org.json.JSONObject;

public class GameUtils extends DeviceUtils {

	public static JSONObject buildGameInfo(GameInfo gameInfo) {
		JSONObject ob = new JSONObject();
		try {
			ob.put("client_id", gameInfo.gameKey);
			ob.put("package_name", gameInfo.pkg);
			ob.put("game_name", gameInfo.gameName);
			ob.put("version_name", gameInfo.engineVersionName);
			// horizontal 1 becomes orientation 0, and any other value becomes 1.
			ob.put("orientation", gameInfo.horizontal == 1 ? 0 : 1);

			ob.put("download_url", gameInfo.resUrl);
			ob.put("webhooks_loginoautho", "");
			// gplayExtra must hold JSON object text. Malformed text throws JSONException, which
			// skips the remaining keys, including verifyinfo and channel_config, while the fields
			// already put stay in the returned object.
			if (!TextUtils.isEmpty(gameInfo.gplayExtra)) {
				ob.put("gplay_extra", new JSONObject(gameInfo.gplayExtra));
			}
			JSONObject verifyInfo = new JSONObject();
			verifyInfo.put("compatible", gameInfo.verifyInfo.get("compatible"));
			verifyInfo.put("visible", gameInfo.verifyInfo.get("visible"));
			verifyInfo.put("maintain", gameInfo.verifyInfo.get("maintain"));
			verifyInfo.put("archsupport", gameInfo.verifyInfo.get("archsupport"));
			ob.put("verifyinfo", verifyInfo);
			// channel_config is stored as the string "{}", not as a nested object.
			ob.put("channel_config", "{}");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ob;
	}

	public static String buildEngineConfig(GameInfo gameInfo, String sceneName) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("enginename", gameInfo.engineName);
			obj.put("eingineversion", gameInfo.engineVersionName);
			// The cache directory ends in a slash under external storage, for example externalDir
			// plus "/games/".
			String cachePahth = StoragePaths.externalDir + "/games/";
			obj.put("chennelid", "32400");
			obj.put("cachedir", cachePahth);
			// Each version value is looked up in versionCodes by the same name that is used as the
			// JSON key.
			obj.put("runtimejar", gameInfo.versionCodes.get("runtimejar"));
			obj.put("javalibjar", gameInfo.versionCodes.get("javalibjar"));
			obj.put("sharelibso", gameInfo.versionCodes.get("sharelibso"));
			obj.put("diffpatchso", gameInfo.versionCodes.get("diffpatchso"));
			obj.put("resources", gameInfo.versionCodes.get("resources"));
			obj.put("scenename", sceneName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	/**
	 * Values are matched one by one, not as bit sets. 1 or 2 give landscape, any single power of
	 * two from 4 to 64 gives portrait, and a combination such as 3 or 6 gives -1. The long is cast
	 * to int first, so its high bits are dropped.
	 */
	public static int toOrientation(long v) {
		switch ((int) v) {
		case 1:
		case 2:
			return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			
		case 4:
		case 8:
		case 16:
		case 32:
		case 64:
			return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	
		default:
			return -1;
		}
	}

	/**
	 * 获取手机型号
	 * @return
	 */
	public static String getDeviceModel() {
		String model = "";
		try {
			model = Build.MODEL;
			// Spaces become underscores, so "Model X 2" becomes "Model_X_2".
			model = model.replace(" ", "_");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return model;
	}

	/**
	 * 获取异常类的Call Stack信息
	 * @param t
	 * @return
	 */
	public static String getStackTrace(final Throwable t) {
		final StringWriter sw = new StringWriter();
		final PrintWriter pw = new PrintWriter(sw);

		t.printStackTrace(pw);
		Throwable cause = t.getCause();

		// Walks getCause until null, printing each cause after the top-level trace into the same
		// writer.
		while (cause != null) {
			cause.printStackTrace(pw);
			cause = cause.getCause();
		}

		pw.close();
		return sw.toString();
	}

	/**
	 * 检查sd目录的剩余空间是否大于指定的字节数
	 * @param reserved 指定的字节数大小
	 * @return
	 */
	public static boolean hasEnoughStorage(long reserved) {
		// With no mounted external storage the check passes, so callers go ahead rather than
		// stopping.
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			// No sd card, return true here
			return true;
		}
		File path = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(path.getPath());
		long sz = stat.getBlockSize();
		long avail = stat.getAvailableBlocks();
		// Free bytes are block size times available blocks, and the result must exceed reserved
		// strictly. Example: 4096-byte blocks with 1000 free give 4,096,000 bytes, which is not
		// enough for exactly that reserve.
		return (sz * avail > reserved);
	}

	public static String getSdCardInfo() {
		File path = null;
		StatFs stat = null;
		long sz = 0;
		long total = 0;

		String ret = "";
		// Without mounted storage the result is an empty string. Figures are bytes divided by 1024
		// with integer division, so 250 blocks of 4096 bytes show as 1000KB.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			path = Environment.getExternalStorageDirectory();
			stat = new StatFs(path.getPath());
			sz = stat.getBlockSize();
			total = stat.getBlockCount();
			total *= sz;
			total /= 1024;
			long blockLeft = stat.getAvailableBlocks();
			long left = blockLeft * sz;
			left /= 1024;
			ret = "sd total:" + total + "KB, space left:" + left + "KB";
		}
		return ret;
	}

	public static String getSystemStorageInfo() {
		// Same sums for the system partition, which is read without any mount check.
		StatFs stat = new StatFs(Environment.getRootDirectory().getPath());
		long sz = stat.getBlockSize();
		long total = stat.getBlockCount();
		total *= sz;
		total /= 1024;
		long blockLeft = stat.getAvailableBlocks();
		long left = blockLeft * sz;
		left /= 1024;
		return "system total:" + total + "KB, space left:" + left + "KB";
	}

	public static void restoreSavedGame() {
		GameRecord r = GameDataStore.loadGameRecord();
		// The stored record is cleared on every path, and it is reported first only when it holds
		// a non-empty gameKey, so a later call will not report it again.
		if (r != null) {

			if (!TextUtils.isEmpty(r.gameKey)) {
				GameDataStore.clearGameRecord();
				Analytics.reportGameStats(r.gameKey, r.endState, r.pauseState, r.source, r.stageTime1, r.stageTime2, r.stageTime3, r.stageTime4, r.stageTime5, r.stageTime6, r.stageTime7, r.stageTime8, r.stageTime9, r.stageTime10, r.stageTime11, r.stageTime12, r.stageTime13, r.stageTime14, r.getTotalTime(), r.rtDownSpeedLow, r.rtDownSpeedMid, r.rtDownSpeedHigh, r.gameDownSpeedLow, r.gameDownSpeedMid, r.gameDownSpeedHigh);
			} else {
				GameDataStore.clearGameRecord();
			}
		} else {
			GameDataStore.clearGameRecord();
		}
	}
}
