/*
 * Keeps a usable runtime archive unpacked in the loader directory and reports the outcome once to
 * registered listeners. The archive can come from the current state, the app's bundled assets, a
 * shared per-version copy or a server download. All state is static: sRunning marks a check in
 * progress, the listener list is emptied after each success or failure notice, and download holds
 * the active transfer so it can be stopped. startCheck is the entry point; it may answer at once,
 * reuse a cached server reply under two hours old, or query the server. parseUpdateData turns that
 * reply into a copy, an unpack or a download, and the download is finished by DownloadCallback.
 */
package com.norbelor.engine.config;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import com.norbelor.download.DownloadQueue;
import com.norbelor.core.network.RtLoaderConfig;
import com.norbelor.common.DebugLog;
import com.norbelor.common.DeviceHashUtils;
import com.norbelor.common.FileUtils;
import com.norbelor.common.HolaRtState;
import com.norbelor.common.NetworkUtils;
import com.norbelor.http.ApiRequests;
import com.norbelor.update.service.RtFunctionCallback;

public class RuntimeUpdater {

    /**
     * True from startCheck until a ready notice or a cancel; the async steps read it and stop with
     * a type -1 failure once it is false.
     */
    private static boolean sRunning;
    /**
     * Listeners for the current check; emptied after each success or failure notice, so a caller
     * must add its listener again for the next check.
     */
    private static ArrayList<RtFunctionCallback> mRuntimeReadyListeners = new ArrayList<>();

    static DownloadQueue download;

    /**
     * Reads the format written by toJsonString. It returns null for empty text or any parse error,
     * including a missing rtVer, and leaves status at 0.
     */
    private static RuntimeConfig parseConfig(String text) {
        if (DebugLog.isEnabled()) {
            DebugLog.d("inner", "parseHolaRtConfig() call... text: " + text);
        }
        try {
            if (!TextUtils.isEmpty(text)) {
                RuntimeConfig c = new RuntimeConfig();
                JSONObject json = new JSONObject(text);
                c.version = json.getInt("rtVer");
                c.cpu = json.optString("cpu");
                c.md5 = json.optString("md5");
                return c;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void addListener(RtFunctionCallback listener) {
        mRuntimeReadyListeners.add(listener);
    }

    public static void removeListener(RtFunctionCallback listener) {
        mRuntimeReadyListeners.remove(listener);
    }

    public static void clearListeners() {
        mRuntimeReadyListeners.clear();
    }

    /**
     * Skips every listener when the total is zero or negative, so listeners never get a
     * non-positive total.
     */
    static void notifyProgress(long transfered_size, long total_size, long speed) {
        if (mRuntimeReadyListeners.size() > 0 && total_size > 0) {
            for (RtFunctionCallback callback : mRuntimeReadyListeners) {
                try {
                    callback.onProgress(transfered_size, total_size, speed);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Clears sRunning before calling listeners. An exception from one listener is printed and the
     * others are still called, and the list is emptied afterwards.
     */
    static void notifyReadySuccess(int rt) {
        if (DebugLog.isEnabled()) {
            DebugLog.d("inner", "notifyRtReadySuccess() type = " + rt + ",size " + mRuntimeReadyListeners.size());
        }
        sRunning = false;
        for (RtFunctionCallback callback : mRuntimeReadyListeners) {
            if (callback != null) {
                try {
                    callback.onStatus(rt);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        clearListeners();
    }

    public static boolean isBusy() {
        if (DebugLog.isEnabled()) {
            DebugLog.d("inner", "rt isBusying() call...," + "isRunning : " + sRunning);
        }
        return sRunning;
    }


    /**
     * Counterpart of notifyReadySuccess that passes the message to onMessage; callers here use 0
     * for runtime problems and -1 for a cancelled check or a bad reply.
     */
    static void notifyReadyFail(int rt, String msg) {
        if (DebugLog.isEnabled()) {
            DebugLog.d("inner", "notifyRtReadyFail() type = " + rt + ", msg " + msg);
        }
        sRunning = false;
        for (RtFunctionCallback callback : mRuntimeReadyListeners) {
            if (callback != null) {
                try {
                    callback.onMessage(rt, msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        clearListeners();
    }


    /**
     * Acts only during a check: it clears sRunning so the pending async steps fail with -1, and
     * stops any transfer. Listeners are not told here.
     */
    public static void cancelOtherDown2() {
        if (DebugLog.isEnabled()) {
            DebugLog.d("inner", "cancelOtherDown() call..., rt = 0, sRunning: " + sRunning);
        }
        if (sRunning) {
            sRunning = false;
            if (download != null) {
                download.stop();
                download = null;
            }
        }
    }

    /**
     * Chooses between three starting points: a runtime already ready, a usable bundled runtime, or
     * neither.
     */
    public static void startCheck() {

        boolean loaded = HolaRtState.isRtReady();

        if (DebugLog.isEnabled()) {
            DebugLog.d("inner", "startCheckHolaRt() call..." + "," + "ready: " + loaded + "," + "sRunning: " + sRunning);
        }

        // A repeat call never starts a second check. If the runtime is already ready it reports
        // success now, which also clears sRunning and empties the listener list.
        if (sRunning) {
            if (loaded) {
                notifyReadySuccess(0);
            }
            return;
        }

        sRunning = true;
        // Ready path: when offline the current runtime is accepted as is; a cached reply under two
        // hours old is reused; otherwise the server is asked.
        if (HolaRtState.isRtReady()) {
            if (!NetworkUtils.isNetworkConnected(RtLoaderConfig.getAppContext())) {
                notifyReadySuccess(0);
            } else if (isUpdateValid()) {
                // Makes sure the shared per-version copy exists before the update is decided.
                if (!isSharedRtExist(HolaRtState.getRtVersionCode())) {
                    shareRtFiles(HolaRtState.getRtVersionCode());
                }
                String text = HolaRtState.getRtUpdateText();
                if (!TextUtils.isEmpty(text)) {
                    parseUpdateData(false, text);
                } else {
                    notifyReadySuccess(0);
                }
            } else {
                requestUpdateVersion();
            }
            return;
        }

        // A stored MD5 makes isInnerRtValid also require the bundled MD5 to equal it.
        String md5 = HolaRtState.getRtMd5();
        boolean inner = isInnerRtValid(HolaRtState.getRtVersionCode(), HolaRtState.getRtMd5(), !TextUtils.isEmpty(md5));
        if (inner) {
            // The bundled archive is unpacked, adopted and saved. When online the server is still
            // asked, so a newer offered version can replace it.
            RuntimeConfig config = loadInnerRt();
            if (config != null && config.status == 1) {
                updateRtStatus(config, true);
                boolean shared_rt_ready = isSharedRtExist(config.version);
                if (!shared_rt_ready) {
                    shareRtFiles(config.version);
                }
                if (NetworkUtils.isNetworkConnected(RtLoaderConfig.getAppContext())) {
                    requestUpdateVersion();
                } else {
                    notifyReadySuccess(0);
                }
            } else {
                // The bundle passed the checks but could not be unpacked or parsed, so the server
                // decides instead.
                requestUpdateVersion();
            }
            return;
        }

        // With neither a ready nor a bundled runtime and no network, nothing can be installed.
        if (!NetworkUtils.isNetworkConnected(RtLoaderConfig.getAppContext())) {
            notifyReadyFail(0, "Network is not connected");
            return;
        }
        // Reuses a reply under two hours old instead of sending a new request.
        if (isUpdateValid()) {
            String text = HolaRtState.getRtUpdateText();
            if (!TextUtils.isEmpty(text)) {
                parseUpdateData(false, text);
                return;
            }
        }

        requestUpdateVersion();
    }

    /**
     * Replaces the file with the JSON form of config; false for a null argument, a JSON error or a
     * failed write.
     */
    private static boolean saveConfig(RuntimeConfig config, File file) {
        boolean r = false;
        if (config != null && file != null) {
            String text = toJsonString(config);
            if (!TextUtils.isEmpty(text)) {
                if (file.exists()) {
                    file.delete();
                }
                r = FileUtils.writeTextFile(text, file, "UTF-8");
            }
        }
        return r;
    }

    /**
     * Stores rtVer, cpu (empty when null) and md5 but not status, so a config read back has status
     * 0 until a caller sets it.
     */
    private static String toJsonString(RuntimeConfig config) {
        String text = null;

        try {
            JSONObject json = new JSONObject();
            json.put("rtVer", config.version);
            json.put("cpu", config.cpu == null ? "" : config.cpu);
            json.put("md5", config.md5);
            text = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return text;
    }

    /**
     * Only status 1 marks the runtime ready; any other status clears the ready flag and leaves
     * version and MD5 as they were.
     */
    static void updateRtStatus(RuntimeConfig config, boolean save) {
        if (DebugLog.isEnabled()) {
            DebugLog.d("inner", "updateHolaRtStatus() call... save: " + save);
        }
        if (config.status == 1) {
            // mark rt status
            HolaRtState.setRtVersionCode(config.version);
            HolaRtState.setRtMd5(config.md5);
            HolaRtState.setRtReady(true);
            if (save) {
                // Save config to local file
                saveConfig(config, new File(RtLoaderConfig.getLoaderFilePath("hola_loader_config.jeg")));
            }
        } else {
            HolaRtState.setRtReady(false);
        }
    }

    /**
     * True only when the asset folder holds exactly rt.zip and rt.txt, and rt.txt parses with
     * version, cpu and md5. curVer must not be above the bundled version, and cpu must match the
     * device ABI ignoring case. With shouldCheckOld the bundled md5 must also equal md5. Example:
     * curVer 5, bundled version 7 and a matching cpu give true; curVer 8 gives false.
     */
    private static boolean isInnerRtValid(int curVer, String md5, boolean shouldCheckOld) {
        boolean rt = false;

        if (DebugLog.isEnabled()) {
            DebugLog.d("inner", "isExistInnerHolaRtFiles() call..." + " curVer: " + curVer);
        }
        String path = "hola_rt";
        String filename = "rt.txt";
        String files[] = RtLoaderConfig.listAssets(path);

        // Any other entry count, such as a third file in the folder, rejects the bundle.
        if (files == null || files.length != 2) {
            return rt;
        }
        boolean rtZip = false;
        boolean rtTxt = false;

        for (String file : files) {
            if (file.equals("rt.zip")) {
                rtZip = true;
            } else if (file.equals(filename)) {
                rtTxt = true;
            }
        }

        if (rtZip && rtTxt) {
            String json = FileUtils.readAssetOrFileText("hola_rt/rt.txt", RtLoaderConfig.getResources());
            if (!TextUtils.isEmpty(json)) {
                try {
                    JSONObject object = new JSONObject(json);
                    // getInt and getString throw on a missing key, and the catch turns that into
                    // false.
                    int version = object.getInt("version");
                    String cpu = object.getString("cpu");
                    String rtMd5 = object.getString("md5");
                    if (shouldCheckOld) {
                        if (curVer <= version && md5.equals(rtMd5) && !TextUtils.isEmpty(cpu)) {
                            // compare cpu type
                            String cpu_current = DeviceHashUtils.getCpuAbi();
                            String cpu_using = cpu;
                            rt = cpu_using.toLowerCase().equals(cpu_current.toLowerCase());
                        }
                    } else {
                        if (curVer <= version && !TextUtils.isEmpty(cpu)) {
                            // compare cpu type
                            String cpu_current = DeviceHashUtils.getCpuAbi();
                            String cpu_using = cpu;
                            rt = cpu_using.toLowerCase().equals(cpu_current.toLowerCase());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return rt;
    }

    /**
     * Copies the bundled archive to the local loader zip and unpacks it, then builds a status 1
     * config from rt.txt. It returns null if the copy, the unpack or the parse fails.
     */
    private static RuntimeConfig loadInnerRt() {

        if (DebugLog.isEnabled()) {
            DebugLog.d("inner", "copyInnerHolaRtFiles() call... ");
        }

        String zip_path = "hola_rt/rt.zip";

        String new_host_lib_path = RtLoaderConfig.getLoaderFilePath("hola_loader.zip");
        File dest_host_lib = new File(new_host_lib_path);
        if (dest_host_lib.exists()) {
            dest_host_lib.delete();
        }
        boolean success = FileUtils.copyAssetFile(zip_path, new_host_lib_path);

        int get = -1;
        if (success) {
            get = FileUtils.unzipArchive(new_host_lib_path, RtLoaderConfig.loaderDirPath);
            if (DebugLog.isEnabled()) {
                DebugLog.d("inner copyassetfile", "unzip   into : " + RtLoaderConfig.loaderDirPath);
                DebugLog.d("inner copyassetfile", "unzip result : " + ((3 == get) ? true : false));
                if (3 == get) {
                    String[] sosAfter = new File(RtLoaderConfig.loaderDirPath).list();
                    for (String sos : sosAfter) {
                        DebugLog.d("inner copyassetfile", "unzip   name : " + sos);
                    }
                }

            }
        }


        // parse runtime info
        if (3 == get) {

            String json = FileUtils.readAssetOrFileText("hola_rt/rt.txt", RtLoaderConfig.getResources());
            if (!TextUtils.isEmpty(json)) {
                try {
                    JSONObject object = new JSONObject(json);
                    int version = object.getInt("version");
                    String md5 = object.getString("md5");
                    // Unlike isInnerRtValid, a missing cpu is read here as an empty string instead
                    // of rejecting the bundle.
                    String cpu = object.optString("cpu");
                    return createConfig(cpu, version, md5);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Copies the local loader zip and the last saved local config into the shared folder for ver.
     * Success is only logged, and the caller is never told of a failed copy.
     */
    static void shareRtFiles(int ver) {
        // copy zip file and config file to the shared dir
        if (DebugLog.isEnabled()) {
            DebugLog.d("inner", "shareHolaRtFiles() call... ");
        }
        String host_lib_path = RtLoaderConfig.getLoaderFilePath("hola_loader.zip");
        File host_lib = new File(host_lib_path);
        File dest_lib = new File(RtLoaderConfig.getHllibPath(ver + "/" + "hola_loader.zpg"));
        // The parent is created once here; the config copy goes into the same folder.
        if (!dest_lib.getParentFile().exists()) {
            dest_lib.getParentFile().mkdirs();
        }
        boolean success = FileUtils.copyFile(host_lib.getAbsolutePath(), dest_lib.getAbsolutePath());

        if (DebugLog.isEnabled()) {
            DebugLog.d("inner", "shareHolaRtFiles   into: " + dest_lib.getAbsolutePath());
            DebugLog.d("inner", "shareHolaRtFiles result: " + success);
        }


        String local_config = RtLoaderConfig.getLoaderFilePath("hola_loader_config.jeg");
        File host_config = new File(local_config);
        File dest_config = new File(RtLoaderConfig.getHllibPath(ver + "/" + "hola_loader_config.jeg"));
        success = FileUtils.copyFile(host_config.getAbsolutePath(), dest_config.getAbsolutePath());

        if (DebugLog.isEnabled()) {
            DebugLog.d("inner", "shareHolaRtFiles   into: " + dest_config.getAbsolutePath());
            DebugLog.d("inner", "shareHolaRtFiles result: " + success);
        }

    }

    private static boolean isSharedRtExist(int ver) {
        if (DebugLog.isEnabled()) {
            DebugLog.d("inner", "isExistSharedRtFiles() call..., ver " + ver);
        }
        // is zip file exist
        String path = RtLoaderConfig.getHllibPath(ver + "/" + "hola_loader.zpg");
        // Only the shared zip is checked, not the config file beside it.
        File file = new File(path);
        return file.exists();
    }

    /**
     * True when the shared zip for rtVer exists, its config parses, and, unless needCheckOld is
     * set, its md5 equals oldMd5. An empty oldMd5 without needCheckOld gives false at once. A
     * shared config with no md5 gets one computed from the zip and is rewritten first. Any
     * exception gives false.
     */
    static boolean compareWithSharedRt(int rtVer, String oldMd5, boolean needCheckOld) {
        try {
            boolean rt = false;

            if (DebugLog.isEnabled()) {
                DebugLog.d("inner", "compareWithSharedRtFiles() call..." + " ver: " + rtVer + "," + "oldmd5 " + oldMd5);
            }

            if (!needCheckOld && TextUtils.isEmpty(oldMd5)) {
                return rt;
            }
            String path = RtLoaderConfig.getHllibPath(rtVer + "/" + "hola_loader.zpg");
            File file = new File(path);
            if (!file.exists()) {
                return rt; // no local rt zip file
            }
            String path0 = RtLoaderConfig.getHllibPath(rtVer + "/" + "hola_loader_config.jeg");
            File file0 = new File(path0);
            String conf_str = FileUtils.readFileText(file0);
            RuntimeConfig conf = parseConfig(conf_str);
            if (conf == null) {
                return rt;
            }
            if (TextUtils.isEmpty(conf.md5)) {
                // no md5 in old config file
                conf.md5 = DeviceHashUtils.computeFileMd5(file);

                // A zip that cannot be hashed to a value leaves the shared copy unmatched.
                if (TextUtils.isEmpty(conf.md5)) {
                    return rt;
                }
                if (file0.exists()) {
                    file0.delete();
                }
                FileUtils.writeTextFile(toJsonString(conf), file0, "UTF-8");
            }
            // compare md5
            if (needCheckOld || oldMd5.equals(conf.md5)) {
                // With needCheckOld set the MD5 is not compared, so a parsable config beside the
                // zip is enough.
                rt = true;
            }

            return rt;
        } catch (Exception e) {

        }

        return false;
    }

    /**
     * Copies the shared zip for ver to the local loader zip, unpacks it, copies the shared config
     * beside it and returns that config. It returns null when the shared zip is missing or the
     * copy, unpack or config copy fails.
     */
    private static RuntimeConfig copyFromSharedRt(int ver) {

        if (DebugLog.isEnabled()) {
            DebugLog.d("inner", "copyFromSharedRtFiles() call... ");
        }

        File file = new File(RtLoaderConfig.hlLibDirPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        String local_path = RtLoaderConfig.getLoaderFilePath("hola_loader.zip");
        String shared_path = RtLoaderConfig.getHllibPath(ver + "/" + "hola_loader.zpg");

        // check shared zip exist
        if (!(new File(shared_path)).exists()) {
            return null;
        }

        File dest = new File(local_path);
        if (dest.exists()) {
            dest.delete();
        }

        boolean success = FileUtils.copyFile(shared_path, local_path);
        int get = -1;
        if (success) {
            get = FileUtils.unzipArchive(local_path, RtLoaderConfig.loaderDirPath);
        }

        if (success && DebugLog.isEnabled()) {
            DebugLog.d("inner copysharefile", "unzip   into : " + RtLoaderConfig.loaderDirPath);
            DebugLog.d("inner copysharefile", "unzip result : " + ((3 == get) ? true : false));
            if (3 == get) {
                String[] sosAfter = new File(RtLoaderConfig.loaderDirPath).list();
                for (String sos : sosAfter) {
                    DebugLog.d("inner copysharefile", "unzip   name : " + sos);
                }
            }

        }

        // parse rt and save config to local file
        if (3 == get) {
            String local_config = RtLoaderConfig.getLoaderFilePath("hola_loader_config.jeg");
            String shared_config = RtLoaderConfig.getHllibPath(ver + "/" + "hola_loader_config.jeg");
            dest = new File(local_config);
            if (dest.exists()) {
                dest.delete();
            }

            success = FileUtils.copyFile(shared_config, local_config);
            if (success) {
                RuntimeConfig config = parseConfig(FileUtils.readFileText(new File(local_config)));
                // Status is not kept in the file, so it is set here for updateRtStatus to mark the
                // runtime ready.
                config.status = 1;
                return config;
            }
        }

        return null;
    }

    private static boolean isUpdateValid() {
        if (DebugLog.isEnabled()) {
            DebugLog.d("inner", "isHolaRtUpdateValid() call... ");
        }
        // the last update check stays valid for two hours
        long time = 1000 * 60 * 60 * 2;
        // Example: a check stored 90 minutes ago gives 5,400,000 ms, under the 7,200,000 ms limit,
        // so it counts as valid. A stored time of 0 is outside the limit, and a stored time later
        // than now counts as valid.
        long checkTime = HolaRtState.getRtUpdateTime();

        long current = System.currentTimeMillis();
        return (current - checkTime) < time;
    }

    /**
     * Does nothing but fail once the check is cancelled. Otherwise it sets the updating flag and
     * sends the current version and MD5, and the reply goes to VersionRequestCallback.
     */
    private static void requestUpdateVersion() {
        if (DebugLog.isEnabled()) {
            DebugLog.d("inner", "requestUpdateHolaRtVersion() call... ");
        }

        if (!sRunning) {
            notifyReadyFail(-1, "stop to requestUpdateHolaRtVersion(), because be canced!");
            return;
        }

        VersionRequestCallback callback = new VersionRequestCallback();
        HolaRtState.setRtUpdating(true);
        ApiRequests.queryLocaleVersion(
                RtLoaderConfig.tempCachePath, RtLoaderConfig.appDataTag,
                "" + HolaRtState.getRtVersionCode(), RtLoaderConfig.engineCachePath,
                HolaRtState.getRtMd5(), callback);
    }

    /**
     * netWorkOK is true for a fresh server reply and false for a cached one. A fresh successful
     * reply restarts the two-hour window and clears the cache, and the reply is cached again only
     * when a source below fails.
     */
    static void parseUpdateData(boolean netWorkOK, String text) {
        if (DebugLog.isEnabled()) {
            DebugLog.d("inner", "parseHolaRtUpdateData() call... ");
        }
        if (!sRunning) {
            notifyReadyFail(-1, "stop to parseHolaRtUpdateData(), because be canced!");
            return;
        }

        if (TextUtils.isEmpty(text)) {
            notifyReadyFail(-1, "parseHolaRtUpdateData error: text is empty!");
            return;
        }
        try {
            JSONObject obj = new JSONObject(text);
            boolean success = obj.getBoolean("success");
            // A reply without success, like any JSON error below, ends the check with -1.
            if (!success) {
                notifyReadyFail(-1, "parseHolaRtUpdateData error: not success, " + obj.optString("message"));
                return;
            }
            if (netWorkOK) {
                updateUpdateTime();
                HolaRtState.setRtUpdateText("");
            }
            // No runtime offered means the current state is accepted.
            if (obj.opt("gameRuntime") == null) {
                notifyReadySuccess(0);
                return;
            }
            obj = obj.getJSONObject("gameRuntime");
            int id = obj.getInt("id");
            int version = obj.getInt("version");
            String md5 = obj.getString("checksum");
            String url = obj.getString("url");
            // A missing fileSize is passed on as 0.
            long fileSize = obj.optLong("fileSize", 0);
            // The offer is not newer and has the same MD5. A cached reply is dropped and the
            // server asked again. For a fresh reply, the same version is success, and a lower
            // version with the same MD5 (say 4 against 5) is reported as a failure.
            if (version <= HolaRtState.getRtVersionCode() && md5.equals(HolaRtState.getRtMd5())) { // remote rt is not newer than the local one
                if (!netWorkOK) {
                    HolaRtState.setRtUpdateTime(0L);
                    HolaRtState.setRtUpdateText("");
                    requestUpdateVersion();
                } else if (version == HolaRtState.getRtVersionCode()) {
                    notifyReadySuccess(0);
                } else {
                    notifyReadyFail(0, "hola rt md5 check failed");
                }
            } else { // another rt is available
                boolean needDown = true;

                // Sources are tried in order: a matching shared copy, then the bundle, then a
                // download. A fresh reply is cached when a source fails, and a cached reply is
                // cleared when one succeeds.
                if (compareWithSharedRt(version, md5, false)) { // shared copy matches
                    RuntimeConfig config = copyFromSharedRt(version);
                    if (config != null && config.status == 1) {
                        // copy, unzip rt
                        if (!netWorkOK) {
                            HolaRtState.setRtUpdateText("");
                        }
                        // Save is false because the local config was just copied from the shared
                        // folder.
                        updateRtStatus(config, false);
                        notifyReadySuccess(0);
                        needDown = false;
                    } else {
                        if (netWorkOK) {
                            HolaRtState.setRtUpdateText(text);
                        }
                    }
                } else if (isInnerRtValid(version, md5, true)) { // inner ok
                    // The bundle is checked against the offered version and MD5 before it is
                    // unpacked.
                    RuntimeConfig config = loadInnerRt();
                    if (config != null && config.status == 1) {

                        if (!netWorkOK) {
                            HolaRtState.setRtUpdateText("");
                        }
                        updateRtStatus(config, true);
                        needDown = false;
                        // The bundle is shared only when the shared copy for its version is
                        // missing or has a different MD5.
                        if (!compareWithSharedRt(config.version, config.md5, false)) {
                            shareRtFiles(config.version);
                        }
                        notifyReadySuccess(0);
                    } else {
                        if (netWorkOK) {
                            HolaRtState.setRtUpdateText(text);
                        }
                    }
                } else {
                    if (netWorkOK) {
                        HolaRtState.setRtUpdateText(text);
                    }
                }

                // The download leaves the installed runtime untouched until DownloadCallback has
                // verified and unpacked it.
                if (needDown) {
                    toDownRtFiles(fileSize, md5, version, url);
                }
            }
        } catch (JSONException e) {
            notifyReadyFail(-1, "parseHolaRtUpdateData error: exception " + e);
            e.printStackTrace();
        }

    }

    /**
     * Compares the file's MD5 with match, ignoring case; false when hashing throws.
     */
    static boolean verifyDownloadMd5(String path, String match) {
        String fmd5;
        try {
            fmd5 = DeviceHashUtils.getFileMd5(path);
            boolean r;
            r = match.toLowerCase().equals(fmd5.toLowerCase());
            if (DebugLog.isEnabled()) {
                DebugLog.d("inner", "checkHolaRtDownFileMd5() call" + " f md5:" + fmd5);
                DebugLog.d("inner", "checkHolaRtDownFileMd5() call" + " r md5:" + match);
                DebugLog.d("inner", "checkHolaRtDownFileMd5() call" + " f ize:" + new File(path).length());
                DebugLog.d("inner", "checkHolaRtDownFileMd5() call...." + " r:" + r);
            }
            return r;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }

    private static void updateUpdateTime() {
        if (DebugLog.isEnabled()) {
            DebugLog.d("inner", "updateHolaUpdateTime() call... ");
        }
        long current = System.currentTimeMillis();
        HolaRtState.setRtUpdateTime(current);
    }

    /**
     * Does nothing but fail after a cancel. Otherwise it marks downloading and keeps the request
     * so cancelOtherDown2 can stop it, and the archive goes to the temp path that DownloadCallback
     * unpacks.
     */
    private static void toDownRtFiles(long file_size, String fMd5, int ver, String url) {
        if (DebugLog.isEnabled()) {
            DebugLog.d("inner", "toDownHolaRtFiles() call... ");
        }
        if (!sRunning) {
            notifyReadyFail(-1, "stop to toDownHolaRtFiles(), because be canced!");
            return;
        }
        HolaRtState.setRtDownloading(true);
        DownloadCallback callback = new DownloadCallback(fMd5, ver);
        download = ApiRequests.buildRequest(file_size, url, RtLoaderConfig.tempLoaderZipPath, callback);
    }

    /**
     * Builds a config already at status 1, so updateRtStatus will mark it ready.
     */
    static RuntimeConfig createConfig(String cpu, int ver, String md5) {
        if (DebugLog.isEnabled()) {
            DebugLog.d("inner", "getHolaRtStatusSuccess() call... ");
        }

        RuntimeConfig config = new RuntimeConfig();
        config.cpu = cpu;
        config.status = 1;
        config.version = ver;
        config.md5 = md5;
        return config;
    }
}
