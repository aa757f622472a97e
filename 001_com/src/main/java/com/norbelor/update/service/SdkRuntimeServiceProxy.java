/*
 * Sends each ISdkRuntimeService call to a remote binder as a numbered transaction, codes 1 to 36,
 * and decodes the reply. Every method builds its parcel with start, which puts the interface token
 * first, or with start8 for the eight-argument download calls. It then hands the parcel to call,
 * callVoid or callBoolean. call always recycles the request; on success it returns the reply,
 * positioned after the exception header, for the caller to read one value from and recycle.
 */
package com.norbelor.update.service;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of ISdkRuntimeService: writes each call as the transaction SdkRuntimeStub.onTransact
 * reads and returns what the reply holds.
 */
class SdkRuntimeServiceProxy implements ISdkRuntimeService {
    /**
     * Must equal the descriptor the receiving side enforces, or its enforceInterface check fails.
     */
    private static final String DESCRIPTOR = "com.norbelor.update.service.ISdkRuntimeService";

    private final IBinder mRemote;

    SdkRuntimeServiceProxy(IBinder remote) {
        mRemote = remote;
    }

    @Override
    public IBinder asBinder() {
        return mRemote;
    }

    /**
     * Every request begins with the interface token, so nothing may be written before calling
     * this.
     */
    private Parcel start() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        return data;
    }

    /** Sends the call and returns the reply, read past the exception header; the caller recycles it. */
    private Parcel call(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            mRemote.transact(code, data, reply, 0);
            reply.readException();
        } catch (RemoteException | RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            // Runs on both paths, so the request parcel is gone once call returns or throws.
            data.recycle();
        }
        return reply;
    }

    private void callVoid(int code, Parcel data) throws RemoteException {
        // A void call still reads the exception header inside call, so a remote failure surfaces
        // here as an exception.
        call(code, data).recycle();
    }

    private boolean callBoolean(int code, Parcel data) throws RemoteException {
        Parcel reply = call(code, data);
        // Any nonzero int reads as true: 1 gives true and 0 gives false.
        boolean result = reply.readInt() != 0;
        reply.recycle();
        return result;
    }

    /**
     * Shared by codes 3, 13, 15 and 29, whose receiver reads two strings and then six ints. In
     * RuntimeBridgeImpl the six ints become one version-code array, so their order here decides
     * which part each code belongs to.
     */
    private Parcel start8(String url, String savePath, int maxRetries, int connTimeout, int readTimeout, int connections, int category, int priority) {
        Parcel data = start();
        data.writeString(url);
        data.writeString(savePath);
        data.writeInt(maxRetries);
        data.writeInt(connTimeout);
        data.writeInt(readTimeout);
        data.writeInt(connections);
        data.writeInt(category);
        data.writeInt(priority);
        return data;
    }

    @Override
    public void setDebugMode(boolean debug) throws RemoteException {
        Parcel data = start();
        // A boolean is sent as int 1 or 0.
        data.writeInt(debug ? 1 : 0);
        callVoid(1, data);
    }

    @Override
    public void setAutoUpdate(boolean autoUpdate) throws RemoteException {
        Parcel data = start();
        data.writeInt(autoUpdate ? 1 : 0);
        callVoid(2, data);
    }

    @Override
    public boolean queueDownload(String url, String savePath, int maxRetries, int connTimeout, int readTimeout, int connections, int category, int priority) throws RemoteException {
        // RuntimeBridgeImpl answers false when url is empty and true otherwise.
        return callBoolean(3, start8(url, savePath, maxRetries, connTimeout, readTimeout, connections, category, priority));
    }

    @Override
    public boolean isInitialized() throws RemoteException {
        // Calls without arguments send only the interface token.
        return callBoolean(4, start());
    }

    @Override
    public boolean isAvailable(int type) throws RemoteException {
        Parcel data = start();
        data.writeInt(type);
        return callBoolean(5, data);
    }

    @Override
    public void cancelAll() throws RemoteException {
        callVoid(6, start());
    }

    @Override
    public int getVersionCode() throws RemoteException {
        // The reply holds one int after the exception header, read before the reply is recycled.
        Parcel reply = call(7, start());
        int result = reply.readInt();
        reply.recycle();
        return result;
    }

    @Override
    public boolean isUpdating() throws RemoteException {
        return callBoolean(8, start());
    }

    @Override
    public boolean isDebugMode() throws RemoteException {
        return callBoolean(9, start());
    }

    @Override
    public void setUpdateInterval(int maxUpDelay) throws RemoteException {
        Parcel data = start();
        data.writeInt(maxUpDelay);
        callVoid(10, data);
    }

    @Override
    public long getLastCheckTime(int type) throws RemoteException {
        Parcel data = start();
        data.writeInt(type);
        // Codes 11 and 12 return a long, so the reply is read with readLong.
        Parcel reply = call(11, data);
        long result = reply.readLong();
        reply.recycle();
        return result;
    }

    @Override
    public long getDelay(int type) throws RemoteException {
        Parcel data = start();
        data.writeInt(type);
        Parcel reply = call(12, data);
        long result = reply.readLong();
        reply.recycle();
        return result;
    }

    @Override
    public boolean resumeDownload(String url, String savePath, int maxRetries, int connTimeout, int readTimeout, int connections, int category, int priority) throws RemoteException {
        // RuntimeBridgeImpl answers this with SceneChecker.checkVersions on the same eight values.
        return callBoolean(13, start8(url, savePath, maxRetries, connTimeout, readTimeout, connections, category, priority));
    }

    @Override
    public void setProcessFlag(boolean mainProcess, String name) throws RemoteException {
        Parcel data = start();
        data.writeInt(mainProcess ? 1 : 0);
        data.writeString(name);
        callVoid(14, data);
    }

    @Override
    public void scheduleDownload(String url, String savePath, int maxRetries, int connTimeout, int readTimeout, int connections, int category, int priority) throws RemoteException {
        // In RuntimeBridgeImpl this cancels every engine task except the one these eight values
        // name.
        callVoid(15, start8(url, savePath, maxRetries, connTimeout, readTimeout, connections, category, priority));
    }

    @Override
    public void clearCache() throws RemoteException {
        callVoid(16, start());
    }

    @Override
    public void pause() throws RemoteException {
        // On the receiving side, pause (17) stops the game download queue's task and resume (18)
        // restarts it; reset (21) does the same as resume.
        callVoid(17, start());
    }

    @Override
    public void resume() throws RemoteException {
        callVoid(18, start());
    }

    @Override
    public int getState() throws RemoteException {
        // In RuntimeBridgeImpl the int is the download queue's task count.
        Parcel reply = call(19, start());
        int result = reply.readInt();
        reply.recycle();
        return result;
    }

    @Override
    public boolean checkUpdate(String connectionPoint) throws RemoteException {
        Parcel data = start();
        // The receiver ignores this string, starts the runtime check and answers true.
        data.writeString(connectionPoint);
        return callBoolean(20, data);
    }

    @Override
    public void reset() throws RemoteException {
        callVoid(21, start());
    }

    @Override
    public boolean isPackageInstalled(String packageName) throws RemoteException {
        Parcel data = start();
        data.writeString(packageName);
        // isPackageInstalled and hasPackage (24) send the same argument, and RuntimeBridgeImpl
        // answers them as opposites.
        return callBoolean(22, data);
    }

    @Override
    public void deleteFile(String path) throws RemoteException {
        Parcel data = start();
        data.writeString(path);
        callVoid(23, data);
    }

    @Override
    public boolean hasPackage(String packageName) throws RemoteException {
        Parcel data = start();
        data.writeString(packageName);
        return callBoolean(24, data);
    }

    @Override
    public void installPackage(String path) throws RemoteException {
        Parcel data = start();
        data.writeString(path);
        // The receiver drops this package's queued pre-download and background tasks.
        callVoid(25, data);
    }

    @Override
    public void setStatus(int type, String tag, String value) throws RemoteException {
        Parcel data = start();
        data.writeInt(type);
        data.writeString(tag);
        data.writeString(value);
        callVoid(26, data);
    }

    @Override
    public void setPreference(String key, String value) throws RemoteException {
        Parcel data = start();
        data.writeString(key);
        data.writeString(value);
        callVoid(27, data);
    }

    @Override
    public void removePreference(String key, String value) throws RemoteException {
        Parcel data = start();
        data.writeString(key);
        data.writeString(value);
        callVoid(28, data);
    }

    @Override
    public void cancelDownload(String url, String savePath, int maxRetries, int connTimeout, int readTimeout, int connections, int category, int priority) throws RemoteException {
        callVoid(29, start8(url, savePath, maxRetries, connTimeout, readTimeout, connections, category, priority));
    }

    @Override
    public void setStatus(int type, String tag, RtFunctionCallback callback) throws RemoteException {
        Parcel data = start();
        data.writeInt(type);
        data.writeString(tag);
        // A null callback is written as a null binder instead of being dereferenced. Otherwise its
        // own binder is sent, which for an RtFunctionCallbackStub is the stub itself.
        data.writeStrongBinder(callback == null ? null : callback.asBinder());
        callVoid(30, data);
    }

    @Override
    public void unregisterListener(int type, String tag, RtFunctionCallback callback) throws RemoteException {
        Parcel data = start();
        data.writeInt(type);
        data.writeString(tag);
        data.writeStrongBinder(callback == null ? null : callback.asBinder());
        // Type 0 removes this callback from the runtime updater's listeners; any other type
        // unregisters by tag alone in RuntimeBridgeImpl.
        callVoid(31, data);
    }

    @Override
    public void stopTask(String reason) throws RemoteException {
        Parcel data = start();
        data.writeString(reason);
        // RuntimeBridgeImpl treats this string as an asset name and loads the engine table from
        // it.
        callVoid(32, data);
    }

    @Override
    public boolean verifyPackage(String packageName, String uri, int versionCode, int minSdkLevel) throws RemoteException {
        Parcel data = start();
        data.writeString(packageName);
        data.writeString(uri);
        data.writeInt(versionCode);
        data.writeInt(minSdkLevel);
        return callBoolean(33, data);
    }

    @Override
    public String getSdkVersion() throws RemoteException {
        Parcel reply = call(34, start());
        String result = reply.readString();
        reply.recycle();
        return result;
    }

    @Override
    public boolean isTaskRunning(String tag) throws RemoteException {
        Parcel data = start();
        data.writeString(tag);
        // RuntimeBridgeImpl answers with DownloadManager.isCurrentPkg(tag).
        return callBoolean(35, data);
    }

    @Override
    public boolean verifySignature(String packageName, String publicKey, String signature) throws RemoteException {
        Parcel data = start();
        data.writeString(packageName);
        data.writeString(publicKey);
        data.writeString(signature);
        // RuntimeBridgeImpl returns false for every input, so against that receiver this always
        // yields false.
        return callBoolean(36, data);
    }
}
