/*
 * Resolves file paths for engine runtime jars, per-CPU diff libraries, a single engine resource
 * bundle and per-engine-version Java and shared libraries from tables held in static fields.
 * loadConfig reads a JSON text (via FileUtils) and rebuilds those tables, and parseLibGroups fills
 * the per-version maps. Every find method only reads that shared state, so until loadConfig has
 * parsed a config each lookup returns null. Lookups match either a map key or an entry's md5 (kept
 * in sceneName) and answer with the entry's path. There is no synchronization around the static
 * fields.
 */
package com.norbelor.engine.config;

import android.content.res.Resources;
import android.text.TextUtils;

import com.norbelor.common.DebugLog;
import com.norbelor.common.FileUtils;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lookup tables for engine runtime jars, diff libraries, resources and
 * per-version cocos libraries, filled from the engine config JSON.
 */
public class EngineConfig {
	/**
	 * Maps a library-kind label ("javalibjar", "cppsharelibso", "luasharelibso", "jssharelibso")
	 * to its SceneRegistry for engine type 3; created on first use by loadConfig and cleared, not
	 * replaced, on each later load.
	 */
	private static HashMap cocos3xConfigs = null;
	/**
	 * Same layout as cocos3xConfigs, but for engine type 2.
	 */
	private static HashMap cocos2xConfigs = null;
	/**
	 * Diff-library entries keyed by their "cpuname" value, replaced only when a loaded config
	 * contains "enginediffso".
	 */
	private static SceneRegistry diffSoGroups = null;
	/**
	 * Runtime jar entries keyed by their md5, replaced only when a loaded config contains
	 * "runtimejar".
	 */
	private static SceneRegistry runtimeJarGroup = null;
	/**
	 * The one "engineresources" entry; sceneName holds its md5 and path its "file" value.
	 */
	private static ResourceItem engineResources = null;
	
	/**
	 * Returns the resource path only when md5 equals the stored md5 exactly; a null md5 or no
	 * loaded entry gives null.
	 */
	public static String findEngineResources(String md5) {
		if (md5 == null || EngineConfig.engineResources == null || EngineConfig.engineResources.sceneName == null) {
			return null;
		}
		if (EngineConfig.engineResources.sceneName.equals(md5)) {
			return EngineConfig.engineResources.path;
		}
		return null;
	}
	
	/**
	 * Looks the CPU name up directly as a key; the entry's md5 is not checked here, unlike
	 * findDiffSoFileByMd5.
	 */
	public static String findDiffSoFile(String cpuName) {
		ResourceBase resourceBase;
		String path = null;
		if (EngineConfig.diffSoGroups == null) {
			return null;
		}
		if (EngineConfig.diffSoGroups.sceneMap == null) {
			return null;
		}
		// containsKey is tested before get, so a key mapped to null and a missing key both leave
		// path null.
		if (EngineConfig.diffSoGroups.sceneMap.containsKey(cpuName) && 
			(resourceBase = (ResourceBase) EngineConfig.diffSoGroups.sceneMap.get(cpuName)) != null) {
			ResourceItem resourceItem = (ResourceItem) resourceBase;
			path = resourceItem.path;
		}
		return path;
	}
	
	/**
	 * Same key lookup as findDiffSoFile, but the path is returned only if the entry's md5 also
	 * matches, so a stale file for the same CPU yields null.
	 */
	public static String findDiffSoFileByMd5(String cpuName, String md5) {
		ResourceBase resourceBase;
		String path = null;
		if (EngineConfig.diffSoGroups == null) {
			return null;
		}
		if (md5 == null) {
			return null;
		}
		if (EngineConfig.diffSoGroups.sceneMap == null) {
			return null;
		}
		if (EngineConfig.diffSoGroups.sceneMap.containsKey(cpuName) && 
			(resourceBase = (ResourceBase) EngineConfig.diffSoGroups.sceneMap.get(cpuName)) != null) {
			ResourceItem resourceItem = (ResourceItem) resourceBase;
			if (md5.equals(resourceItem.sceneName)) {
				path = resourceItem.path;
			}
		}
		return path;
	}
	
	/**
	 * Returns the path of whichever entry the map's iterator yields first; with several runtime
	 * jars loaded, which one wins depends on sceneMap's iteration order, not on the config order.
	 */
	public static String findRuntimeJarFile() {
		if (DebugLog.isEnabled()) {
			DebugLog.d("http", "existSomeRuntimeJar() call");
		}
		
		if (EngineConfig.runtimeJarGroup != null) {
			if (EngineConfig.runtimeJarGroup.sceneMap != null) {
				if (EngineConfig.runtimeJarGroup.sceneMap.size() > 0) {
					ResourceBase resourceBase;
					for(Iterator<ResourceBase> kv = 
						EngineConfig.runtimeJarGroup.sceneMap.values().iterator();
						kv.hasNext(); ) {
						resourceBase = kv.next();
						ResourceItem resourceItem = (ResourceItem) resourceBase;
						// Returning inside the loop body means at most one entry is ever read.
						return resourceItem.path;
					}
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Runtime jars are stored under their md5, so a direct key lookup is enough and no separate
	 * md5 comparison is needed.
	 */
	public static String findRuntimeJarByMd5(String md5) {
		if (DebugLog.isEnabled()) {
			DebugLog.d("http", "existRuntimeJar() call, md5: " + md5);
		}
		if (EngineConfig.runtimeJarGroup == null) {
			return null;
		}
		if (md5 == null) {
			return null;
		}
		if (EngineConfig.runtimeJarGroup.sceneMap == null) {
			return null;
		}
		if (EngineConfig.runtimeJarGroup.sceneMap.containsKey(md5)) {
			ResourceBase resourceBase = (ResourceBase) 
					EngineConfig.runtimeJarGroup.sceneMap.get(md5);
			if (resourceBase != null) {
				ResourceItem resourceItem = (ResourceItem) resourceBase;
				return resourceItem.path;
			}
		}
		
		return null;
	}
	
	/**
	 * type 3 selects the cocos3x table and type 2 the cocos2x table; any other value leaves
	 * resourceBase null and the method returns null.
	 */
	public static String findJavaLibJarFile(int type) {
		if (DebugLog.isEnabled()) {
			DebugLog.d("http", "existSomeJavaLibJar() call");
		}
		
		ResourceBase resourceBase = null;
		if (type == 3) {
			if (EngineConfig.cocos3xConfigs != null) {
				if (EngineConfig.cocos3xConfigs.containsKey("javalibjar")) {
					resourceBase = (ResourceBase) EngineConfig
							.cocos3xConfigs.get("javalibjar");
				}
			}
		} else if (type == 2) {
			if (EngineConfig.cocos2xConfigs != null) {
				if (EngineConfig.cocos2xConfigs.containsKey("javalibjar")) {
					resourceBase = (ResourceBase) EngineConfig
							.cocos2xConfigs.get("javalibjar");
				}
			}
		}
		
		if (resourceBase != null) {
			// Only a SceneRegistry is expected under "javalibjar"; as in findRuntimeJarFile, the
			// first path the iterator yields is returned.
			if (resourceBase instanceof SceneRegistry) {
				SceneRegistry sceneRegistry = (SceneRegistry) resourceBase;
				ResourceBase resourceBase2;
				for (Iterator<ResourceBase> kv = sceneRegistry.sceneMap.values().iterator();
						kv != null && kv.hasNext();) {
					resourceBase2 = kv.next();
					ResourceItem mConfigItem = (ResourceItem) resourceBase2;
					return mConfigItem.path;
				}
			}
			return null;
		}
		return null;
	}
	
	/**
	 * Same table choice by type as findJavaLibJarFile, then returns the path stored under the key
	 * name in the "javalibjar" registry; parseLibGroups stores those entries under their md5.
	 */
	public static String findJavaLibFileByName(String name, 
			int type) {
		if (name == null) {
			return null;
		}
		
		ResourceBase resourceBase = null;
		if (type == 3) {
			if (EngineConfig.cocos3xConfigs != null) {
				if (EngineConfig.cocos3xConfigs.containsKey("javalibjar")) {
					resourceBase = (ResourceBase) EngineConfig
							.cocos3xConfigs.get("javalibjar");
				}
			}
		} else if (type == 2) {
			if (EngineConfig.cocos2xConfigs != null) {
				if (EngineConfig.cocos2xConfigs.containsKey("javalibjar")) {
					resourceBase = (ResourceBase) EngineConfig
							.cocos2xConfigs.get("javalibjar");
				}
			}
		}
		
		if (resourceBase != null) {
			if (resourceBase instanceof SceneRegistry) {
				SceneRegistry sceneRegistry = (SceneRegistry) resourceBase;
				ResourceBase resourceBase2;
				// The do/while(false) runs once and only gives the early returns a block to leave
				// from.
				do {
					if (sceneRegistry.sceneMap == null) {
						return null;
					}
					if (sceneRegistry.sceneMap.containsKey(name) == false) {
						return null;
					}
					resourceBase2 = (ResourceBase) sceneRegistry
							.sceneMap.get(name);
					if (resourceBase2 != null) {
						ResourceItem resourceItem = (ResourceItem) resourceBase2;
						return resourceItem.path;
					}
				} while (false);
			}
			return null;
		}
		return null;
	}
	
	/**
	 * type picks the engine table and libType picks the kind: 4 is "jssharelibso", 8 is
	 * "luasharelibso", 16 is "cppsharelibso"; any other libType leaves resourceBase null. For
	 * example, ("arm64-v8a", "abc", 3, 4) reads cocos3xConfigs["jssharelibso"], then its
	 * "arm64-v8a" entry, and returns that entry's path only if its md5 is "abc".
	 */
	public static String findShareLibFile(String shareLibName, 
			String md5, int type, int libType) {
		if (md5 == null || shareLibName == null) {
			return null;	
		}
		
		ResourceBase resourceBase = null;
		if (type == 3) {
			// A missing table for the chosen type ends the lookup at once, before libType is
			// examined.
			if (EngineConfig.cocos3xConfigs == null) {
				return null;
			}
			if (libType == 4) {
				if (EngineConfig.cocos3xConfigs
						.containsKey("jssharelibso")) {
					resourceBase = (ResourceBase) 
							EngineConfig.cocos3xConfigs
							.get("jssharelibso");
				}
			} else if (libType == 8) {
				if (EngineConfig.cocos3xConfigs
						.containsKey("luasharelibso")) {
					resourceBase = (ResourceBase) 
							EngineConfig.cocos3xConfigs
							.get("luasharelibso");
				}
			} else if (libType == 16) {
				if (EngineConfig.cocos3xConfigs
						.containsKey("cppsharelibso")) {
					resourceBase = (ResourceBase) 
							EngineConfig.cocos3xConfigs
							.get("cppsharelibso");
				}
			}
		} else if (type == 2) {
			if (EngineConfig.cocos2xConfigs == null) {
				return null;				
			}
			if (libType == 4) {
				if (EngineConfig.cocos2xConfigs
						.containsKey("jssharelibso")) {
					resourceBase = (ResourceBase) 
							EngineConfig.cocos2xConfigs
							.get("jssharelibso");
				}
			} else if (libType == 8) {
				if (EngineConfig.cocos2xConfigs
						.containsKey("luasharelibso")) {
					resourceBase = (ResourceBase) 
							EngineConfig.cocos2xConfigs
							.get("luasharelibso");
				}
			} else if (libType == 16) {
				if (EngineConfig.cocos2xConfigs
						.containsKey("cppsharelibso")) {
					resourceBase = (ResourceBase) 
							EngineConfig.cocos2xConfigs
							.get("cppsharelibso");
				}
			}
		}
		
		if (resourceBase != null) {
			if (resourceBase instanceof SceneRegistry) {
				SceneRegistry sceneRegistry = (SceneRegistry) resourceBase;
				// Share-library registries are keyed by "cpuname", so shareLibName is matched
				// against those keys.
				if (sceneRegistry.sceneMap != null && sceneRegistry.sceneMap.containsKey(shareLibName)) {
					ResourceBase resourceBase2 = (ResourceBase) 
							sceneRegistry.sceneMap.get(shareLibName);
					if (resourceBase2 != null) {
						if (md5.equals(((ResourceItem)
								resourceBase2).sceneName)) {
							ResourceItem resourceItem = (ResourceItem) resourceBase2;
							return resourceItem.path;
						}
					}
				}
				return null;
			}
			return null;
		}
		return null;
	}
	
	/**
	 * Rebuilds the lookup tables from a JSON text; the null and empty checks come before any
	 * clearing, so a call with bad arguments leaves the previous tables intact.
	 */
	public static void loadConfig(String filepath, Resources resources) {
		boolean bl = DebugLog.isEnabled();
		if (bl) {
			DebugLog.d("http", "parseEnginConfigJson filepath " + filepath);
		}
		if (resources == null || filepath == null || filepath.length() == 0) {
			return;
		}
		// Only the two version maps are emptied here; the runtime jar group, diff group and engine
		// resources keep their old values unless the new JSON has the matching key.
		if (EngineConfig.cocos3xConfigs != null) {
			EngineConfig.cocos3xConfigs.clear();
		}
		if (EngineConfig.cocos2xConfigs != null) {
			EngineConfig.cocos2xConfigs.clear();
		}
        String result = FileUtils.readAssetOrFileText(filepath, resources);
        // An unreadable or empty file returns after the version maps were already cleared, so
        // later lookups by engine type return null.
        if (TextUtils.isEmpty(result)) {
			return;
		}
        try {
			// Any JSON error lands in the catch below, and every table assigned or filled before
			// that point stays in its partly built state.
			JSONObject jSONObject = new JSONObject(result);
			JSONArray jSONArray = jSONObject.optJSONArray("runtimejar");
			if (jSONArray != null) {
				EngineConfig.runtimeJarGroup = new SceneRegistry();
				EngineConfig.runtimeJarGroup.label = "runtimejar";
				EngineConfig.runtimeJarGroup.version = 1;
				EngineConfig.runtimeJarGroup.init();
				for (int i = 0; i < jSONArray.length(); i++) {
					// getJSONObject and getString throw on a missing element or field, which
					// aborts the rest of the parse.
					JSONObject jSONObj2 = jSONArray.getJSONObject(i);
					ResourceItem resourceItem = new ResourceItem();
					// The md5 is also the map key for runtime jars, which is what
					// findRuntimeJarByMd5 relies on.
					resourceItem.sceneName = jSONObj2.getString("md5");
					resourceItem.path = jSONObj2.getString("file");
					resourceItem.label = jSONObj2.getString("name");
					resourceItem.version = 1;
					EngineConfig.runtimeJarGroup.put(resourceItem.sceneName,
							resourceItem);
				}
			}
			jSONArray = jSONObject.optJSONArray("enginediffso");
			if (jSONArray != null) {
				EngineConfig.diffSoGroups = new SceneRegistry();
				EngineConfig.diffSoGroups.label = "enginediffso";
				EngineConfig.diffSoGroups.version = 2;
				EngineConfig.diffSoGroups.init();
				for (int i = 0; i < jSONArray.length(); i++) {
					JSONObject jSONObj2 = jSONArray.getJSONObject(i);
					ResourceItem resourceItem = new ResourceItem();
					resourceItem.sceneName = jSONObj2.getString("md5");
					resourceItem.path = jSONObj2.getString("file");
					resourceItem.label = jSONObj2.getString("cpuname");
					resourceItem.version = 3;
					// Diff libraries are keyed by CPU name rather than md5, matching
					// findDiffSoFile's lookup.
					EngineConfig.diffSoGroups.put(resourceItem.label,
							resourceItem);
				}
			}
			JSONObject resourcesObject = jSONObject.optJSONObject("engineresources");
			if (resourcesObject != null) {
				String url;
				String md5 = resourcesObject.getString("md5");
				url = resourcesObject.getString("file");
				// optString is used for "name", so only "md5" and "file" are required here.
				String desc = resourcesObject.optString("name");
				EngineConfig.engineResources = new ResourceItem();
				EngineConfig.engineResources.path = url;
				EngineConfig.engineResources.label = desc;
				EngineConfig.engineResources.sceneName = md5;
				EngineConfig.engineResources.version = 4;
			}
			JSONObject cocos3xjSONObject = jSONObject.optJSONObject("engine_cocos_3x");
			if (cocos3xjSONObject != null) {
				if (EngineConfig.cocos3xConfigs == null) {
					EngineConfig.cocos3xConfigs = new HashMap();
				}
				// The map is passed in and filled in place, so the field keeps the same HashMap
				// instance across loads.
				EngineConfig.parseLibGroups(3, cocos3xjSONObject,
						EngineConfig.cocos3xConfigs);
			}
			JSONObject cocos2xjSONObject = jSONObject.optJSONObject("engine_cocos_2x");
			if (cocos2xjSONObject != null) {
				if (EngineConfig.cocos2xConfigs == null) {
					EngineConfig.cocos2xConfigs = new HashMap();
				}
				EngineConfig.parseLibGroups(2, cocos2xjSONObject,
						EngineConfig.cocos2xConfigs);
			}
			if (DebugLog.isEnabled()) {
				DebugLog.d("http", "parseEnginConfigJson success ");
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/** Fills configs with one registry per library kind found in the engine version's JSON block. */
	private static void parseLibGroups(int type, 
			JSONObject jSONObject, HashMap configs) throws JSONException {
		SceneRegistry sceneRegistry;
		int i;
		JSONArray jSONArray = jSONObject.optJSONArray("javalibjar");
		if (jSONArray != null) {
			sceneRegistry = new SceneRegistry();
			sceneRegistry.label = "javalibjar";
			sceneRegistry.version = type == 2 ? 20 : 30;
			sceneRegistry.init();
			for (i = 0; i < jSONArray.length(); i++) {
				JSONObject jSONObject2 = jSONArray.getJSONObject(i);
				ResourceItem resourceItem = new ResourceItem();
				resourceItem.sceneName = jSONObject2.getString("md5");
				resourceItem.path = jSONObject2.getString("file");
				resourceItem.label = jSONObject2.getString("name");
				resourceItem.version = 5;
				// Java library jars are keyed by md5, while the three shared-library kinds below
				// are keyed by "cpuname".
				sceneRegistry.put(resourceItem.sceneName, resourceItem);
			}
			// Keyed by the registry's label, which is the same string the find methods pass to
			// containsKey and get.
			configs.put(sceneRegistry.label, sceneRegistry);
		}
		// The shared-library blocks differ only in array name and version tag; each entry is
		// stored under its CPU name, so one registry holds one file per CPU.
		jSONArray = jSONObject.optJSONArray("cppsharelibso");
		if (jSONArray != null) {
			sceneRegistry = new SceneRegistry();
			sceneRegistry.label = "cppsharelibso";
			sceneRegistry.version = type == 2 ? 23 : 33;
			sceneRegistry.init();
			for (i = 0; i < jSONArray.length(); i++) {
				JSONObject jSONObject2 = jSONArray.getJSONObject(i);
				ResourceItem resourceItem = new ResourceItem();
				resourceItem.sceneName = jSONObject2.getString("md5");
				resourceItem.path = jSONObject2.getString("file");
				resourceItem.label = jSONObject2.getString("cpuname");
				resourceItem.version = 3;
				sceneRegistry.put(resourceItem.label, resourceItem);
			}
			configs.put(sceneRegistry.label, sceneRegistry);
		}
		jSONArray = jSONObject.optJSONArray("luasharelibso");
		if (jSONArray != null) {
			sceneRegistry = new SceneRegistry();
			sceneRegistry.label = "luasharelibso";
			sceneRegistry.version = type == 2 ? 22 : 32;
			sceneRegistry.init();
			for (i = 0; i < jSONArray.length(); i++) {
				JSONObject jSONObject2 = jSONArray.getJSONObject(i);
				ResourceItem resourceItem = new ResourceItem();
				resourceItem.sceneName = jSONObject2.getString("md5");
				resourceItem.path = jSONObject2.getString("file");
				resourceItem.label = jSONObject2.getString("cpuname");
				resourceItem.version = 3;
				sceneRegistry.put(resourceItem.label, resourceItem);
			}
			configs.put(sceneRegistry.label, sceneRegistry);
		}
		jSONArray = jSONObject.optJSONArray("jssharelibso");
		if (jSONArray != null) {
			sceneRegistry = new SceneRegistry();
			sceneRegistry.label = "jssharelibso";
			sceneRegistry.version = type == 2 ? 21 : 31;
			sceneRegistry.init();
			for (i = 0; i < jSONArray.length(); i++) {
				JSONObject jSONObject2 = jSONArray.getJSONObject(i);
				ResourceItem resourceItem = new ResourceItem();
				resourceItem.sceneName = jSONObject2.getString("md5");
				resourceItem.path = jSONObject2.getString("file");
				resourceItem.label = jSONObject2.getString("cpuname");
				resourceItem.version = 3;
				sceneRegistry.put(resourceItem.label, resourceItem);
			}
			configs.put(sceneRegistry.label, sceneRegistry);
		}
	}
}
