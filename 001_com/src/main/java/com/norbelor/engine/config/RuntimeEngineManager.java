/*
 * Keeps a game runtime up to date on the device as six numbered parts, each with its own folder
 * from getEngineDir: 0 the SDK jar, 1 javalibrary, 2 sharelibrary, 3 resource, 4 diffpatch and 5
 * resources. startCheckGplayRt2 checks readiness flags in HolaRtState and the files on disk, then
 * either reports success or registers a task and asks the server for the current part list.
 * parseRtAllUrlData2 stores that list in task.sparseRecords, and parseRtEngineDataInfo2 walks the
 * parts from 0 to 5 by recursion. For each part it reuses a recorded file, copies one from app
 * assets or a shared cache under gpLibDirPath, or starts a download. Progress and the outcome go
 * to RtFunctionCallback objects held in a static map under the same string key that pendingTasks
 * uses. The other static state (progress tables, engineCodes, engineNames) is shared by all tasks,
 * so the most recent check decides it.
 */
package com.norbelor.engine.config;

import Hola.Utils.SevenZipHelper;

import android.text.TextUtils;
import android.util.SparseArray;

import com.norbelor.b.game.DownloadManager;
import com.norbelor.common.DebugLog;
import com.norbelor.common.DeviceHashUtils;
import com.norbelor.common.FileUtils;
import com.norbelor.common.NetworkUtils;
import com.norbelor.common.HolaRtState;
import com.norbelor.core.network.RtLoaderConfig;
import com.norbelor.http.ApiRequests;
import com.norbelor.update.service.RtFunctionCallback;

import com.selrevia.gplay.constants.FileConstants;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RuntimeEngineManager
{
	/**
	 * Share of the overall progress bar for each part, indexed by part type; sharedStepOffsets
	 * holds where each part's share starts. The weights sum to 1.0, and part 3 has weight 0 with
	 * the same 0.8 offset as part 4, so it adds nothing to progress.
	 */
	private static final float[] sharedStepWeights = {
			0.2F, 0.2F, 0.4F, 0, 0.1F, 0.1F};
	private static final float[] sharedStepOffsets = {
			0, 0.2F, 0.4F, 0.8F, 0.8F, 0.9F};
	/**
	 * Progress tables used when isModernEngine is true: each offset is the sum of the earlier
	 * weights (0, 0.05, 0.1, 0.55, 0.9, 0.95), and parts 2 and 3 take most of the bar.
	 */
	private static final float[] javaStepWeights = {
			0.05F, 0.05F, 0.45F, 0.35F, 0.05F, 0.05F};
	private static final float[] javaStepOffsets = {
			0, 0.05F, 0.1F, 0.55F, 0.9F, 0.95F};
	/**
	 * Denominator passed to onProgress, so a finished task reports 100000 of 100000.
	 */
	private static long progressScale = 100000;
	/**
	 * Points at one of the two table pairs. startCheckGplayRt2 and prepareDownGplayRt2 reassign
	 * it, and because it is static the most recent call sets the tables for every running task.
	 */
	private static float[] activeStepWeights = sharedStepWeights;
	private static float[] activeStepOffsets = sharedStepOffsets;
	/**
	 * Per-part version codes and file names, indexed by part type 0..5, filled during checks and
	 * server parsing and read by buildRuntimeStatusJson.
	 */
	private static int[] engineCodes = new int[6];
	private static String[] engineNames = new String[6];
	
	/**
	 * Tasks in progress keyed by buildTaskKey. Raw HashMap: stopDownForKey2 and cancelOtherDown3
	 * lock on it, while the other readers and writers do not.
	 */
	private static HashMap pendingTasks = new HashMap(4);
	/**
	 * Listeners keyed by the same task key. notifyReadySuccess removes the entry once used, while
	 * notifyReadyFail and notifyProgress leave it in place.
	 */
	private static HashMap callbacks = new HashMap();
	
	/**
	 * A second registration under the same key replaces the first listener.
	 */
	public static void registerCallback(String key, RtFunctionCallback callback){
		callbacks.put(key, callback);
		if (DebugLog.isEnabled()) {
			DebugLog.d("http","registerRtFunctionCallback() key = "+key+",size "+callbacks.size());
		}
	}
	
	public static void unregisterCallback(String key){
		callbacks.remove(key);
	}
	
	public static void clearCallbacks(){
		callbacks.clear();
	}
	
	/**
	 * The returned key comes from the three-argument overload: packageName, installPath and each
	 * previousVersionCodes entry joined by "_", e.g. "cocos2djs", "3.1", {1,2,0,0,0,0} gives
	 * "cocos2djs_3.1_1_2_0_0_0_0". Because previousVersionCodes is the snapshot copied in
	 * createTask, the key does not depend on later changes to versionCodes.
	 */
	public static String buildTaskKey(UpdateVersionInfo task) 
	{
		String key = task.packageName + "_" + task.installPath;
		if (!TextUtils.isEmpty(key))
		{
			for (int v : task.previousVersionCodes) {
				key = key + "_" + v;
			}
		}
		return buildTaskKey(task.packageName, task.installPath, task.previousVersionCodes);
	}
	
	/**
	 * The key always contains "_", so the isEmpty test never skips the loop, and versionCodes must
	 * be non-null. With empty names, {3,1} gives "__3_1", which isWithinUpdateWindow and
	 * updateRtEngineTime use as a name-independent key.
	 */
	public static String buildTaskKey(String engineName, String engineVer, int[] versionCodes){
		String key = engineName + "_" + engineVer;
		if (!TextUtils.isEmpty(key))
		{
			for (int v : versionCodes) {
				key = key + "_" + v;
			}
		}
		return key;
	}
	
	/**
	 * Sets the pending flag on the stored task. While it is true, notifyReadySuccess,
	 * notifyProgress and notifyReadyFail still update state but skip the listener call.
	 */
	public static void notifyContextChange2(boolean pending, String key){
		UpdateVersionInfo task = (UpdateVersionInfo)pendingTasks.get(key);
		if (DebugLog.isEnabled()) {
			DebugLog.d("http","notifyContextChange() lost = "+pending+", key "+key+",find:"+(task!=null));
		}
		if (task != null) {
			task.pending = pending;
		}
	}
	
	/**
	 * Ends a task successfully: drops it from pendingTasks, then removes the listener and calls
	 * onStatus only if the task is not pending. The listener is removed even when pending
	 * suppresses the call. An exception thrown by the listener is printed and swallowed.
	 */
	static void notifyReadySuccess(int type, UpdateVersionInfo task)
	{
		String key = buildTaskKey(task);
		pendingTasks.remove(key);
		int size = callbacks.size();
		if (size > 0){
			RtFunctionCallback cb = (RtFunctionCallback)callbacks.get(key);
			if (cb != null)
			{
				try
				{
					callbacks.remove(key);
					// Removal happens before this check, so a suppressed success still consumes
					// the registration.
					if (!task.pending) {
						cb.onStatus(type);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
					
				}
			}
			if (DebugLog.isEnabled()) {
				DebugLog.d("http","notifyRtReadySuccess() type = "+type+",size "+size+",exist "+(cb!=null)+",key "+key+",lost "+task.pending);
			}
		}else {
			if (DebugLog.isEnabled()) {
				DebugLog.d("http","notifyRtReadySuccess() type = "+type+",size 0 at key "+key);
			}
		}
	}
	
	/**
	 * Maps a part's byte count onto the whole task: offset[type] + finished/max × weight[type],
	 * scaled by progressScale. With the shared tables, type 2 half done gives (0.4 + 0.5 × 0.4) ×
	 * 100000 = 60000. type must be 0..5, and max must be positive or nothing is sent, which also
	 * avoids a division by zero.
	 */
	static void notifyProgress(int type, UpdateVersionInfo task, long finished, long max, long speed){
		if ((callbacks.size() > 0) && (max > 0)){
			long scale = (long)((activeStepOffsets[type] + (finished * activeStepWeights[type]) / (float)max) * progressScale);
			String key = buildTaskKey(task);
			RtFunctionCallback cb = (RtFunctionCallback)callbacks.get(key);
			if (cb != null)
			{
				try
				{
					if (!task.pending) {
						cb.onProgress(scale, progressScale, speed);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
					
				}
			}
		}
	}
	
	/**
	 * Ends a task with an error: drops it from pendingTasks but leaves the listener registered,
	 * and sends onMessage with a JSON body built by buildErrorJson unless the task is pending.
	 */
	static void notifyReadyFail(int type, UpdateVersionInfo task, int statusCode, String message){
		String key = buildTaskKey(task);
		pendingTasks.remove(key);
		int size = callbacks.size();
		if (size > 0){
			RtFunctionCallback cb = (RtFunctionCallback)callbacks.get(key);
			if (cb != null) {
				try
				{
					if (!task.pending) {
						cb.onMessage(type, buildErrorJson(statusCode, message+" at key "+key+",lost "+task.pending));
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
					
				}
			}
			if (DebugLog.isEnabled()) {
				DebugLog.d("http","notifyRtReadyFail() type = "+type+", msg "+message+" at key "+key+", exist "+(cb!=null));
			}
		}else {
			if (DebugLog.isEnabled()) {
				DebugLog.d("http","notifyRtReadyFail() type = "+type+", msg "+message+" size "+size+" at key "+key);
			}
		}
	}
	
	/**
	 * Builds {"statuscode":…, "message":…}. If org.json throws, it concatenates the text by hand,
	 * and in that form statuscode is quoted as a string and message is not escaped.
	 */
	private static String buildErrorJson(int statusCode, String message)
	{
		String result = null;
		try
		{
			JSONObject jobj = new JSONObject();
			jobj.put("statuscode", statusCode);
			jobj.put("message", message);
			result = jobj.toString();
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			result = "{\"statuscode\":\"" + statusCode + "\",\"message\":\"" + message + "\"}";
		}
		return result;
	}
	
	/**
	 * A null version array becomes six zeros; otherwise it is cloned so the caller's array is not
	 * shared. previousVersionCodes is a separate copy that stays fixed and feeds the task key.
	 * sceneRoot starts as "" so shareAllRt can adopt each part's own md5.
	 */
	private static UpdateVersionInfo createTask(String engineName, String engineVersion, int[] versionCode){
		UpdateVersionInfo task = new UpdateVersionInfo();
		task.packageName = engineName;
		task.installPath = engineVersion;
		task.sceneRoot = "";
		task.versionCodes = (versionCode == null ? new int[6] : versionCode.clone());
		task.previousVersionCodes = new int[task.versionCodes.length];
		for (int i = 0; i < task.versionCodes.length; i++) {
			task.previousVersionCodes[i] = task.versionCodes[i];
		}
		return task;
	}
	
	public static boolean hasPendingTasks(){
		return !pendingTasks.isEmpty();
	}
	
	/**
	 * True only when a task is stored under the key and its active flag is set; a stored but
	 * cancelled task counts as idle.
	 */
	public static boolean isBusy(String enginName, String engineVer, int[] version){
		boolean is = isTaskRunning(enginName, engineVer, version);
		if (DebugLog.isEnabled()) {
			DebugLog.d("http","gplay isBusying() call...,isRunning : "+is);
		}
		return is;
	}
	
	/**
	 * Verifies that the files for each part exist on disk and returns false if any required one is
	 * missing. For each missing part it writes a not-ready record so the next startCheckGplayRt2
	 * sees the part as stale. The first listed name of each present part goes into engineNames.
	 * Parts 3 and 5 count as missing only when HolaRtState holds a cached md5 for them, and part 3
	 * is checked only for modern engines.
	 */
	static boolean checkRuntimeFiles(UpdateVersionInfo task){
		boolean isAllok = true;
		String enginDir = getEngineDir(0,null,null);
		File enginDirFile = new File(enginDir);
		JarFileFilter filter = new JarFileFilter();
		File[] files = enginDirFile.listFiles(filter);
		if ((files != null) && (files.length > 0))
		{
			if (DebugLog.isEnabled()) {
				for (File f : files) {
					DebugLog.d("http", "check runtime sdk jar: " + f.getAbsolutePath() + ", exists: " + f.exists());
				}
			}
			// listFiles order is not specified, so with several jars the reported name is
			// whichever comes first.
			engineNames[0] = files[0].getName();
		}
		else
		{
			isAllok = false;
			// For the SDK part the stored md5 and ready flag are cleared under the task's part-0
			// version code, rather than through markRtFile.
			clearRtFlags(task.getVersionCode2(0));
		}
		enginDir = getEngineDir(1, task.packageName, task.installPath);
		enginDirFile = new File(enginDir);
		files = enginDirFile.listFiles(filter);
		if ((files != null) && (files.length > 0))
		{
			if (DebugLog.isEnabled()) {
				for (File f : files) {
					DebugLog.d("http", "check ENGIN_JAR : " + f.getAbsolutePath() + ", exists: " + f.exists());
				}
			}
			engineNames[1] = files[0].getName();
		}
		else
		{
			isAllok = false;
			// Selects part 1 on the task first because markRtFile reads task.selfVersionCode when
			// saving the record.
			task.setSelfVersionCode2(1);
			markRtFile(1, task);
		}
		SoFileFilterB soFilter = new SoFileFilterB();
		enginDir = getEngineDir(2, task.packageName, task.installPath);
		enginDirFile = new File(enginDir);
		files = enginDirFile.listFiles(soFilter);
		if ((files != null) && (files.length > 0))
		{
			if (DebugLog.isEnabled()) {
				for (File f : files) {
					DebugLog.d("http", "check ENGIN_SO : " + f.getAbsolutePath() + ", exists: " + f.exists());
				}
			}
			engineNames[2] = files[0].getName();
		}else {
			isAllok = false;
			task.setSelfVersionCode2(2);
			markRtFile(2, task);
		}
		enginDir = getEngineDir(4, task.packageName, task.installPath);
		enginDirFile = new File(enginDir);
		files = enginDirFile.listFiles(soFilter);
		if ((files != null) && (files.length > 0))
		{
			if (DebugLog.isEnabled()) {
				for (File f : files) {
					DebugLog.d("http", "check ENGIN_DIFFPATCH : " + f.getAbsolutePath() + ", exists: " + f.exists());
				}
			}
			engineNames[4] = files[0].getName();
		}else {
			isAllok = false;
			task.setSelfVersionCode2(4);
			markRtFile(4, task);
		}
		DirectoryFileFilter filter2 = new DirectoryFileFilter();
		// Part 3 exists only for engines whose getEngineType is 32 or more; legacy engines never
		// have the folder checked.
		if (isModernEngine(task.packageName)) {
			enginDir = getEngineDir(3, task.packageName, task.installPath);
			enginDirFile = new File(enginDir);
			files = enginDirFile.listFiles(filter2);
			if ((files != null) && (files.length > 0))
			{
				if (DebugLog.isEnabled()) {
					for (File f : files) {
						DebugLog.d("http", "check ENGIN_SCRIPT : " + f.getAbsolutePath() + ", exists: " + f.exists());
					}
				}
				engineNames[3] = files[0].getName();
			}else if (!TextUtils.isEmpty(getRtCachePath(3,task))) {
				isAllok = false;
				task.setSelfVersionCode2(3);
				markRtFile(3, task);
			}
		}
		SubdirFileFilter filter3 = new SubdirFileFilter();
		enginDir = getEngineDir(5, task.packageName, task.installPath);
		enginDirFile = new File(enginDir);
		files = enginDirFile.listFiles(filter3);
		if ((files != null) && (files.length > 0)) {
			File targetRoot = enginDirFile;
			// When the resources folder holds a single subfolder, that subfolder is treated as the
			// root.
			if ((files.length == 1) && (files[0].isDirectory())) {
				targetRoot = files[0];
			}
			// This branch only logs the contents of the first entry under "res"; it does not
			// affect isAllok.
			if (DebugLog.isEnabled())
			{
				if (targetRoot.isDirectory())
				{
					File[] active = targetRoot.listFiles();
					for (int i = 0; i < active.length; i++)
					{
						File f = active[i];
						if ((f != null) && (f.isDirectory()) && (f.getName().equals("res")))
						{
							File[] resChildren = f.listFiles();
							File[] fresarr = ((resChildren != null) && (resChildren.length > 0)) ? resChildren[0].listFiles() : null;
							if ((fresarr != null) && (fresarr.length > 0) && 
									(DebugLog.isEnabled())) {
								for (File fres : fresarr) {
									DebugLog.d("http", "check ENGIN_RESOURCES : " + fres.getAbsolutePath() + ",  " + fres.exists());
								}
							}
							break;
						}
					}
				}
			}
		}else if (!TextUtils.isEmpty(getRtCachePath(5,task))) {
			// As with part 3, an empty resources folder fails only when a cached md5 for part 5
			// exists.
			isAllok = false;
			task.setSelfVersionCode2(5);
			markRtFile(5, task);
		}
		if (DebugLog.isEnabled()) {
			DebugLog.d("http", "check result : " + isAllok);
		}
		return isAllok;
	}
	
	/**
	 * Rebuilds the same key as buildTaskKey. It must stay character-for-character identical, or
	 * isBusy and startCheckGplayRt2 would miss running tasks.
	 */
	private static boolean isTaskRunning(String enginName, String engineVer, int[] versionCodes){
		String key = enginName + "_" + engineVer;
		for (int v : versionCodes) {
			key = key + "_" + v;
		}
		UpdateVersionInfo task = (UpdateVersionInfo)pendingTasks.get(key);
		return task != null ? task.active : false;
	}
	
	/**
	 * Stores the task under its key and replaces any earlier task with the same engine, version
	 * and codes.
	 */
	private static void registerPendingTask(UpdateVersionInfo task)
	{
		String key = task.packageName + "_" + task.installPath;
		for (int v : task.previousVersionCodes) {
			key = key + "_" + v;
		}
		pendingTasks.put(key, task);
	}
	
	/**
	 * Cancels one task: removes it under the map lock, clears active so the stage methods stop at
	 * their next check, sets pending so later callbacks stay silent, and stops the download
	 * request kept in config if one was started. The listener is then dropped as well.
	 */
	public static void stopDownForKey2(String key){
		if (DebugLog.isEnabled()) {
			DebugLog.d("http","stopDownForKey() key = "+key+",size "+callbacks.size());
		}
		UpdateVersionInfo task;
		synchronized (pendingTasks) {
			task = (UpdateVersionInfo)pendingTasks.remove(key);
		}
		if (task != null)
		{
			task.active = false;
			task.pending = true;
			if (task.config != null) {
				task.config.stop();
			}
		}
		if (callbacks.size()>0) {
			callbacks.remove(key);
		}
	}
	
	/**
	 * Cancels every task except the one named by the three arguments. The kept key is built only
	 * when exclude1 is non-empty, so exclude3 must be non-null in that case. Each other task is
	 * made inactive and its download stopped. The map is then cleared and only the kept task is
	 * put back. Cancelled tasks are not marked pending, so a stage that later reaches
	 * notifyReadyFail can still call their listener if one is registered.
	 */
	public static void cancelOtherDown3(String exclude1, String exclude2, int[] exclude3){
		String oldkey = null;
		if (!TextUtils.isEmpty(exclude1)){
			oldkey = exclude1+"_"+exclude2;
		}
		if (DebugLog.isEnabled()) {
			DebugLog.d("http","cancelOtherDown() call...,rt = 1,size : "+pendingTasks.size());
		}
		if (!TextUtils.isEmpty(oldkey)) {
			for (int v : exclude3) {
				oldkey = oldkey + "_" + v;
			}
		}
		// oldkey may be null here when no task is excluded.
		DownloadManager.cancelByOtherEngine(oldkey);
		// The size check happens before the lock is taken; the iteration and clearing happen under
		// the lock.
		if (pendingTasks.size()>0) {
			synchronized (pendingTasks) {
				UpdateVersionInfo temp = null;
				for (Map.Entry entry : (Set<Map.Entry>) pendingTasks.entrySet()) {
					String key = (String) entry.getKey();
					UpdateVersionInfo task = (UpdateVersionInfo) entry.getValue();
					if ((key != null) && (task != null)){
						if ((!TextUtils.isEmpty(oldkey)) && (key.equals(oldkey))) {
							temp = task;
						}else{
							task.active = false;
							if (task.config != null) {
								task.config.stop();
							}
							if (DebugLog.isEnabled()) {
								DebugLog.d("http","cancelOtherDown() call...,cancel key: "+key);
							}
						}
					}
				}
				pendingTasks.clear();
				// keep only the excluded task, if it was found
				if (temp != null) {
					pendingTasks.put(oldkey, temp);
				}
			}
			if (DebugLog.isEnabled()) {
				DebugLog.d("http","cancelOtherDown() call...,left size : "+pendingTasks.size());
			}
		}
	}
	
	/**
	 * Restores one part from its version backup folder (getEngineDir + ver + "/"). This works only
	 * when that folder holds exactly one file. Archive parts 2 to 5 are extracted into the part
	 * folder, and parts 2 and 4 remove existing .so files there first. Jar parts 0 and 1 have
	 * existing .jar files removed before the backup is copied up. Any other file count returns
	 * false without touching anything.
	 */
	private static boolean exchangeFromBackup(String engineName, String installPath, int type, int ver)
	{
		boolean ret = false;
		if (DebugLog.isEnabled()) {
			DebugLog.d("http", "doExchangeGplayFromBackup() call, type: " + type + ", v " + ver);
		}
		String enginDir = getEngineDir(type, engineName, installPath);
		String verDirPath = enginDir + ver + "/";
		File verDir = new File(verDirPath);
		if ((verDir.isDirectory()) && (verDir.list() != null))
		{
			File[] verFiles = verDir.listFiles();
			if (verFiles.length == 1)
			{
				// Parts 2 to 5 ship as archives; parts 0 and 1 ship as plain jars.
				boolean zip = (type == 2) || (type == 3) || (type == 4) || (type == 5);
				File superParent = verDir.getParentFile();
				File destFile = new File(verDirPath + verFiles[0].getName());
				if (zip)
				{
					if ((type == 2) || (type == 4)) {
						deleFileWithFilter(superParent.getAbsolutePath(), ".so");
					}
					// Names ending in ".7z" or ".7g" go through SevenZipHelper; anything else is
					// treated as zip, where only a result of 3 from FileUtils.unzipArchive counts
					// as success.
					boolean is7z = (destFile.getName().endsWith(".7z")) || (destFile.getName().endsWith(".7g"));
					if (is7z) {
						if (SevenZipHelper.extract7zSync(destFile.getAbsolutePath(),
								superParent.getAbsolutePath()) ){
							ret = true;
						}else{
							ret = false;
						}
					} else if (3 == FileUtils.unzipArchive(destFile.getAbsolutePath(),
							superParent.getAbsolutePath())){
						ret = true;
					}else{
						ret = false;
					}
					if (DebugLog.isEnabled())
					{
						DebugLog.d("http", "exchange unzip   into : " + superParent.getAbsolutePath());
						DebugLog.d("http", "exchange unzip result : " + ret + ", is7z " + is7z);
						if (ret)
						{
							String[] names = superParent.list();
							for (int j = 0; j < names.length; j++)
							{
								String name = names[j];
								DebugLog.d("http", "unzip   name : " + name);
							}
						}
					}
				}else{
					if ((type == 1) || (type == 0)) {
						deleFileWithFilter(superParent.getAbsolutePath(), ".jar");
					}
					File atmp = new File(superParent, verFiles[0].getName());
					if ((FileUtils.copyFile(destFile.getAbsolutePath(), atmp.getAbsolutePath()) )){
						ret = true;
					}else{
						ret = false;
					}
					if (DebugLog.isEnabled())
					{
						DebugLog.d("http", "exchange from destFile: " + destFile.getAbsolutePath());
						DebugLog.d("http", "exchange into superParent: " + superParent.getAbsolutePath());
						DebugLog.d("http", "exchange into result : " + ret);
					}
				}
			}
		}
		return ret;
	}
	
	/**
	 * Switches installed parts to the versions in versionCode, which must have at least six
	 * entries. A code of 0 or one equal to the stored code leaves the part alone. A successful
	 * exchange stores the new code; a failed one clears the SDK flags (part 0) or writes a
	 * not-ready record (parts 1 to 5). Part 3 is skipped for legacy engines. The result is false
	 * if any attempted exchange failed.
	 */
	public static boolean exchangeRuntimeFromBackup(String engineName, String installPath, int[] versionCode)
	{
		boolean success = true;
		if (DebugLog.isEnabled()) {
			DebugLog.d("http", "toExchangeGplayRtFromBackup() call start ");
		}
		if ((versionCode[0] != 0) && (HolaRtState.getGlayEngineVersionCode() != versionCode[0]))
		{
			if (exchangeFromBackup(engineName, installPath, 0, versionCode[0]))
			{
				HolaRtState.setGlayEngineVersionCode(versionCode[0]);
			}
			else
			{
				success = false;
				clearRtFlags(versionCode[0]);
			}
		}
		else {
			success = true;
		}
		boolean isModernEngine = isModernEngine(engineName);
		for (int i = 1; i <= 5; i++) {
			// Reduces to "modern engine, or any part but 3".
			if ((isModernEngine) || ((!isModernEngine) && (i != 3)))
			{
				if ((versionCode[i] != 0) && (HolaRtState.getGlayEngineVersionCodeFor(engineName, installPath, i) != versionCode[i]))
				{
					if (exchangeFromBackup(engineName, installPath, i, versionCode[i]))
					{
						HolaRtState.setGlayEngineVersionCodeFor(engineName, installPath, i, versionCode[i]);
					}
					else
					{
						success = false;
						saveRtRecord(i, engineName, installPath, versionCode[i]);
					}
				}
			}
		}
		if (DebugLog.isEnabled()) {
			DebugLog.d("http", "toExchangeGplayRtFromBackup() call end, r: " + success);
		}
		return success;
	}
	
	/**
	 * Main entry for checking a runtime. It reads the SDK and part readiness, picks the progress
	 * tables, and on a positive result confirms the files with checkRuntimeFiles. If an active
	 * task with the same key exists, it only reports success when ready and otherwise leaves that
	 * task to finish. Otherwise it registers a new task and reports success, queries the server,
	 * or fails with -101 when offline and not ready. versionCodes must be null or hold at least
	 * six entries.
	 */
	public static void startCheckGplayRt2(String engineName, String installPath, int[] versionCodes){
		if (RtLoaderConfig.getAppContext() != null) {
			FileConstants.init(RtLoaderConfig.getAppContext());
		}
		UpdateVersionInfo task = createTask(engineName, installPath, versionCodes);
		engineCodes[0] = HolaRtState.getGlayEngineVersionCode();
		// With no codes passed, the SDK check uses the version code stored in HolaRtState.
		boolean rtSdkOk = HolaRtState.isGlaySdkReady(versionCodes == null ? engineCodes[0] : versionCodes[0]);
		if (DebugLog.isEnabled()) {
			// Both arrays are read up to index 5, which enforces the six-entry rule on
			// versionCodes.
			for (int i = 0;i<6;i++) {
				DebugLog.d("http","get rt engine2 codes["+i+"] = "+task.versionCodes[i]+","+(versionCodes == null ? "null" : String.valueOf(versionCodes[i])));
			}
		}
		boolean isModernEngine = isModernEngine(engineName);
		if (isModernEngine == false) {
			activeStepWeights = sharedStepWeights;
			activeStepOffsets = sharedStepOffsets;
		}else {
			activeStepWeights = javaStepWeights;
			activeStepOffsets = javaStepOffsets;
		}
		boolean rtAllok = true;
		// The loop stops at the first part that is not ready, so engineCodes is filled only up to
		// that part.
		for (int i = 1;(i <= 5) && (rtAllok); i++){
			int code = -1;
			if (versionCodes == null){
				code = HolaRtState.getGlayEngineVersionCodeFor(engineName, installPath, i);
			}else {
				code = versionCodes[i];
			}
			// Legacy engines have no part 3, so it counts as ready for them.
			boolean isEnginOk = i == 3 ? (isModernEngine == false ? true : HolaRtState.isGlayEngineReady(engineName, installPath, i, code)) : HolaRtState.isGlayEngineReady(engineName, installPath, i, code);
			rtAllok = rtAllok & isEnginOk;
			engineCodes[i] = code;
			if (DebugLog.isEnabled()) {
				DebugLog.d("http","startCheckGplayRt() call...,check engine state at i : "+i+",v "+code+", r "+rtAllok);
			}
		}
		task.enabled = (rtAllok) && (rtSdkOk);
		boolean isRun = isTaskRunning(task.packageName, task.installPath, task.previousVersionCodes);
		if (DebugLog.isEnabled()) {
			DebugLog.d("http","startCheckGplayRt() call...,enginName : "+task.packageName+",  enginVersion "+task.installPath);
			DebugLog.d("http","startCheckGplayRt() call...,readysdk : "+rtSdkOk+",  readyengine "+rtAllok+",  run "+isRun);
		}
		// The on-disk check runs only when the stored flags already say ready, and it can write
		// not-ready records for missing parts.
		if (task.enabled) {
			if (task.enabled) {
				task.enabled = checkRuntimeFiles(task);
			}
		}
		// A matching active task is already running: a positive result is reported now, and
		// otherwise this call returns and the running task reports its own outcome.
		if (isRun) {
			if (task.enabled) {
				notifyReadySuccess(1, task);
			}
		}else {
			registerPendingTask(task);
			if (task.enabled) {
				// Copies each ready local part into the shared cache before reporting, so other
				// engines of the same family can reuse them.
				shareAllRt(task);
				if (NetworkUtils.isNetworkConnected(RtLoaderConfig.getAppContext()))
				{
					task.setSelfVersionCode2(0);
					// isWithinUpdateWindow is true inside the window, and then success is reported
					// from local files without a server query.
					if (isWithinUpdateWindow(task)) {
						notifyReadySuccess(1, task);
					} else
					{
						requestRtAllUrl(0, task);
					}
				}
				else {
					notifyReadySuccess(1, task);
				}

			}else{
				// The SDK flag is read again because checkRuntimeFiles may have cleared it;
				// rtAllok still comes from the flag loop above.
				boolean isSdkOk = HolaRtState.isGlaySdkReady(versionCodes == null ? engineCodes[0] : versionCodes[0]);
				task.enabled = ((rtAllok) && (isSdkOk));
				if (DebugLog.isEnabled()) {
					DebugLog.d("http","startCheckGplayRt() after call...,readysdk : "+isSdkOk+",readyengine "+rtAllok+",run "+isRun);
				}
				if (task.enabled) {
					notifyReadySuccess(1, task);
				}else {
					// A null sceneRoot makes existSharedFile refuse the shared cache until a
					// server md5 is set.
					task.sceneRoot = null;
					task.setSelfVersionCode2(0);
					if (!NetworkUtils.isNetworkConnected(RtLoaderConfig.getAppContext()))
					{
						notifyReadyFail(1, task, -101, "Network is not Connected.");
					}
					else if (isSdkOk) {
						// With the SDK in place the server walk starts at part 1 and skips part 0.
						requestRtAllUrl(1, task);
					}else {
						requestRtAllUrl(0, task);
					}
				}
			}
		}
	}
	
	/**
	 * Compares a file's md5 with the expected one, ignoring case on both sides, so "AB12…" matches
	 * "ab12…". Hashing errors return false; a null expected md5 throws.
	 */
	static boolean checkDownFileMd5(String destpath, String md5){
		String curmd5 = null;
		boolean ret = false;
		try {
			curmd5 = DeviceHashUtils.getFileMd5(destpath).toLowerCase();
			ret = md5.toLowerCase().equals(curmd5);
			if (DebugLog.isEnabled()) {
				DebugLog.d("http","checkRtDownFileWithMd5() call... f md5:"+curmd5);
				DebugLog.d("http","checkRtDownFileWithMd5() call... r md5:"+md5);
				DebugLog.d("http","checkRtDownFileWithMd5() call... r:"+ret);
			}
			return ret;
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * A total of 0 or less always counts as within the window, so such tasks never query the
	 * server from here. The timestamp key ignores engine name and version, e.g. codes
	 * {3,1,1,0,2,1} read "__3_1_1_0_2_1". An update 3 hours ago gives 10,800,000 < 14,400,000 and
	 * returns true.
	 */
	static boolean isWithinUpdateWindow(UpdateVersionInfo task){
		if (task.totalVersionCode() <= 0) {
			return true;
		}
		String changedkey = buildTaskKey("","", task.versionCodes);
		long time = HolaRtState.getGlayEngineAllUpdateTime(changedkey);
		long currentTime = System.currentTimeMillis();
		// the server is asked again only after four hours
		return currentTime-time < 14400000;
	}
	
	/**
	 * Looks in the family's shared javalib folder for a subfolder named exactly md5 and returns
	 * the first file inside. An empty matching subfolder ends the search with null.
	 */
	private static String findJavaLibJarInSdcard(String md5, UpdateVersionInfo task){
		if (DebugLog.isEnabled()) {
			DebugLog.d("http","existJavaLibJarInSdcard() call, md5 "+md5);
		}
		String pathdir = getJavaLibDir(task.packageName);
		File pathdirfile = new File(pathdir);
		if (pathdirfile.exists()) {
			File[] allChildren = pathdirfile.listFiles();
			if ((allChildren != null) && (allChildren.length > 0)){
				for (int j = 0; j < allChildren.length; j++)
				{
					File child = allChildren[j];
					if ((child.isDirectory()) && (child.getName().equals(md5)))
					{
						File[] jarAll = child.listFiles();
						if ((jarAll == null) || (jarAll.length <= 0)) {
							break;
						}
						return jarAll[0].getAbsolutePath();
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Resolves a part to a file bundled in app assets by md5. The engine version prefix selects
	 * the variant: "3.x" gives 3, "2.x" gives 2, anything else 0. Part 3 has no asset lookup and
	 * always yields null.
	 */
	private static String findAssetsFile(int type, String rtDirTag, String md5, UpdateVersionInfo task) {
		if (DebugLog.isEnabled()) {
			DebugLog.d("http", "existAssetsGplayRt() call, type: " + type+", "+rtDirTag);
		}
		String assetsfile = null;
		int engineType = 0;
		if (task.installPath != null) {
			if (task.installPath.startsWith("3.")) {
				engineType = 3;
			}else if (task.installPath.startsWith("2.")) {
				engineType = 2;
			}
		}
		if (type == 0) {
			assetsfile = EngineConfig.findRuntimeJarByMd5(md5);
		} else if (type == 1) {
			assetsfile = EngineConfig.findJavaLibFileByName(md5, engineType);
		} else if (type == 2) {
			assetsfile = EngineConfig.findShareLibFile(rtDirTag,md5,engineType,getEngineType(task.packageName));
		} else if (type == 4) {
			assetsfile = EngineConfig.findDiffSoFileByMd5(rtDirTag,md5);
		} else if (type == 5) {
			assetsfile = EngineConfig.findEngineResources(md5);
		} else {
			if (DebugLog.isEnabled()) {
				DebugLog.d("http", "existAssetsGplayRt() call, type: " + type + " not exist! ");
			}
		}
		return assetsfile;
	}
	
	/**
	 * Reports whether the shared cache version folder holds one archive copy and one ".dd5" marker
	 * whose name, minus its last four characters, is the md5 (e.g. "m1.dd5" gives "m1"). Normally
	 * that md5 must equal task.sceneRoot. With isFromLocal and an empty sceneRoot, the marker's
	 * md5 is adopted into sceneRoot instead.
	 */
	private static boolean existSharedFile(int type, UpdateVersionInfo task, boolean isFromLocal) {
		if (DebugLog.isEnabled()) {
			DebugLog.d("http", "existSharedGplayRt() call, type: " + type);
		}
		boolean isOk = false;
		// Without a local lookup, an empty or null sceneRoot means there is nothing to compare, so
		// the result is false.
		if ((isFromLocal) || (!TextUtils.isEmpty(task.sceneRoot))) {
			String sourceDir = null;
			if (type == 0) {
				sourceDir = getRuntimeSdkDir();
			}else{
				sourceDir = getSourceDir(type, task.packageName, task.installPath);
			}
			String verDirPath = sourceDir + task.selfVersionCode + "/";
			File verDir = new File(verDirPath);
			// Both counts must be exactly one; two archives or two markers are treated as no
			// shared copy.
			File[] zpgFils = verDir.listFiles(new ZpgFileFilter2());
			if ((zpgFils != null) && (zpgFils.length == 1)){
				File[] dd5Files = verDir.listFiles(new Dd5FileFilter());
				if ((dd5Files != null) && (dd5Files.length == 1))
				{
					String name = dd5Files[0].getName();
					String fileMd5 = name.substring(0, name.length() - 4);
					if ((isFromLocal) && (TextUtils.isEmpty(task.sceneRoot))){
						task.sceneRoot = fileMd5;
						isOk = true;
					}else {
						isOk = fileMd5.equals(task.sceneRoot);
					}
					
				}
			}
		}
		return isOk;
	}
	
	/**
	 * Installs a part from an asset. The asset is copied into the version folder (part folder +
	 * selfVersionCode + "/") after that folder's plain files are deleted. Archive parts are then
	 * extracted into the part folder and the copied archive is deleted. Jar parts have old .jar
	 * files in the part folder deleted and the jar copied up beside them, leaving the
	 * version-folder copy as a backup for exchangeFromBackup.
	 */
	private static boolean copyFromAssets(int type, String assetpath, UpdateVersionInfo task)
	{
		boolean isOk = false;
		if (DebugLog.isEnabled()) {
			DebugLog.d("http", "copyFromAssetsGplayRt() call, type: " + type);
		}
		String enginDir = getEngineDir(type, task.packageName, task.installPath);
		String verDirPath = enginDir + task.selfVersionCode + "/";
		// Keeps only the text after the last "/", e.g. "rt/abc.jar" gives "abc.jar"; a name
		// without "/" is used whole.
		int index = assetpath.lastIndexOf("/");
		String filename = null;
		if (index >= 0) {
			filename = assetpath.substring(index + 1);
		}else {
			filename = assetpath;
		}
		File destFile = new File(verDirPath + filename);
		File destFileParent = destFile.getParentFile();
		if (!destFileParent.exists()) {
			destFileParent.mkdirs();
		} else {
			if (DebugLog.isEnabled()) {
				DebugLog.d("http", "will to del all file in folder: " + verDirPath);
			}
			File[] childs = destFileParent.listFiles();
			if ((childs != null) && (childs.length > 0)) {
				for (int i = 0; i < childs.length; i++){
					File child = childs[i];
					if (!child.isDirectory())
					{
						boolean delResult = child.delete();
						DebugLog.d("http", "del exist file : " + child.getAbsolutePath());
						DebugLog.d("http", "del result     : " + delResult);
					}
				}
			}
		}
		boolean assetsCpresult = FileUtils.copyAssetFile(assetpath, destFile.getAbsolutePath());
		isOk = assetsCpresult;
		if (DebugLog.isEnabled()) {
			DebugLog.d("http", "copyFromAssetsGplayRt() copy result: " + assetsCpresult);
		}
		if (assetsCpresult)
		{
			boolean iszip = (type == 2) || (type == 3) || (type == 4) || (type == 5);
			if (DebugLog.isEnabled()) {
				DebugLog.d("http", "copyFromAssetsGplayRt() iszip: " + iszip);
			}
			File superParent = destFileParent.getParentFile();
			if (iszip)
			{
				boolean is7z = (destFile.getName().endsWith(".7z")) || (destFile.getName().endsWith(".7g"));
				if (is7z) {
					if (SevenZipHelper.extract7zSync(destFile.getAbsolutePath(),
							superParent.getAbsolutePath())) {
						isOk = true;
					}else{
						isOk = false;
					}
				}else if (3 == FileUtils.unzipArchive(destFile.getAbsolutePath(),
						superParent.getAbsolutePath())){
					isOk = true;
				}else{
					isOk = false;
				}
				if (DebugLog.isEnabled()){
					DebugLog.d("http", "gplay unzip   into : " + superParent.getAbsolutePath());
					DebugLog.d("http", "gplay unzip result : " + isOk + ", is7z " + is7z);
					if (isOk){
						String[] names = superParent.list();
						for (int m = 0; m < names.length; m++) {
							String name = names[m];
							DebugLog.d("http", "unzip name : " + name);
						}
					}
				}
				// The archive is removed whether or not extraction succeeded.
				if (destFile.exists()){
					boolean delzipresult = destFile.delete();
					if (DebugLog.isEnabled()) {
						DebugLog.d("http", "del2 exist file  : " + destFile.getAbsolutePath());
						DebugLog.d("http", "del2 result      : " + delzipresult);
					}
				}
			}else{
				deleFileWithFilter(superParent.getAbsolutePath(), ".jar");
				File atmp = new File(superParent, filename);
				isOk = FileUtils.copyFile(destFile.getAbsolutePath(), atmp.getAbsolutePath());
				if (DebugLog.isEnabled()){
					DebugLog.d("http", "copy from destFile: " + destFile.getAbsolutePath());
					DebugLog.d("http", "copy into superParent: " + superParent.getAbsolutePath());
					DebugLog.d("http", "copy into result : " + isOk);
				}
			}
			if (DebugLog.isEnabled()) {
				DebugLog.d("http", "copyFromAssetsGplayRt() final result: " + isOk);
			}
		}
		return isOk;
	}
	
	/**
	 * Installs part 1 from the shared javalib cache. A trailing ".zpg" is dropped from the name
	 * ("lib.jar.zpg" gives "lib.jar"), and the file is copied into the version folder after its
	 * plain files are cleared. After a successful copy, every plain file in the part folder is
	 * deleted, not only jars, and the jar is copied up beside them.
	 */
	private static boolean copyFromJavaLib(int type, String srcpath, UpdateVersionInfo task){
		boolean isOk = false;
		if (DebugLog.isEnabled()) {
			DebugLog.d("http", "copyFromJavaLibGplayRt() call, srcPath: " + srcpath);
		}
		File srcFile = new File(srcpath);
		String enginDir = getEngineDir(type, task.packageName, task.installPath);
		String verdirpath = enginDir + task.selfVersionCode + "/";
		File verdir = new File(verdirpath);
		if (verdir.exists())
		{
			File[] childs = verdir.listFiles();
			if ((childs != null) && (childs.length > 0)) {
				for (int i = 0; i < childs.length; i++)
				{
					File child = childs[i];
					if (!child.isDirectory())
					{
						boolean delResult = child.delete();
						DebugLog.d("http", "del exist file      : " + child.getAbsolutePath());
						DebugLog.d("http", "del result      : " + delResult);
					}
				}
			}
		}
		String filename = srcFile.getName();
		if (filename.endsWith(".zpg")) {
			filename = filename.substring(0, filename.length() - 4);
		}
		File destFile = new File(verdirpath + filename);
		File destFileParent = destFile.getParentFile();
		if (!destFileParent.exists()){
			destFileParent.mkdirs();
		}
		isOk = FileUtils.copyFile(srcFile.getAbsolutePath(), destFile.getAbsolutePath());
		if (DebugLog.isEnabled()) {
			DebugLog.d("http", "copyFromJavaLibGplayRt() copy into destFile: " + destFile.getAbsolutePath());
			DebugLog.d("http", "copyFromJavaLibGplayRt() copy into result: " + isOk);
		}
		if (isOk)
		{
			File superParent = destFileParent.getParentFile();
			File[] childs = superParent.listFiles();
			if ((childs != null) && (childs.length > 0)) {
				for (int i = 0; i < childs.length; i++)
				{
					File child = childs[i];
					if (!child.isDirectory())
					{
						boolean result = child.delete();
						DebugLog.d("http", "del exist file      : " + child.getAbsolutePath());
						DebugLog.d("http", "del result      : " + result);
					}
				}
			}
			File atmp = new File(superParent, filename);
			isOk = FileUtils.copyFile(destFile.getAbsolutePath(), atmp.getAbsolutePath());
			if (DebugLog.isEnabled()) {
				DebugLog.d("http", "copy from destFile: " + destFile.getAbsolutePath());
				DebugLog.d("http", "copy into superParent: " + superParent.getAbsolutePath());
				DebugLog.d("http", "copy into result : " + isOk);
			}
			if (DebugLog.isEnabled()) {
				DebugLog.d("http", "copyFromJavaLibGplayRt() final result: " + isOk);
			}
		}
		return isOk;
	}
	
	/**
	 * Installs a part from the shared cache. It must follow a true existSharedFile, because it
	 * takes the first match of ZpgFileFilter without checking for null or an empty result. The
	 * last four characters are stripped from that name, e.g. "x.zip.zpg" gives "x.zip". The file
	 * is copied into the version folder, the part folder's plain files are all deleted, and the
	 * copy is then extracted or copied up as in copyFromAssets.
	 */
	private static boolean copyFromShared(int type, UpdateVersionInfo task){
		boolean isOk = false;
		if (DebugLog.isEnabled()) {
			DebugLog.d("http", "copyFromSharedGplayRt() call, type: " + type);
		}
		String sourceDir = null;
		if (type == 0) {
			sourceDir = getRuntimeSdkDir();
		}else {
			sourceDir = getSourceDir(type, task.packageName, task.installPath);
		}
		String verDirPath = sourceDir + task.selfVersionCode + "/";
		File verDir = new File(verDirPath);
		File[] zpgFils = verDir.listFiles(new ZpgFileFilter());
		File srcFile = zpgFils[0];
		String enginDir = getEngineDir(type, task.packageName, task.installPath);
		String verdirpath = enginDir + task.selfVersionCode + "/";
		String sourceFileName = srcFile.getName();
		String targetfileMd5Name = sourceFileName.substring(0, sourceFileName.length() - 4);
		File destFile = new File(verdirpath + targetfileMd5Name);
		if (destFile.exists())
		{
			boolean delOldresult = destFile.delete();
			if (DebugLog.isEnabled())
			{
				DebugLog.d("http", "del exist file      : " + destFile.getAbsolutePath());
				DebugLog.d("http", "del result      : " + delOldresult);
			}
		}
		File destFileParent = destFile.getParentFile();
		if (!destFileParent.exists()) {
			destFileParent.mkdirs();
		} else {
			File[] childs = destFileParent.listFiles();
			if ((childs != null) && (childs.length > 0)) {
				for (int i = 0; i < childs.length; i++){
					File child = childs[i];
					if (!child.isDirectory())
					{
						boolean result = child.delete();
						DebugLog.d("http", "del exist file      : " + child.getAbsolutePath());
						DebugLog.d("http", "del result      : " + result);
					}
				}
			}
		}
		isOk = FileUtils.copyFile(srcFile.getAbsolutePath(), destFile.getAbsolutePath());
		if (DebugLog.isEnabled()) {
			DebugLog.d("http", "copyFromSharedGplayRt() copy result: " + isOk);
		}
		if (isOk)
		{
			boolean iszip = (type == 2) || (type == 3) || (type == 4) || (type == 5);
			if (DebugLog.isEnabled()) {
				DebugLog.d("http", "copyFromSharedGplayRt() iszip: " + iszip);
			}
			File superParent = destFileParent.getParentFile();
			// Clearing happens before extraction, so a failed unzip leaves the part folder without
			// its old loose files.
			File[] oolds = superParent.listFiles();
			if ((oolds != null) && (oolds.length > 0)) {
				for (int i = 0; i < oolds.length; i++){
					File old = oolds[i];
					if (!old.isDirectory())
					{
						boolean delOldresult = old.delete();
						DebugLog.d("http", "del exist file : " + old.getAbsolutePath());
						DebugLog.d("http", "del result     : " + delOldresult);
					}
				}
			}
			if (iszip){
				boolean is7z = (destFile.getName().endsWith(".7z")) || (destFile.getName().endsWith(".7g"));
				if (is7z) {
					if (SevenZipHelper.extract7zSync(destFile.getAbsolutePath(), superParent.getAbsolutePath())) {
						isOk = true;
					}else{
						isOk = false;
					}
				}else if (3 == FileUtils.unzipArchive(destFile.getAbsolutePath(), superParent.getAbsolutePath())) {
					isOk = true;
				}else{
					isOk = false;
				}
				if (DebugLog.isEnabled()) {
					DebugLog.d("http", "gplay unzip   into : " + superParent.getAbsolutePath());
					DebugLog.d("http", "gplay unzip result : " + isOk + ", is7z " + is7z);
					if (isOk) {
						String[] names = superParent.list();
						for (int n = 0; n < names.length; n++) {
							String name = names[n];
							DebugLog.d("http", "unzip   name : " + name);
						}
					}
				}
				if (destFile.exists()){
					boolean delzipresult = destFile.delete();
					if (DebugLog.isEnabled())
					{
						DebugLog.d("http", "del2 exist file  : " + destFile.getAbsolutePath());
						DebugLog.d("http", "del2 result      : " + delzipresult);
					}
				}
			}else{
				File atmp = new File(superParent, targetfileMd5Name);
				isOk = FileUtils.copyFile(destFile.getAbsolutePath(), atmp.getAbsolutePath());
				if (DebugLog.isEnabled()) {
					DebugLog.d("http", "copy from destFile: " + destFile.getAbsolutePath());
					DebugLog.d("http", "copy into superParent: " + superParent.getAbsolutePath());
					DebugLog.d("http", "copy into result : " + isOk);
				}
			}
			if (DebugLog.isEnabled()) {
				DebugLog.d("http", "copyFromSharedGplayRt() final result: " + isOk);
			}
		}
		return isOk;
	}
	
	/**
	 * Returns false only when the family's javalib cache already has a folder named task.sceneRoot
	 * holding exactly one file. A missing cache, a missing folder or any other file count returns
	 * true. type is used only in the log.
	 */
	static boolean canShareJavaLib(int type ,UpdateVersionInfo task){
		if (DebugLog.isEnabled()) {
			DebugLog.d("http", "canShareJavaLibGplayRt() call, type: " + type);
		}
		String pathdir = getJavaLibDir(task.packageName);
		File pathdirfile = new File(pathdir);
		if (pathdirfile.exists()) {
			File[] allChildren = pathdirfile.listFiles();
			if ((allChildren != null) && (allChildren.length > 0)){
				for (int j = 0; j < allChildren.length; j++)
				{
					File child = allChildren[j];
					if ((child.isDirectory()) && (child.getName().equals(task.sceneRoot)))
					{
						File[] jarAll = child.listFiles();
						if ((jarAll != null) && (jarAll.length == 1)) {
							return false;
						}
					}
				}
			}
		}
		return true;
	}
	
	/**
	 * Returns false only when the shared version folder holds exactly one archive and one marker,
	 * and the marker's md5 equals task.sceneRoot. Every other state, including a missing folder,
	 * means the part should be shared again.
	 */
	static boolean canShareEngine(int type, UpdateVersionInfo task){
		if (DebugLog.isEnabled()) {
			DebugLog.d("http", "canShareGplayRt() call, type: " + type);
		}
		String sourceDir = null;
		if (type == 0) {
			sourceDir = getRuntimeSdkDir();
		}else{
			sourceDir = getSourceDir(type, task.packageName, task.installPath);
		}
		String verDirPath = sourceDir + task.selfVersionCode + "/";
		File verDir = new File(verDirPath);
		if (!verDir.exists()) {
			if (DebugLog.isEnabled()) {
				DebugLog.d("http", "canShareGplayRt() call, source file not exist! ");
			}
			return true;
		}
		File[] zpgFils = verDir.listFiles(new ZpgNameFilter());
		if ((zpgFils == null) || (zpgFils.length != 1)) {
			return true;
		}
		String[] dd5Files = verDir.list(new Dd5FilenameFilter());
		if ((dd5Files == null) || (dd5Files.length != 1)) {
			return true;
		}
		for (int j = 0; j < dd5Files.length; j++){
			String name = dd5Files[j];
			String fileMd5 = name.substring(0, name.length() - 4);
			if (fileMd5.equals(task.sceneRoot)) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Restores the bundled runtime from app assets in order: SDK jar, then java library, then
	 * diff-patch archive. Each step runs only if the previous one returned true, and the result is
	 * that of the last step reached. runtimeCode and javaLibraryCode only appear in the log. The
	 * asset lookups must return non-null paths, since the callees call endsWith on them.
	 */
	public static boolean applyBuiltInEngine(String engineName, String engineVer, int runtimeCode, int javaLibraryCode){
		boolean r = false;
		if (DebugLog.isEnabled())
		{
			DebugLog.d("http", "applyBuiltInGplayEngine() call name:" + engineName + ", ver:" + engineVer+", runtime:"+runtimeCode+", javalib:"+javaLibraryCode);
		}
		String enginfile = EngineConfig.findRuntimeJarFile();
		if (!TextUtils.isEmpty(enginfile)) {
			// The same "3." / "2." version rule as findAssetsFile picks which bundled java library
			// jar is used.
			if (forceUpdateHostRuntimeJarFromAssets2(enginfile)) {
				int enginType = 0;
				if (engineVer != null) {
					if (engineVer.startsWith("3.")) {
						enginType = 3;
					}else if (engineVer.startsWith("2.")) {
						enginType = 2;
					}
				}
				String libfile = EngineConfig.findJavaLibJarFile(enginType);
				if (forceUpdateHostJavaLibJarFromAssets2(libfile, engineName, engineVer,enginType)) {
					String difffile = EngineConfig.findDiffSoFile(RtLoaderConfig.appDataTag);
					r = forceUpdateHostDiffSoFromAssets2(difffile, engineName, engineVer);
				}
			}
		}
		return r;
	}
	
	/**
	 * Replaces the installed part-1 jar with an asset jar. If exactly one jar is present and its
	 * md5 maps to a known bundled library, nothing is copied and true is returned. Otherwise every
	 * matching jar is deleted, including that single one when unknown or when hashing throws, and
	 * the asset is copied in. The asset keeps its own file name whenever "/" occurs after the
	 * first character; otherwise the name "libruntime_<millis>.jar" is used.
	 */
	private static boolean forceUpdateHostJavaLibJarFromAssets2(String srcpath, String engineName, String engineVer, int engineType){
		boolean isOk = false;
		if (DebugLog.isEnabled()) {
			DebugLog.d("http", "forceUpdateHostJavaLibJarFromAssets() call: " + srcpath);
		}
		if (srcpath.endsWith(".jar")) {
			String pathdir = getEngineDir(1,engineName,engineVer);
			File pathdirfile = new File(pathdir);
			File[] files = pathdirfile.listFiles(new JarFilenameFilter());
			if (DebugLog.isEnabled()) {
				DebugLog.d("http", "forceUpdateHostJavaLibJarFromAssets() files: " + (files == null ? 0 : files.length));
			}
			if ((files == null) || (files.length <= 0)) {
				if (!pathdirfile.exists()) {
					pathdirfile.mkdirs();
				}
			}else{
				int length = files.length;
				for (int i = 0; i < files.length; i++)
				{
					File f = files[i];
					if (f.exists())
					{
						if (length == 1)
						{
							try
							{
								String md5 = DeviceHashUtils.computeFileMd5(f);
								String newestJar = EngineConfig.findJavaLibFileByName(md5,engineType);
								if (newestJar != null)
								{
									return true;
								}
							}
							catch (Exception ignored) {}
						}
						boolean isDel = f.delete();
						if (DebugLog.isEnabled()) {
							DebugLog.d("http", "del exist file      : " + f.getAbsolutePath());
							DebugLog.d("http", "del result      : " + isDel);
						}
					}
				}
			}
			String desFile = "libruntime_" + System.currentTimeMillis() + ".jar";
			int index = srcpath.lastIndexOf("/");
			if (index > 0) {
				desFile = srcpath.substring(index + 1);
			}
			File destFile = new File(pathdirfile, desFile);
			isOk = FileUtils.copyAssetFile(srcpath, destFile.getAbsolutePath());
			if (DebugLog.isEnabled())
			{
				DebugLog.d("http", "forceUpdateHostJavaLibJar() copy destpath: " + destFile.getAbsolutePath());
				DebugLog.d("http", "forceUpdateHostJavaLibJar() copy result: " + isOk);
			}
		}
		return isOk;
	}
	
	/**
	 * Same keep-or-replace rule as for jars, for the diff-patch part. An archive ending ".zip" or
	 * ".7z" is copied into the diffpatch folder and extracted there. Other suffixes return false
	 * without changes. The copied archive is deleted at the end whether the copy or extraction
	 * succeeded.
	 */
	private static boolean forceUpdateHostDiffSoFromAssets2(String srcpath, String engineName, String engineVer){
		boolean isOk = false;
		if (DebugLog.isEnabled()){
			DebugLog.d("http", "forceUpdateHostDiffSoFromAssets() call: " + srcpath);
		}
		if ((srcpath.endsWith(".zip")) || (srcpath.endsWith(".7z"))){
			boolean is7Z = srcpath.endsWith(".7z");
			String pathdir = getEngineDir(4,engineName,engineVer);
			File pathdirfile = new File(pathdir);
			File[] files = pathdirfile.listFiles(new SoFileFilter());
			if (DebugLog.isEnabled()){
				DebugLog.d("http", "forceUpdateHostDiffSoFromAssets() so files: " + (files == null ? 0 : files.length));
			}
			if ((files == null) || (files.length <= 0)){
				if (!pathdirfile.exists()) {
					pathdirfile.mkdirs();
				}
			}else{
				int length = files.length;
				for (int i = 0; i < files.length; i++){
					File f = files[i];
					if (f.exists()){
						if (length == 1){
							try{
								String md5 = DeviceHashUtils.computeFileMd5(f);
								String newestSo = EngineConfig.findDiffSoFileByMd5(RtLoaderConfig.appDataTag, md5);
								if (newestSo != null)
								{
									return true;
								}
							}catch (Exception e) {
								
							}
						}
						boolean isDel = f.delete();
						if (DebugLog.isEnabled())
						{
							DebugLog.d("http", "del exist file      : " + f.getAbsolutePath());
							DebugLog.d("http", "del result      : " + isDel);
						}
					}
				}
			}
			String desFile = "libruntime_" + System.currentTimeMillis() + (is7Z ? ".7z" : ".zip");
			int index = srcpath.lastIndexOf("/");
			if (index > 0) {
				desFile = srcpath.substring(index + 1);
			}
			File destFile = new File(pathdirfile, desFile);
			isOk = FileUtils.copyAssetFile(srcpath, destFile.getAbsolutePath());
			if (DebugLog.isEnabled()) {
				DebugLog.d("http", "forceUpdateHostDiffSoFromAssets() copy destpath: " + destFile.getAbsolutePath());
				DebugLog.d("http", "forceUpdateHostDiffSoFromAssets() copy result: " + isOk);
			}
			if (isOk)
			{
				if (is7Z) {
					if (SevenZipHelper.extract7zSync(destFile.getAbsolutePath(), pathdir)) {
						isOk = true;
					}else{
						isOk = false;
					}
				}else if (3 == FileUtils.unzipArchive(destFile.getAbsolutePath(), pathdir)) {
					isOk = true;
				}else{
					isOk = false;
				}
				if (DebugLog.isEnabled())
				{
					DebugLog.d("http", "gplay unzip   into : " + pathdir);
					DebugLog.d("http", "gplay unzip result : " + isOk + ", is7z " + is7Z);
					if ((isOk) && (DebugLog.isEnabled())) {
						File unzipParent = destFile.getParentFile();
						String[] names = unzipParent.list();
						for (int n = 0; n < names.length; n++) {
							String name = names[n];
							DebugLog.d("http", "gplay unzip   name : " + name);
						}
					}
				}
			}
			destFile.delete();
		}
		return isOk;
	}
	
	/**
	 * Same keep-or-replace rule for the SDK jar folder: a single jar with a known md5 is kept and
	 * true is returned. Otherwise the existing jars are deleted and the asset jar is copied in
	 * under its own name.
	 */
	private static boolean forceUpdateHostRuntimeJarFromAssets2(String srcpath){
		boolean isOk = false;
		if (DebugLog.isEnabled()) {
			DebugLog.d("http", "forceUpdateHostRuntimeJarFromAssets() call: " + srcpath);
		}
		if (srcpath.endsWith(".jar")) {
			String pathdir = getEngineDir(0,null,null);
			if (DebugLog.isEnabled()) {
				DebugLog.d("http", "forceUpdateHostRuntimeJarFromAssets() dest pathdir: " + pathdir);
			}
			File pathdirfile = new File(pathdir);
			File[] files = pathdirfile.listFiles(new JarFileFilter2());
			if (DebugLog.isEnabled()) {
				DebugLog.d("http", "forceUpdateHostRuntimeJarFromAssets() files: " + (files == null ? 0 : files.length));
			}
			if ((files == null) || (files.length <= 0)){
				if (!pathdirfile.exists()) {
					pathdirfile.mkdirs();
				}
			}else{
				int length = files.length;
				for (int i = 0; i < files.length; i++){
					File f = files[i];
					if (f.exists()){
						if (length == 1){
							try{
								String md5 = DeviceHashUtils.computeFileMd5(f);
								String newestJar = EngineConfig.findRuntimeJarByMd5(md5);
								if (newestJar != null) {
									return true;
								}
							}catch (Exception e) {
								
							}
						}
						boolean isDel = f.delete();
						if (DebugLog.isEnabled())
						{
							DebugLog.d("http", "del exist file      : " + f.getAbsolutePath());
							DebugLog.d("http", "del result      : " + isDel);
						}
					}
				}
			}
			String desFileName = "libruntime_" + System.currentTimeMillis() + ".jar";
			int index = srcpath.lastIndexOf("/");
			if (index > 0) {
				desFileName = srcpath.substring(index + 1);
			}
			File destfile = new File(pathdirfile, desFileName);
			isOk = FileUtils.copyAssetFile(srcpath, destfile.getAbsolutePath());
			if (DebugLog.isEnabled()) {
				DebugLog.d("http", "forceUpdateHostRuntimeJarFromAssets() copy result: " + isOk);
			}
		}
		return isOk;
	}
	
	/**
	 * Installs an SDK jar from a file path with no md5 check: every jar matched by JarFileFilterB
	 * is deleted and the source is copied under its own name. A missing source or one not ending
	 * ".jar" returns false and changes nothing.
	 */
	public static boolean forceUpdateHostRuntimeJar2(String srcpath) {
		boolean isOk = false;
		if (DebugLog.isEnabled())
		{
			DebugLog.d("http", "forceUpdateHostRuntimeJar() call: " + srcpath);
		}
		File srcFile = new File(srcpath);
		if ((srcFile.exists()) && (srcFile.getName().endsWith(".jar")))
		{
			String pathdir = getEngineDir(0,null,null);
			if (DebugLog.isEnabled()) {
				DebugLog.d("http", "forceUpdateHostRuntimeJar() pathdir: " + pathdir);
			}
			File pathdirfile = new File(pathdir);
			File[] files = pathdirfile.listFiles(new JarFileFilterB());
			if (DebugLog.isEnabled()) {
				DebugLog.d("http", "forceUpdateHostRuntimeJar() files: " + (files == null ? 0 : files.length));
			}
			if (files != null)
			{
				for (int j = 0; j < files.length; j++)
				{
					File f = files[j];
					if (f.exists())
					{
						boolean isDel = f.delete();
						if (DebugLog.isEnabled())
						{
							DebugLog.d("http", "del exist file      : " + f.getAbsolutePath());
							DebugLog.d("http", "del result      : " + isDel);
						}
					}
				}
			}
			File destfile = new File(pathdirfile, srcFile.getName());
			isOk = FileUtils.copyFile(srcFile.getAbsolutePath(), destfile.getAbsolutePath());
			if (DebugLog.isEnabled()) {
				DebugLog.d("http", "forceUpdateHostRuntimeJar() copy result: " + isOk);
			}
		}
		return isOk;
	}
	
	/**
	 * Part-1 counterpart of forceUpdateHostRuntimeJar2, deleting every JarFileFilterC match in the
	 * javalibrary folder before copying.
	 */
	public static boolean forceUpdateHostJavaLibJar2(String srcpath, String engineName, String engineVer){
		boolean isOk = false;
		if (DebugLog.isEnabled()) {
			DebugLog.d("http", "forceUpdateHostJavaLibJar() call: " + srcpath);
		}
		File srcFile = new File(srcpath);
		if ((srcFile.exists()) && (srcFile.getName().endsWith(".jar")))
		{
			String pathdir = getEngineDir(1,engineName,engineVer);
			File pathdirfile = new File(pathdir);
			File[] files = pathdirfile.listFiles(new JarFileFilterC());
			if (files != null)
			{
				for (int j = 0; j < files.length; j++){
					File f = files[j];
					if (f.exists())
					{
						boolean isDel = f.delete();
						if (DebugLog.isEnabled()) {
							DebugLog.d("http", "del exist file      : " + f.getAbsolutePath());
							DebugLog.d("http", "del result      : " + isDel);
						}
					}
				}
			}
			File destfile = new File(pathdirfile, srcFile.getName());
			isOk = FileUtils.copyFile(srcFile.getAbsolutePath(), destfile.getAbsolutePath());
			if (DebugLog.isEnabled()) {
				DebugLog.d("http", "forceUpdateHostJavaLibJar() copy result: " + isOk);
			}
		}
		return isOk;
	}
	
	/**
	 * Returns a JSON summary of the last known code and file name of each part. It returns null
	 * until the codes for parts 0, 1, 2 and 4 are all nonzero, while parts 3 and 5 may still be 0.
	 * With org.json a null name is left out of the object rather than written.
	 */
	public static String buildRuntimeStatusJson(){
		String jason = null;
		if ((engineCodes[0] == 0) || (engineCodes[1] == 0) || (engineCodes[4] == 0) || (engineCodes[2] == 0)) {
			return jason;
		}
		try
		{
			JSONObject jobj = new JSONObject();
			jobj.put("runtimejar_code", engineCodes[0]);
			jobj.put("runtimejar_name", engineNames[0]);
			jobj.put("javalibjar_code", engineCodes[1]);
			jobj.put("javalibjar_name", engineNames[1]);
			jobj.put("sharelibso_code", engineCodes[2]);
			jobj.put("sharelibso_name", engineNames[2]);
			jobj.put("script_code", engineCodes[3]);
			jobj.put("script_name", engineNames[3]);
			
			jobj.put("diffpatch_code", engineCodes[4]);
			jobj.put("diffpatch_name", engineNames[4]);
			jobj.put("resources_code", engineCodes[5]);
			jobj.put("resources_name", engineNames[5]);
			jason = jobj.toString();
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			return jason;
		}
		return jason;
	}
	
	/**
	 * Copies the game's libgame.so into gpLibDirPath + md5 and then copies libdiffpatch.so beside
	 * it. The result reflects only the diffpatch copy; without libgame.so nothing happens and
	 * false is returned.
	 */
	public static boolean shareGplaySoLib2(String md5){
		boolean isOk = false;
		String pathstr = getGameLibDir() + "libgame.so";
		File pathfile = new File(pathstr);
		if (pathfile.exists())
		{
			String gpLibDirPath = RtLoaderConfig.gpLibDirPath + md5;
			File gplibDirFile = new File(gpLibDirPath);
			if (!gplibDirFile.exists()) {
				gplibDirFile.mkdirs();
			}
			File destfile = new File(gplibDirFile, "libgame.so");
			// The copy is evaluated first, so it runs whether or not debug logging is on; only the
			// md5 logging depends on the flag.
			if ((FileUtils.copyFile(pathstr, destfile.getAbsolutePath())) && (DebugLog.isEnabled()))
			{
				DebugLog.d("http", "shareGplaySoLib() call,   path:" + destfile.getAbsolutePath());
				DebugLog.d("http", "shareGplaySoLib() call, result:" + destfile.exists());
				try
				{
					String md5Str = DeviceHashUtils.computeFileMd5(destfile);
					DebugLog.d("http", "shareGplaySoLib() call, md5:" + md5Str);
				}
				catch (NoSuchAlgorithmException e)
				{
					e.printStackTrace();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			pathstr = FileConstants.getLibsDir() + "diffpatch/libdiffpatch.so";
			File diffsoSrc = new File(pathstr);
			if (diffsoSrc.exists())
			{
				File diffsodestfile = new File(gplibDirFile, "libdiffpatch.so");
				isOk = FileUtils.copyFile(pathstr, diffsodestfile.getAbsolutePath());
				if ((isOk) && (DebugLog.isEnabled()))
				{
					DebugLog.d("http", "shareGplaySoLib() call,   path:" + diffsodestfile.getAbsolutePath());
					DebugLog.d("http", "shareGplaySoLib() call, result:" + diffsodestfile.exists());
					try
					{
						String md5Str = DeviceHashUtils.computeFileMd5(diffsodestfile);
						DebugLog.d("http", "shareGplaySoLib() call, md5:" + md5Str);
					}
					catch (NoSuchAlgorithmException e)
					{
						e.printStackTrace();
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		}
		return isOk;
	}
	
	/**
	 * Pushes each installed part into the shared cache. For each part it finds the local file,
	 * hashes it, and temporarily uses that hash as sceneRoot for canShareEngine and shareRt.
	 * sceneRoot is restored after each part, so it keeps its incoming value. A part is skipped
	 * when sceneRoot already holds a different md5.
	 */
	private static void shareAllRt(UpdateVersionInfo task){
		if (DebugLog.isEnabled()) {
			DebugLog.d("http", "shareGplayAllRt() call... ");
		}
		// Index 0 keeps its default 0, so the loop visits parts 0, 1, 2, 3, 4, 5 in order.
		int[] enginOrder = new int[6];
		enginOrder[1] = 1;
		enginOrder[2] = 2;
		enginOrder[3] = 3;
		enginOrder[4] = 4;
		enginOrder[5] = 5;
		for (int i : enginOrder){
			// Each iteration switches the task to the visited part, so selfVersionCode is left at
			// part 5 afterwards.
			task.setSelfVersionCode2(i);
			String innerpath = findInnerFile(i, task);
			if (DebugLog.isEnabled()) {
				DebugLog.d("http", "getRtInnerFilePath: " + innerpath);
			}
			if (!TextUtils.isEmpty(innerpath)) {
				try{
					String md5 = DeviceHashUtils.getFileMd5(innerpath);
					if (DebugLog.isEnabled())
					{
						DebugLog.d("http", "getRtInnerFilePath    md5: " + md5);
						DebugLog.d("http", "getRtInnerFilePath urlmd5: " + task.sceneRoot);
					}
					if (!TextUtils.isEmpty(md5)) {
						String backupmd5 = task.sceneRoot;
						if ((TextUtils.isEmpty(task.sceneRoot)) || (md5.equals(task.sceneRoot))) {
							task.sceneRoot = md5;
							if (canShareEngine(i, task)) {
								shareRt(i, innerpath, task);
							}
						}
						task.sceneRoot = backupmd5;
					
					}
				}catch (NoSuchAlgorithmException e){
					e.printStackTrace();
				}catch (IOException e){
					e.printStackTrace();
				}
			}
		}
		
	}
	
	/**
	 * Saves a copy of a part file into its version folder. Every entry there is deleted first;
	 * File.delete removes only files and empty folders, so subfolders with content stay.
	 */
	static void backupRt(int type, String innerpath, UpdateVersionInfo task){
		if (DebugLog.isEnabled()) {
			DebugLog.d("http", "backupGplayRt() call, type: " + type);
		}
		String enginDir = getEngineDir(type, task.packageName, task.installPath);
		String verdirpath = enginDir + task.selfVersionCode + "/";
		File srcFile = new File(innerpath);
		File destFile = new File(verdirpath + srcFile.getName());
		File verdir = new File(verdirpath);
		File[] childs = verdir.listFiles();
		if ((childs != null) && (childs.length > 0))
		{
			for (int j = 0; j < childs.length; j++)
			{
				File child = childs[j];
				if (child.exists())
				{
					boolean delOldresult = child.delete();
					if (DebugLog.isEnabled()) {
						DebugLog.d("http", "del exist file      : " + child.getAbsolutePath());
						DebugLog.d("http", "del result      : " + delOldresult);
					}
				}
			}
		}
		
		File destFileParent = destFile.getParentFile();
		if (!destFileParent.exists()) {
			destFileParent.mkdirs();
		}
		boolean copyResult = FileUtils.copyFile(innerpath, destFile.getAbsolutePath());
		if (DebugLog.isEnabled())
		{
			DebugLog.d("http", "backupGplayRt() call, r: " + copyResult);
			DebugLog.d("http", "backupGplayRt() call, path: " + destFile.getAbsolutePath());
			DebugLog.d("http", "backupGplayRt() call, result: " + destFileParent.exists() + "," + destFile.exists());
		}
	}
	
	/**
	 * Publishes a part file to the shared cache version folder as "<name>.zpg" with an empty
	 * marker "<sceneRoot>.dd5" beside it. existSharedFile and canShareEngine read the md5 from
	 * that marker name. Old markers and archives are deleted first so exactly one of each remains.
	 * For example, ".../abc.zip" with sceneRoot "m1" yields "abc.zip.zpg" and "m1.dd5".
	 */
	static void shareRt(int type, String innerpath, UpdateVersionInfo task){
		if (DebugLog.isEnabled()) {
			DebugLog.d("http", "shareGplayRt() call, type: " + type);
		}
		String sourceDirPath = null;
		if (type == 0) {
			sourceDirPath = getRuntimeSdkDir();
		}else{
			sourceDirPath = getSourceDir(type, task.packageName, task.installPath);
		}
		String verdirpath = sourceDirPath + task.selfVersionCode + "/";
		File srcFile = new File(innerpath);
		String targetFileName = srcFile.getName();
		if (!targetFileName.endsWith(".zpg")) {
			targetFileName = targetFileName + ".zpg";
		}
		File destFile = new File(verdirpath + targetFileName);
		
		Dd5OrZpgFileFilter filefilter = new Dd5OrZpgFileFilter();
		File verdir = new File(verdirpath);
		File[] childs = verdir.listFiles(filefilter);
		if (childs != null) {
			for (int j = 0; j < childs.length; j++){
				File child = childs[j];
				if (child.exists())
				{
					boolean delOldresult = child.delete();
					if (DebugLog.isEnabled()) {
						DebugLog.d("http", "del exist file      : " + child.getAbsolutePath());
						DebugLog.d("http", "del result      : " + delOldresult);
					}
				}
			}
		}
		
		File destFileParent = destFile.getParentFile();
		if (!destFileParent.exists()){
			destFileParent.mkdirs();
		}
		if ((FileUtils.copyFile(innerpath, destFile.getAbsolutePath()) ))
		{
			// The marker is written only after the copy succeeds, so a failed copy leaves no
			// marker claiming the md5.
			File targetFileDd5Name = new File(verdirpath+ task.sceneRoot + ".dd5");
			FileUtils.writeTextFile("", targetFileDd5Name, "UTF-8");
			if (DebugLog.isEnabled()) {
				DebugLog.d("http", "shareGplayRt() call, path: " + destFile.getAbsolutePath());
				DebugLog.d("http", "shareGplayRt() call, result: " + targetFileDd5Name.exists() + "," + destFile.exists());
			}
		}
	}
	
	/**
	 * Publishes a java library jar to the family javalib cache under a folder named by
	 * task.sceneRoot, with ".zpg" appended. findJavaLibJarInSdcard and canShareJavaLib look it up
	 * there. Nothing happens when sceneRoot is empty or the source file is missing.
	 */
	static void shareJavaLibRt(String innerpath, UpdateVersionInfo task){
		if (DebugLog.isEnabled()) {
			DebugLog.d("http", "shareJavaLibGplayRt() call, src: " + innerpath);
		}
		if (!TextUtils.isEmpty(task.sceneRoot))
		{
			File srcFile = new File(innerpath);
			if (srcFile.exists())
			{
				String targetdirPath = getJavaLibDir(task.packageName);
				File targetdir = new File(targetdirPath);
				if (!targetdir.exists()) {
					targetdir.mkdirs();
				}
				if (DebugLog.isEnabled()) {
					DebugLog.d("http", "shareJavaLibGplayRt() call, dest: " + targetdirPath);
				}
				if (targetdir.exists()){
					File md5TargetDir = new File(targetdir,task.sceneRoot);
					if (md5TargetDir.exists())
					{
						File[] childs = md5TargetDir.listFiles();
						if ((childs != null) && (childs.length > 0)) {
							for (int i = 0; i < childs.length; i++){
								File child = childs[i];
								if (!child.isDirectory())
								{
									boolean delOldresult = child.delete();
									if (DebugLog.isEnabled())
									{
										DebugLog.d("http", "deleFileWithFilter   file  : " + child.getAbsolutePath());
										DebugLog.d("http", "deleFileWithFilter result  : " + delOldresult);
									}
								}
							}
						}
					} else {
						md5TargetDir.mkdirs();
					}
					String targetFileName = srcFile.getName();
					if (!targetFileName.endsWith(".zpg")) {
						targetFileName = targetFileName + ".zpg";
					}
					File destFile = new File(md5TargetDir, targetFileName);
					if ((FileUtils.copyFile(innerpath, destFile.getAbsolutePath())) && 
							(DebugLog.isEnabled()))
					{
						DebugLog.d("http", "shareGplayRt() call, path: " + destFile.getAbsolutePath());
						DebugLog.d("http", "shareGplayRt() call, result: " + destFile.exists());
					}
				}
			}
		}
	}
	
	/**
	 * Deletes the plain files in a folder whose names match SuffixFileFilter(suffix), or all plain
	 * files when suffix is empty; subfolders are never touched. A missing path is ignored.
	 */
	static void deleFileWithFilter(String absPath, String suffix)
	{
		File temp = new File(absPath);
		if ((temp.exists()) && (temp.isDirectory()))
		{
			File[] waitDels;
			if (!TextUtils.isEmpty(suffix)) {
				SuffixFileFilter filter = new SuffixFileFilter(suffix);
				waitDels = temp.listFiles(filter);
			} else {
				waitDels = temp.listFiles();
			}
			if (waitDels != null)
			{
				for (int j = 0; j < waitDels.length; j++)
				{
					File del = waitDels[j];
					if ((del.exists()) && (!del.isDirectory()))
					{
						boolean delResult = del.delete();
						if (DebugLog.isEnabled())
						{
							DebugLog.d("http", "deleFileWithFilter   file  : " + del.getAbsolutePath());
							DebugLog.d("http", "deleFileWithFilter result  : " + delResult);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Marks the SDK part as installed: md5, ready flag and current code are all stored under
	 * task.selfVersionCode.
	 */
	static void finishRt(UpdateVersionInfo task){
		HolaRtState.setGlayEngineMd5(task.sceneRoot, task.selfVersionCode);
		HolaRtState.setGlaySdkReady(true, task.selfVersionCode);
		HolaRtState.setGlayEngineVersionCode(task.selfVersionCode);
	}
	
	/**
	 * Nothing is stored when totalVersionCode is 0 or less, so isWithinUpdateWindow keeps returning
	 * true for such tasks.
	 */
	private static void updateRtEngineTime(UpdateVersionInfo task){
		int total = task.totalVersionCode();
		if (DebugLog.isEnabled()) {
			DebugLog.logVerbose("http", "updateRtEngineAllTimeToNow v " + total);
		}
		if (total > 0) {
			// The timestamp key ignores engine name and version, so tasks with the same code set
			// share one update time with isWithinUpdateWindow.
			String changedkey = buildTaskKey("", "", task.versionCodes);
			HolaRtState.setGlayEngineAllUpdateTime(changedkey, System.currentTimeMillis());
		}
	}
	
	/**
	 * Marks a part ready and stores its current version code for this engine and version.
	 */
	static void recordRtEngine(int type, UpdateVersionInfo task){
		HolaRtState.setGlayEngineReady(task.packageName, task.installPath, type, task.selfVersionCode, true);
		HolaRtState.setGlayEngineVersionCodeFor(task.packageName, task.installPath, type, task.selfVersionCode);
	}
	
	/**
	 * Callers pass the SDK version code here, e.g. task.getVersionCode2(0). The md5 is cleared and
	 * the ready flag is set false under that code.
	 */
	static void clearRtFlags(int type){
		HolaRtState.setGlayEngineMd5("", type);
		HolaRtState.setGlaySdkReady(false, type);
	}
	
	/**
	 * Writes an empty md5 and a not-ready flag for the task's current part, so isRtEngineFile
	 * stops matching it.
	 */
	static void markRtFile(int type, UpdateVersionInfo task) {
		saveRtRecord(type, task.packageName, task.installPath, task.selfVersionCode);
	}
	
	private static void saveRtRecord(int type, String engineName, String engineVer, int vercode){
		saveRtRecordNamed(type, engineName, engineVer, vercode, "");
		HolaRtState.setGlayEngineReady(engineName, engineVer, type, vercode, false);
	}
	
	/**
	 * Stores task.sceneRoot as the installed md5 of the current part. This is the value
	 * isRtEngineFile later compares against the server md5.
	 */
	static void recordRtFile(int type, UpdateVersionInfo task){
		saveRtRecordNamed(type, task.packageName, task.installPath, task.selfVersionCode, task.sceneRoot);
	}
	
	private static void saveRtRecordNamed(int type, String engineName, String engineVer, int vercode, String fileMd5){
		// resources and diffpatch are shared by all engines of one family
		if ((type == 5) || (type == 4)) {
			// Any name without "cocos" falls into "unity", and the engine version is stored blank
			// so all versions of a family share one record.
			String cachekey = engineName.contains("cocos") ? "cocos" : "unity";
			HolaRtState.setGlayEngineMd5For(cachekey, "" , type, vercode, fileMd5);
		} else {
			HolaRtState.setGlayEngineMd5For(engineName, engineVer, type, vercode, fileMd5);
		}
		
	}
	
	/**
	 * Despite its name, returns the md5 recorded for a part, with the same keys saveRtRecordNamed
	 * writes: SDK by version code, parts 4 and 5 by family with a blank version, and the others by
	 * engine name and version.
	 */
	private static String getRtCachePath(int type,UpdateVersionInfo task)
	{
		String destfile = null;
		if (type == 0) {
			destfile = HolaRtState.getGlayEngineMd5(task.selfVersionCode);
		}
		else if ((type == 5) || (type == 4))
		{
			String cachekey = task.packageName.contains("cocos") ? "cocos" : "unity";
			destfile = HolaRtState.getGlayEngineMd5For(cachekey, "", type, task.selfVersionCode);
		}
		else{
			destfile = HolaRtState.getGlayEngineMd5For(task.packageName, task.installPath, type, task.selfVersionCode);
		}
		
		return destfile;
	}
	
	/**
	 * Finds the installed file in a part's version folder. Parts 0 and 1 use ".jar" as the suffix
	 * for SuffixOrArchiveFileFilter; the other parts use ".zip". One match is returned directly;
	 * with several, the latest modified wins. Returns null for no match or a missing folder.
	 */
	private static String findInnerFile(int type, UpdateVersionInfo task){
		String pathdir = null;
		String suffix = null; 
		if (type == 0) {
			suffix = ".jar";
			pathdir = getEngineDir(type,null,null);
		}else if (type == 5) {
			
			pathdir = getEngineDir(type, task.packageName, task.installPath);
			suffix = ".zip";
		}else if (type == 1){
			suffix = ".jar";
			pathdir = getEngineDir(type, task.packageName, task.installPath);
		}else {
			suffix = ".zip";
			pathdir = getEngineDir(type, task.packageName, task.installPath);
		}
		
		SuffixOrArchiveFileFilter filter = new SuffixOrArchiveFileFilter(suffix);
		String innerpath = pathdir + task.selfVersionCode + "/";
		
		File pathdirfile = new File(innerpath);
		File[] files = pathdirfile.listFiles(filter);
		if (DebugLog.isEnabled()) {
			DebugLog.d("http", "getRtInnerFilePath innerpath: " + innerpath);
			String[] innerarr = pathdirfile.list();
			if (innerarr != null) {
				for (int j = 0; j < innerarr.length; j++)
				{
					String str = innerarr[j];
					DebugLog.d("http", "getRtInnerFilePath innerpath name: " + str);
				}
			}
		}
		if (files != null)
		{
			int len = files.length;
			if (len == 1) {
				return files[0].getAbsolutePath();
			}
			if (len > 1)
			{
				// pick the most recently modified file
				long laststamp = 0;
				String lastFileName = null;
				for (int i = 0; i < files.length; i++){
					File f = files[i];
					// The strict comparison keeps the earlier file on a tie, and a file reporting
					// lastModified 0 is never chosen, so the result is null if every file reports
					// 0.
					if (f.lastModified() > laststamp)
					{
						laststamp = f.lastModified();
						lastFileName = f.getAbsolutePath();
					}
				}
				return lastFileName;
			}
		}
		return null;
	}
	
	private static String getRuntimeSdkDir(){
		String pathDir = RtLoaderConfig.gpLibDirPath + "runtimesdk/";
		return pathDir;
	}
	
	private static String getGameLibDir(){
		String pathdir = FileConstants.getLibsDir() + "game/";
		return pathdir;
	}
	
	/**
	 * Shared javalib cache per family: names containing "cocos" map to "cocos", all others to
	 * "unity".
	 */
	private static String getJavaLibDir(String uniname){
		String cachekey = uniname.contains("cocos") ? "cocos" : "unity";
		String pathdir = RtLoaderConfig.gpLibDirPath + cachekey + "/javalib/";
		return pathdir;
	}
	
	/**
	 * Device folders for each part. Parts 4 and 5 are shared by all engines, and part 0 ignores
	 * name and version. An unknown type returns "", which makes later paths relative.
	 */
	static String getEngineDir(int type, String engineName, String engineVer)
	{
		String rtdir = "";
		if (type == 0) {
			rtdir = FileConstants.getSDKDir();
		}else if (type == 2) {
			rtdir = FileConstants.getLibsDir() + "engine/" + engineName + "/" + engineVer + "/sharelibrary/";
		}else if (type == 1) {
			rtdir = FileConstants.getLibsDir() + "engine/" + engineName + "/" + engineVer + "/javalibrary/";
		}else if (type == 3) {
			rtdir = FileConstants.getLibsDir() + "engine/" + engineName + "/" + engineVer + "/resource/";
		}else if (type == 5) {
			rtdir = FileConstants.getLibsDir() + "resources/";
		}else if (type == 4) {
			rtdir = FileConstants.getLibsDir() + "diffpatch/";
		}
		return rtdir;
	}
	
	/**
	 * Shared-cache folders under gpLibDirPath. Any type other than 1, 2, 3 or 5 falls through to
	 * the family diffpatch folder, so callers resolve part 0 through getRuntimeSdkDir instead.
	 */
	private static String getSourceDir(int type, String engineName, String engineVer) {
		String pathdir = ""; 
		if (type == 2) {
			pathdir = RtLoaderConfig.gpLibDirPath + engineName + "/" + engineVer + "/sharelibrary/";
		} else if (type == 1) {
			pathdir = RtLoaderConfig.gpLibDirPath + engineName + "/" + engineVer + "/javalibrary/";
		}else if (type == 3) {
			pathdir = RtLoaderConfig.gpLibDirPath + engineName + "/"+ engineVer + "/resource/";
		}else if (type == 5) {
			pathdir = RtLoaderConfig.gpLibDirPath + "resources/";
		}else {
			String cachekey = engineName.contains("cocos") ? "cocos" : "unity";
			pathdir = RtLoaderConfig.gpLibDirPath + cachekey + "/diffpatch/";
		}
		return pathdir;
	}
	
	/**
	 * True only when a recorded md5 exists for the part and equals the md5 the server sent; an
	 * empty record always means the part must be fetched.
	 */
	private static boolean isRtEngineFile(String md5, int type, UpdateVersionInfo task) {
		String eixtPath = getRtCachePath(type,task);
		boolean result = false;
		if (TextUtils.isEmpty(eixtPath))
		{
			result = false;
		}
		else
		{
			result = eixtPath.equals(md5);
			if (DebugLog.isEnabled()) {
				DebugLog.d("http", "isExistRtEngineFile() call, r: " + result);
			}
		}
		return result;
	}
	
	/**
	 * Starts the server query for all parts, sending the six current codes and the engine type.
	 * The walk that follows begins at the given type. A cancelled task fails at once instead, with
	 * -101.
	 */
	private static void requestRtAllUrl(int type, UpdateVersionInfo task){
		if (DebugLog.isEnabled()) {
			DebugLog.d("http", "toRequestRtAllUrl() call... at " + type);
		}
		task.setSelfVersionCode2(type);
		if (!task.active){
			notifyReadyFail(type, task, -101, "stop toRequestRtSdkUrl(), because task be canced!");
		}else {
			RtAllUrlRequestCallback enginUrlCallBack = new RtAllUrlRequestCallback(type, task);
			ApiRequests.queryEngineVersion(""+getEngineType(task.packageName), 
					RtLoaderConfig.appDataTag, task.installPath, 
					task.getVersionCode2(0)+"",task.getVersionCode2(1)+"",
					task.getVersionCode2(2)+"", task.getVersionCode2(3)+"",
					task.getVersionCode2(4)+"",task.getVersionCode2(5)+"", enginUrlCallBack);
		}
	}
	
	/**
	 * Asks the server for a single resource type's version. An empty name or version only logs and
	 * returns. The progress tables are switched here the same way as in startCheckGplayRt2.
	 */
	public static void prepareDownGplayRt2(int type, String engineName, String engineVer){
		if (DebugLog.isEnabled()) {
			DebugLog.d("http", "prepareDownGplayRt() call..., type: " + type+",name :"+engineName+",ver :"+engineVer);
		}
		if ((TextUtils.isEmpty(engineName)) || (TextUtils.isEmpty(engineVer)))
		{
			DebugLog.d("http", "fail to run prepareDownGplayRt(), the engine name or version is null. ");
		}else {
			boolean isModernEngine = isModernEngine(engineName);
			if (isModernEngine == false) {
				activeStepWeights = sharedStepWeights;
				activeStepOffsets = sharedStepOffsets;
			}else {
				activeStepWeights = javaStepWeights;
				activeStepOffsets = javaStepOffsets;
			}
			PrepareRtCallback prepareCall = new PrepareRtCallback(type, engineName, engineVer);
			ApiRequests.queryResourceVersion(String.valueOf(type),""+getEngineType(engineName), 
					RtLoaderConfig.appDataTag,engineVer, RtLoaderConfig.engineCachePath, "",0, prepareCall);
		}
	}

	
	/**
	 * Cocos types (4, 8, 16) and unknown names (0) are below 32 and count as legacy; unity types
	 * (32, 64) do not.
	 */
	private static boolean isLegacyEngine(String installPath){
		int type = getEngineType(installPath);
		return type < 32;
	}
	
	private static boolean isModernEngine(String installPath){
		int type = getEngineType(installPath);
		return type >= 32;
	}
	
	/**
	 * Derives a numeric engine type from substrings: "cocos…2djs…" gives 4, "cocos…2dlua…" gives
	 * 8, other cocos names 16, "unity…js…" 64, other unity names 32, and anything else 0. "cocos"
	 * is tested first, so a name containing both words is cocos.
	 */
	public static int getEngineType(String installPath)
	{
		int type = 0;
		if (installPath.contains("cocos")) {
			type = installPath.contains("2djs") ? 4 : 
				installPath.contains("2dlua") ? 8 : 
					16;
		}else if (installPath.contains("unity")) {
			type = installPath.contains("js") ? 64 : 
				32;
		}
		return type;
	}

	/**
	 * Parts are processed as 0 to 5, so 5 is the last stage.
	 */
	static boolean hasNextStage(int stage) {
		return stage < 5;
	}
	
	static int nextStage(int type) {
		return type+1;
	}
	
	private static void toDoRtEngineDown2(int type, UpdateVersionInfo task,boolean isfromSdcard) {
		if (DebugLog.isEnabled()) {
			DebugLog.d("http", "toDoRtEngineDown() call: url " + task.versionName + ", issingletask " + isfromSdcard);
		}
		if (!task.active){
			notifyReadyFail(type, task, -101, "stop toDoRtEngineDown(), because task be canced!");
		}else{
			GplayDownloadCallback downCallback = new GplayDownloadCallback(type, task, isfromSdcard);
			String fileName = extractFileName(task.versionName);
			// When the URL has no "/" after its first character, extractFileName yields null and
			// the name becomes "nulltmp".
			fileName = fileName + "tmp";
			String filePath = getEngineDir(type, task.packageName, task.installPath);
			String destpath = filePath + fileName;
			File destfile = new File(destpath);
			File destFileParent = destfile.getParentFile();
			if (!destFileParent.exists()) {
				destFileParent.mkdirs();
			}
			task.config = ApiRequests.buildRequest(task.timestamp, task.versionName, destpath, downCallback);
		}
	}
	
	/**
	 * Returns the text after the last "/", e.g. "x/y/b.zip" gives "b.zip". A URL with no "/", or
	 * with one only at position 0, gives null.
	 */
	private static String extractFileName(String url){
		int index = url.lastIndexOf("/");
		String result = null;
		if (index>0) {
			result = url.substring(index+1);
		}
		return result;
	}
	
	/**
	 * Parses the server's part list. Each list item becomes a ResourceEntry: md5 in name, url in
	 * hash, versionCode in state, fileSize in size (0 if absent). Items are stored in
	 * task.sparseRecords by resType, and a repeated resType keeps the later item. The stage walk
	 * then starts at type. A missing "success" field throws JSONException and fails the task like
	 * any other parse error.
	 */
	static void parseRtAllUrlData2(int type, UpdateVersionInfo task, String responseString)
	{
		if (DebugLog.isEnabled()) {
			DebugLog.d("http", "parseRtAllUrlData() call... type "+type);
		}
		if (!task.active){
			notifyReadyFail(type, task, -101, "stop parseRtAllUrlData, because task be canced!");
		}else if (!TextUtils.isEmpty(responseString)) {
			try{
				JSONObject jsonObj = new JSONObject(responseString);
				boolean success = jsonObj.getBoolean("success");
				if (success){
					JSONArray allList = jsonObj.optJSONArray("list");
					if (allList != null)
					{
						int length = allList.length();
						task.sparseRecords = new SparseArray();
						for (int i = 0; i < length; i++){
							JSONObject payload = allList.getJSONObject(i);
							ResourceEntry entry = new ResourceEntry();
							entry.type = payload.getInt("resType");
							entry.name = payload.getString("md5");
							entry.hash = payload.getString("url");
							entry.state = payload.getInt("versionCode");
							
							// These writes use the requesting type, not the entry's resType, so
							// after the loop they reflect the last entry's file name.
							engineCodes[type] = task.selfVersionCode;
							int index = entry.hash.lastIndexOf("/");
							if (index >0) {
								engineNames[type] = entry.hash.substring(index+1);
							}
							
							entry.size = payload.optLong("fileSize", 0);
							task.sparseRecords.put(entry.type, entry);
						}
						parseRtEngineDataInfo2(type, task);
					}else{
						notifyReadyFail(type, task, -101, "parseRtAllUrlData fail, because list is null!");
					}
				}else{
					notifyReadyFail(0, task, -101, "parseRtAllUrlData error: not success, "+jsonObj.optString("message"));
				}
			}catch (JSONException e){
				notifyReadyFail(0, task, -101, "parseRtAllUrlData error: exception, "+e);
				e.printStackTrace();
			}
		}else{
			notifyReadyFail(0, task, -101, "parseRtAllUrlData error: text is empty!");
		}
	}
	
	/**
	 * One step of the part walk, recursing into the next part until part 5 finishes. A part whose
	 * recorded md5 matches the server is only re-recorded. Otherwise it is taken from assets, the
	 * javalib cache (part 1 only) or the shared cache, or a download starts and this call returns.
	 * Legacy engines pass part 3 without data. A missing part-5 entry is tolerated, while any
	 * other missing entry fails the task.
	 */
	static void parseRtEngineDataInfo2(int type, UpdateVersionInfo task){
		if (DebugLog.isEnabled()) {
			DebugLog.d("http", "parseRtEngineDataInfo() call... "+type);
		}
		if (!task.active) {
			notifyReadyFail(type, task, -101, "stop parseRtEngine, because task be canced!");
		}else{
			task.setSelfVersionCode2(type);
			if ((type == 3) && (isLegacyEngine(task.packageName))) {
				// Reports the step as complete: for legacy part 3 the weight is 0, so this sends
				// 0.8 × 100000 = 80000.
				notifyProgress(type, task, 1L, 1L, 0L);
				recordRtEngine(type, task);
				recordRtFile(type,task);
				if (hasNextStage(type)) {
					parseRtEngineDataInfo2(nextStage(type), task);
				}else if (checkRuntimeFiles(task)) {
					updateRtEngineTime(task);
					notifyReadySuccess(1, task);
				}else{
					notifyReadyFail( type, task, -101, "parseRtEngineDataInfo() fail: not exist necessary file.");
				}
			}else{
				ResourceEntry entry = (ResourceEntry)task.sparseRecords.get(type);
				if (entry != null){
					String name = entry.name;
					String hash = entry.hash;
					int state = entry.state;
					// The task now carries this part's md5, URL, version code and size; later
					// helpers read them from the task instead of taking them as arguments.
					task.sceneRoot = name;
					task.versionName = hash;
					task.updateVersionCode(type, state);
					task.selfVersionCode = state;
					engineCodes[type] = task.selfVersionCode;
					int index = hash.lastIndexOf("/");
					if (index >0) {
						engineNames[type] = hash.substring(index+1);
					}
					task.timestamp = entry.size;
					boolean isExistFile = isRtEngineFile(name, type, task);
					if (!isExistFile) {
						boolean needDownload = true;
						String ofile = findAssetsFile(type,RtLoaderConfig.appDataTag,name,task);
						boolean assetsTag = false;
						if (ofile != null) {
							if (DebugLog.isEnabled()) {
								DebugLog.d("http", "existAssetsGplayRt() call, assetsfile: "+ofile);
							}
							assetsTag = copyFromAssets(type,ofile,task);
						}
						// Only the java library has the extra javalib-cache source, tried when no
						// asset copy succeeded.
						if ((!assetsTag) && (type == 1)) {
							ofile = findJavaLibJarInSdcard(name, task);
							if (ofile != null) {
								assetsTag = copyFromJavaLib(type, ofile, task);
							}
						}
						// The shared cache is copied only if existSharedFile confirms one archive
						// and a marker matching this md5, since copyFromShared does not check for
						// itself.
						if ((assetsTag) || ((existSharedFile(type,task, false)) && (copyFromShared(type, task)))) {
							needDownload = false;
						}else {
							needDownload = true;
							// The walk pauses here, and the remaining parts are not visited in
							// this call.
							toDoRtEngineDown2(type, task, false);
						}
						if (!needDownload) {
							if (assetsTag) {
								// Files that came from assets are also published to the shared
								// cache; files taken from the shared cache are not published
								// again.
								String innerpath = findInnerFile(type, task);
								if (!TextUtils.isEmpty(innerpath)) {
									shareRt(type,innerpath,task);
								}
							}
							notifyProgress(type, task, 1L, 1L, 0L);
							if (type == 0) {
								finishRt(task);
							}else {
								recordRtFile(type,task);
								recordRtEngine(type, task);
							}
							
							// On this path the last stage reports success without the on-disk
							// check that the already-installed path runs.
							if (hasNextStage(type)) {
								parseRtEngineDataInfo2(nextStage(type), task);
							}else {
								updateRtEngineTime(task);
								notifyReadySuccess(1, task);
							}
						}
						
					}else{
						if (DebugLog.isEnabled()) {
							DebugLog.d("http", "parseRtEngineDataInfo() the file exist :"+engineNames[type]);
						}
						
						
						if (type == 0) {
							finishRt(task);
						}else {
							recordRtFile(type,task);
							recordRtEngine(type, task);
						}
						
						if (hasNextStage(type)) {
							parseRtEngineDataInfo2(nextStage(type), task);
						}else if (checkRuntimeFiles(task)) {
							updateRtEngineTime(task);
							notifyReadySuccess(1, task);
						}else if (task.retryCount < 1) {
							task.retryCount += 1;
							parseRtEngineDataInfo2(0, task);
						}else {
							notifyReadyFail(type, task, -101, "parseRtEngineDataInfo() fail: not exist necessary file.");
						}
					}
				}else if (type == 5) {
					if (hasNextStage(type)) {
						parseRtEngineDataInfo2(nextStage(type), task);
					}else{
						recordRtFile(type,task);
						recordRtEngine(type, task);
						updateRtEngineTime(task);
						notifyReadySuccess(1, task);
					}
				}else {
					notifyReadyFail(type, task, -101, "parseRtEngineDataInfo error: datainfo is null!");
				}
			}
		}
	}
	
	/**
	 * Handles a single-part update from a "data" object outside the task map. The first string
	 * argument becomes packageName and the second installPath of a fresh task. No listener is
	 * called. The part is taken from assets, the javalib cache (part 1), the shared cache, or a
	 * download started with isfromSdcard true. An empty response returns before parsing, and a
	 * JSON error is only logged.
	 */
	static void parseRtEngineData2(int type, String installPath, String engineName, String responseString){
		if (DebugLog.isEnabled()) {
			DebugLog.d("http", "parseRtEngineData() call... "+type);
		}
		boolean empty = TextUtils.isEmpty(responseString);
		try{
			 if (empty) {return ;}
			 JSONObject jsonObj = new JSONObject(responseString);
			 boolean success = jsonObj.getBoolean("success");
			if (success){
				Object ojson = jsonObj.opt("data");
				if (ojson != null){
					JSONObject payload = (JSONObject)ojson;
					String name = payload.getString("md5");
					String hash = payload.getString("url");
					int state = payload.getInt("versionCode");
					UpdateVersionInfo task = new UpdateVersionInfo();
					task.packageName = installPath;
					task.installPath = engineName;
					task.sceneRoot = name;
					task.versionName = hash;
					task.selfVersionCode = state;
					task.timestamp = payload.optLong("fileSize", 0);
					boolean isExistFile = isRtEngineFile(name, type, task);
					if (!isExistFile) {
						String ofile = findAssetsFile(type,RtLoaderConfig.appDataTag,name,task);
						boolean assetsTag = false;
						if (ofile != null) {
							if (DebugLog.isEnabled()){
								DebugLog.d("http", "existAssetsGplayRt() call, assetsfile: "+ofile);
							}
							assetsTag = copyFromAssets(type,ofile,task);
						}
						if ((!assetsTag) && (type == 1)) {
							ofile = findJavaLibJarInSdcard(name, task);
							if (ofile != null) {
								assetsTag = copyFromJavaLib(type, ofile, task);
							}
						}
						if ((assetsTag) || ((existSharedFile(type,task, false)) && (copyFromShared(type, task)))){
							if (assetsTag) {
								String innerpath = findInnerFile(type, task);
								if (!TextUtils.isEmpty(innerpath)) {
									shareRt(type,innerpath,task);
								}
							}
							recordRtFile(type,task);
							recordRtEngine(type, task);
						}else {
							toDoRtEngineDown2(type, task, true);
						}
					}else {
						// When the recorded md5 already matches, only the ready flag and code are
						// updated; the md5 record is left as it is.
						recordRtEngine(type, task);
					}
				}
			}else {
				DebugLog.d("http", "parseRtEngineData error: not success ");
			}
		}catch (JSONException e){
			DebugLog.d("http", "parseRtEngineData error: "+e);
			e.printStackTrace();
		}
	}

}
