/*
 * Holds one game launch's settings, filled in by parsing two JSON strings. parseEngineJson fills
 * the engine name, version, channel, cache directory and component sizes, then derives gameKey
 * from them. parsePackageJson fills the package name and client id. Callers set engineJson or
 * packageJson before calling the matching parse method, and copyFrom and clear move or reset
 * settings between instances.
 */
package com.norbelor.b.game;

import com.norbelor.engine.config.RuntimeEngineManager;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class GameConfig {

	String cacheDir;//游戏加载引擎的缓存目录
	JSONObject packageObject;
	JSONObject engineObject;
	String packageName;//客户端的包名
	String engineName;//游戏引擎名
	String engineVersion;//游戏引擎版本
	String packageJson;//游戏包的json串
	String engineJson;//游戏引擎的json串
	String channelId;//tunnelid
	String clientId;//发起游戏的客户端Id
	String gameKey;//游戏的key
	int[] partSizes;//游戏引擎的各个组建的大小

	/**
	 * Assigns references, so both configs share the same JSONObject instances and partSizes array
	 * afterwards.
	 */
	void copyFrom(GameConfig except) {
		this.packageObject = except.packageObject;
		this.packageJson = except.packageJson;
		this.engineObject = except.engineObject;
		this.engineJson = except.engineJson;
		this.engineName = except.engineName;
		this.engineVersion = except.engineVersion;
		this.packageName = except.packageName;
		this.cacheDir = except.cacheDir;
		this.channelId = except.channelId;
		this.partSizes = except.partSizes;
		this.gameKey = except.gameKey;

	}

	/**
	 * Returns null and changes nothing when engineJson is null. A missing key makes getString or
	 * getInt throw JSONException partway through, after earlier fields are already set.
	 */
	JSONObject parseEngineJson() throws JSONException {
		if (engineJson == null) {
			return null;
		}
		this.engineObject = new JSONObject(engineJson);
		engineName = engineObject.getString("enginename");
		engineVersion = engineObject.getString("eingineversion");
		channelId = engineObject.getString("chennelid");
		cacheDir = engineObject.getString("cachedir");
		// Slot 3 is not read from the JSON and stays 0.
		int[] sizes = new int[6];
		sizes[0] = engineObject.getInt("runtimejar");
		sizes[1] = engineObject.getInt("javalibjar");
		sizes[2] = engineObject.getInt("sharelibso");
		sizes[4] = engineObject.getInt("diffpatchso");
		sizes[5] = engineObject.getInt("resources");
		partSizes = sizes;
		gameKey = RuntimeEngineManager.buildTaskKey(engineName, engineVersion, partSizes);
		return engineObject;
	}

	JSONObject parsePackageJson() throws JSONException {
		if (packageJson == null) {
			return null;
		}
		this.packageObject = new JSONObject(packageJson);
		packageName = packageObject.getString("package_name");
		clientId = packageObject.getString("client_id");
		return packageObject;
	}

	void clear() {
		this.packageObject = null;
		this.engineObject = null;
		this.partSizes = null;
		this.packageJson = null;
		this.engineJson = null;
		this.packageName = null;
		this.cacheDir = null;
		this.channelId = null;
		this.gameKey = null;
	}
}
