/*
 * Carries RtFunctionCallback calls across a binder. The stub side decodes transactions 1, 2 and 3
 * into onStatus, onMessage and onProgress, while Proxy encodes the same calls with the same codes
 * and argument order. asInterface chooses between the two: it returns a callback object from the
 * caller's own process as is, and wraps any other binder in a Proxy.
 */
package com.norbelor.update.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class RtFunctionCallbackStub extends Binder implements RtFunctionCallback {
    /**
     * Written first into every Proxy parcel and checked by enforceInterface here, so both sides
     * must use this exact string.
     */
    static final String DESCRIPTOR = "com.norbelor.update.service.RtFunctionCallback";

    public RtFunctionCallbackStub() {
        // Registers this object under the descriptor, so queryLocalInterface finds it and
        // asInterface returns it without a Proxy.
        this.attachInterface(this, DESCRIPTOR);
    }

    public static RtFunctionCallback asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IInterface iface = obj.queryLocalInterface(DESCRIPTOR);
        if (iface instanceof RtFunctionCallback) {
            return (RtFunctionCallback) iface;
        }
        return new Proxy(obj);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            // Codes 1 to 3 must match the numbers Proxy passes to call.
            case 1:
                data.enforceInterface(DESCRIPTOR);
                onStatus(data.readInt());
                reply.writeNoException();
                return true;
            case 2:
                data.enforceInterface(DESCRIPTOR);
                // Values are read in the order Proxy wrote them: the int code before the message
                // string.
                int _code = data.readInt();
                onMessage(_code, data.readString());
                reply.writeNoException();
                return true;
            case 3:
                data.enforceInterface(DESCRIPTOR);
                long _current = data.readLong();
                long _total = data.readLong();
                onProgress(_current, _total, data.readLong());
                reply.writeNoException();
                return true;
        }
        // Unknown codes fall through to Binder's default handling.
        return super.onTransact(code, data, reply, flags);
    }

    static class Proxy implements RtFunctionCallback {
        private final IBinder mRemote;

        Proxy(IBinder remote) {
            mRemote = remote;
        }

        @Override
        public IBinder asBinder() {
            return mRemote;
        }

        /**
         * Flags 0 make this a two-way call that waits for the reply. readException rethrows an
         * exception the callee wrote. Both parcels are recycled either way, so callers must not
         * use data afterwards.
         */
        private void call(int code, Parcel data) throws RemoteException {
            Parcel reply = Parcel.obtain();
            try {
                mRemote.transact(code, data, reply, 0);
                reply.readException();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        private Parcel start() {
            Parcel data = Parcel.obtain();
            data.writeInterfaceToken(DESCRIPTOR);
            return data;
        }

        @Override
        public void onStatus(int status) throws RemoteException {
            Parcel data = start();
            data.writeInt(status);
            call(1, data);
        }

        @Override
        public void onMessage(int code, String message) throws RemoteException {
            Parcel data = start();
            data.writeInt(code);
            data.writeString(message);
            call(2, data);
        }

        @Override
        public void onProgress(long current, long total, long speed) throws RemoteException {
            Parcel data = start();
            data.writeLong(current);
            data.writeLong(total);
            data.writeLong(speed);
            call(3, data);
        }
    }
}
