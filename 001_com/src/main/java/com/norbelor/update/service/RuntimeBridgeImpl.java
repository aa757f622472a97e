package com.norbelor.update.service;

import android.os.RemoteException;
import android.text.TextUtils;

import com.norbelor.b.game.DownloadManager;
import com.norbelor.common.DebugLog;
import com.norbelor.common.FileUtils;
import com.norbelor.common.HolaRtState;
import com.norbelor.engine.config.EngineConfig;
import com.norbelor.engine.config.RuntimeEngineManager;
import com.norbelor.engine.config.RuntimeUpdater;
import com.norbelor.engine.config.SceneChecker;

/**
 * The binder SdkRuntimeService hands out. Type 0 calls reach the hola runtime updater
 * (RuntimeUpdater), type 1 calls the Gplay engine manager (RuntimeEngineManager); the eight-argument
 * download calls carry (engine name, engine version, six part version codes). Pause, resume and the
 * preferences drive the game pre-download queue (b.game.DownloadManager).
 */
class RuntimeBridgeImpl extends SdkRuntimeStub {
    final SdkRuntimeService service;

    boolean autoUpdate;
    int updateInterval;

    RuntimeBridgeImpl(SdkRuntimeService service) {
        this.service = service;
    }

    private static int[] codes(int c0, int c1, int c2, int c3, int c4, int c5) {
        return new int[]{c0, c1, c2, c3, c4, c5};
    }

    @Override
    public String getSdkVersion() throws RemoteException {
        return RuntimeEngineManager.buildRuntimeStatusJson();
    }

    @Override
    public void setStatus(int type, String tag, String value) throws RemoteException {
        if (DebugLog.isEnabled()) {
            DebugLog.d("http", "setStatus() type " + type + ", tag " + tag + ", value " + value);
        }
    }

    /** Type 0 listens to the hola runtime check, any other type to the engine task of that key. */
    @Override
    public void setStatus(int type, String tag, RtFunctionCallback callback) throws RemoteException {
        if (type == 0) {
            RuntimeUpdater.addListener(callback);
        } else {
            RuntimeEngineManager.registerCallback(tag, callback);
        }
    }

    @Override
    public void unregisterListener(int type, String tag, RtFunctionCallback callback) throws RemoteException {
        if (type == 0) {
            RuntimeUpdater.removeListener(callback);
        } else {
            RuntimeEngineManager.unregisterCallback(tag);
        }
    }

    @Override
    public void setUpdateInterval(int maxUpDelay) throws RemoteException {
        updateInterval = maxUpDelay;
    }

    @Override
    public void setDebugMode(boolean debug) throws RemoteException {
        DebugLog.setEnabled(debug);
    }

    @Override
    public boolean isDebugMode() throws RemoteException {
        return DebugLog.isEnabled();
    }

    @Override
    public void reset() throws RemoteException {
        DownloadManager.resumeTask2();
    }

    @Override
    public void resume() throws RemoteException {
        DownloadManager.resumeTask2();
    }

    @Override
    public void pause() throws RemoteException {
        DownloadManager.stopTask2();
    }

    @Override
    public int getState() throws RemoteException {
        return DownloadManager.taskCount();
    }

    @Override
    public boolean isInitialized() throws RemoteException {
        return HolaRtState.isInitialized();
    }

    /** Type 0: the hola runtime is installed; type 1: no engine task is pending. */
    @Override
    public boolean isAvailable(int type) throws RemoteException {
        return type == 0 ? HolaRtState.isRtReady() : !RuntimeEngineManager.hasPendingTasks();
    }

    /** Installs the engine's runtime and java lib jars built into the assets. */
    @Override
    public boolean verifyPackage(String packageName, String uri, int versionCode, int minSdkLevel) throws RemoteException {
        return RuntimeEngineManager.applyBuiltInEngine(packageName, uri, versionCode, minSdkLevel);
    }

    /** No key is known to this service, so no signature passes. */
    @Override
    public boolean verifySignature(String packageName, String publicKey, String signature) throws RemoteException {
        return false;
    }

    @Override
    public void deleteFile(String path) throws RemoteException {
        FileUtils.deleteRecursively(path);
    }

    @Override
    public void cancelAll() throws RemoteException {
        RuntimeUpdater.cancelOtherDown2();
    }

    @Override
    public void setAutoUpdate(boolean autoUpdate) throws RemoteException {
        this.autoUpdate = autoUpdate;
    }

    @Override
    public boolean isUpdating() throws RemoteException {
        return RuntimeUpdater.isBusy();
    }

    @Override
    public boolean checkUpdate(String connectionPoint) throws RemoteException {
        RuntimeUpdater.startCheck();
        return true;
    }

    /** Starts the engine check of (name, version, codes); refused without an engine name. */
    @Override
    public boolean queueDownload(String url, String savePath, int maxRetries, int connTimeout, int readTimeout, int connections, int category, int priority) throws RemoteException {
        if (TextUtils.isEmpty(url)) return false;
        RuntimeEngineManager.startCheckGplayRt2(url, savePath, codes(maxRetries, connTimeout, readTimeout, connections, category, priority));
        return true;
    }

    /** Whether every part of the engine is installed at these version codes. */
    @Override
    public boolean resumeDownload(String url, String savePath, int maxRetries, int connTimeout, int readTimeout, int connections, int category, int priority) throws RemoteException {
        return SceneChecker.checkVersions(service.getApplicationContext(), url, savePath, maxRetries, connTimeout, readTimeout, connections, category, priority);
    }

    @Override
    public void cancelDownload(String url, String savePath, int maxRetries, int connTimeout, int readTimeout, int connections, int category, int priority) throws RemoteException {
        RuntimeEngineManager.stopDownForKey2(RuntimeEngineManager.buildTaskKey(url, savePath, codes(maxRetries, connTimeout, readTimeout, connections, category, priority)));
    }

    /** Cancels every engine task but this engine's; with no name every engine task. */
    @Override
    public void scheduleDownload(String url, String savePath, int maxRetries, int connTimeout, int readTimeout, int connections, int category, int priority) throws RemoteException {
        RuntimeEngineManager.cancelOtherDown3(url, savePath, codes(maxRetries, connTimeout, readTimeout, connections, category, priority));
    }

    /** Loads the built-in engine table from this asset. */
    @Override
    public void stopTask(String reason) throws RemoteException {
        EngineConfig.loadConfig(reason, service.getResources());
    }

    @Override
    public boolean isTaskRunning(String tag) throws RemoteException {
        return DownloadManager.isCurrentPkg(tag);
    }

    @Override
    public boolean isPackageInstalled(String packageName) throws RemoteException {
        return !DownloadManager.hasPreTask(packageName) && !DownloadManager.hasBackgroundTask(packageName);
    }

    @Override
    public boolean hasPackage(String packageName) throws RemoteException {
        return DownloadManager.hasPreTask(packageName) || DownloadManager.hasBackgroundTask(packageName);
    }

    /** The package is complete: its queued downloads are dropped. */
    @Override
    public void installPackage(String path) throws RemoteException {
        DownloadManager.removePreTask2(path);
        DownloadManager.removeBackgroundTask2(path);
    }

    @Override
    public long getLastCheckTime(int type) throws RemoteException {
        return HolaRtState.getRtUpdateTime();
    }

    @Override
    public long getDelay(int type) throws RemoteException {
        return updateInterval;
    }

    @Override
    public void clearCache() throws RemoteException {
        RuntimeUpdater.cancelOtherDown2();
    }

    @Override
    public void setProcessFlag(boolean mainProcess, String name) throws RemoteException {
        RuntimeEngineManager.notifyContextChange2(mainProcess, name);
    }

    @Override
    public int getVersionCode() throws RemoteException {
        return HolaRtState.getRtVersionCode();
    }

    /** Queues a game (package json, engine json) for pre-download. */
    @Override
    public void setPreference(String key, String value) throws RemoteException {
        DownloadManager.requestPreGameDownTask2(key, value);
    }

    /** Hands a game the player leaves (package json, engine json) to the background download. */
    @Override
    public void removePreference(String key, String value) throws RemoteException {
        DownloadManager.requestBackgroundGameDownTask2(key, value);
    }
}
