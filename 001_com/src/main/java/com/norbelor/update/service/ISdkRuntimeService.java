package com.norbelor.update.service;

import android.os.IInterface;
import android.os.RemoteException;

public interface ISdkRuntimeService extends IInterface {
    String getSdkVersion() throws RemoteException;

    void setStatus(int type, String tag, String value) throws RemoteException;

    void setStatus(int type, String tag, RtFunctionCallback callback) throws RemoteException;

    void unregisterListener(int type, String tag, RtFunctionCallback callback) throws RemoteException;

    void setUpdateInterval(int maxUpDelay) throws RemoteException;

    void setDebugMode(boolean debug) throws RemoteException;

    void reset() throws RemoteException;

    int getState() throws RemoteException;

    boolean isInitialized() throws RemoteException;

    boolean isAvailable(int type) throws RemoteException;

    boolean verifyPackage(String packageName, String uri, int versionCode, int minSdkLevel) throws RemoteException;

    boolean verifySignature(String packageName, String publicKey, String signature) throws RemoteException;

    void deleteFile(String path) throws RemoteException;

    void cancelAll() throws RemoteException;

    void setAutoUpdate(boolean autoUpdate) throws RemoteException;

    boolean isUpdating() throws RemoteException;

    boolean checkUpdate(String connectionPoint) throws RemoteException;

    boolean isDebugMode() throws RemoteException;

    boolean queueDownload(String url, String savePath, int maxRetries, int connTimeout, int readTimeout, int connections, int category, int priority) throws RemoteException;
    boolean resumeDownload(String url, String savePath, int maxRetries, int connTimeout, int readTimeout, int connections, int category, int priority) throws RemoteException;
    void cancelDownload(String url, String savePath, int maxRetries, int connTimeout, int readTimeout, int connections, int category, int priority) throws RemoteException;


    void scheduleDownload(String url, String savePath, int maxRetries, int connTimeout, int readTimeout, int connections, int category, int priority) throws RemoteException;
    void pause() throws RemoteException;
    void resume() throws RemoteException;
    void stopTask(String reason) throws RemoteException;
    boolean isTaskRunning(String tag) throws RemoteException;

    boolean isPackageInstalled(String packageName) throws RemoteException;
    boolean hasPackage(String packageName) throws RemoteException;
    void installPackage(String path) throws RemoteException;

    long getLastCheckTime(int type) throws RemoteException;

    long getDelay(int type) throws RemoteException;

    void clearCache() throws RemoteException;

    void setProcessFlag(boolean mainProcess, String name) throws RemoteException;

    int getVersionCode() throws RemoteException;

    void setPreference(String key, String value) throws RemoteException;
    void removePreference(String key, String value) throws RemoteException;
}
