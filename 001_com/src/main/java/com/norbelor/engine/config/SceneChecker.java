/*
 * Offline checks on whether a runtime and its scenes are usable. checkVersions asks HolaRtState
 * about the main version and then about each of the five scene types. hasBootScene reads a game's
 * local scenes record JSON to see whether it lists a boot group and a boot scene, and returns
 * false on any exception.
 */
package com.norbelor.engine.config;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

import com.norbelor.core.network.RtLoaderConfig;
import com.norbelor.common.FileUtils;
import com.norbelor.common.HolaRtState;

/**
 * 场景检查器类。
 * 用于检查场景的版本信息和是否存在boot场景。
 */
public class SceneChecker {
    /**
     * 依次校验主版本号以及类型 1~5 的版本号
     * @param context Android 上下文
     * @param scenePath 存储路径
     * @param packageName 应用标识
     * @param versionCode 主版本号
     * @param sceneVersion1 类型1的版本号
     * @param sceneVersion2 类型2的版本号
     * @param sceneVersion3 类型3的版本号
     * @param sceneVersion4 类型4的版本号
     * @param sceneVersion5 类型5的版本号
     * @return true表示所有版本都有效，false表示有版本无效
     */
    public static boolean checkVersions(Context context, String scenePath, String packageName, int versionCode, int sceneVersion1, int sceneVersion2, int sceneVersion3, int sceneVersion4, int sceneVersion5) {
        // Both stores are initialized from the given context the first time, before any readiness
        // check.
        if (RtLoaderConfig.getAppContext() == null) {
            RtLoaderConfig.init(context);
        }
        if (!HolaRtState.isInitialized()) {
            HolaRtState.init(context);
        }
        if (HolaRtState.isGlaySdkReady(versionCode)) {
            // Types are checked 1 to 5 with short-circuit OR, so the first unready type returns
            // false and later types are not queried; a failing main version returns false without
            // checking any type.
            if (!HolaRtState.isGlayEngineReady(scenePath, packageName, 1, sceneVersion1) || !HolaRtState.isGlayEngineReady(scenePath, packageName, 2, sceneVersion2) || !HolaRtState.isGlayEngineReady(scenePath, packageName, 3, sceneVersion3) || !HolaRtState.isGlayEngineReady(scenePath, packageName, 4, sceneVersion4) || !HolaRtState.isGlayEngineReady(scenePath, packageName, 5, sceneVersion5)) {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }
    
    /**
     * 检查是否存在boot场景
     * 读取游戏的场景记录文件，检查是否包含boot分组及其中的boot_scene场景
     * @param scenePath 根目录
     * @param sceneName 根目录下的子目录名
     * @param packageName games 下的游戏目录名
     * @return true表示存在boot场景，false表示不存在
     */
    public static boolean hasBootScene(String scenePath, String sceneName, String packageName) {
        try {
            // Adds a missing trailing slash; example: root "/data/x", sceneName "s", packageName
            // "p" gives /data/x/s/games/p/gplay_local_scenes_record.json.
            if (!scenePath.endsWith("/")) {
                scenePath = scenePath + "/";
            }

            String recordFilePath = scenePath + sceneName + "/games/" + packageName + "/gplay_local_scenes_record.json";
            File recordFile = new File(recordFilePath);
            if (!recordFile.exists()) {
                return false;
            }

            String recordContent = FileUtils.readFileText(recordFile);
            // Empty file content skips parsing and returns false.
            if (!TextUtils.isEmpty(recordContent)) {
                JSONObject record = new JSONObject(recordContent);
                JSONArray groupsArray = record.optJSONArray("groups");
                if (groupsArray == null) {
                    return false;
                }
                int groupCount = groupsArray.length();

                boolean foundBootGroup = false;
                // A group must equal "boot" exactly; the scan stops at the first match.
                for (int i = 0; i < groupCount; i++) {
                    if (groupsArray.getString(i).equals("boot")) {
                        foundBootGroup = true;
                        break;
                    }
                }

                if (foundBootGroup) {
                    JSONArray scenesArray = record.optJSONArray("scenes");
                    if (scenesArray == null) {
                        return false;
                    }

                    int sceneCount = scenesArray.length();
                    // The boot group and boot_scene are matched separately: any scene object named
                    // boot_scene in the scenes array is enough, whatever group it belongs to.
                    for (int i = 0; i < sceneCount; i++) {
                        // A non-object element makes getJSONObject throw JSONException, which the
                        // catch below turns into false.
                        JSONObject sceneObj = scenesArray.getJSONObject(i);
                        if (sceneObj != null) {
                            String sceneNameInRecord = sceneObj.optString("name");
                            if (("boot_scene").equals(sceneNameInRecord)) {
                                return true;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
