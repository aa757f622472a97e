package com.norbelor.update.service;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Result callback of the runtime update service: a status when a runtime or engine is ready, a
 * message when it failed, and download progress.
 */
public interface RtFunctionCallback extends IInterface {
    void onStatus(int status) throws RemoteException;

    void onMessage(int code, String message) throws RemoteException;

    void onProgress(long current, long total, long speed) throws RemoteException;
}
