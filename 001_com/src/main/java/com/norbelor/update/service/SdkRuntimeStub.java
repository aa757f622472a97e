package com.norbelor.update.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class SdkRuntimeStub extends Binder implements ISdkRuntimeService {
    public SdkRuntimeStub() {
        this.attachInterface(this, "com.norbelor.update.service.ISdkRuntimeService");
    }

    public static ISdkRuntimeService asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IInterface iface = obj.queryLocalInterface("com.norbelor.update.service.ISdkRuntimeService");
        if ((iface != null) && (iface instanceof ISdkRuntimeService)) {
            return (ISdkRuntimeService) iface;
        }
        return new SdkRuntimeServiceProxy(obj);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    // Unmarshals each transaction code and dispatches it to the matching interface method.
    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case INTERFACE_TRANSACTION: {
                reply.writeString("com.norbelor.update.service.ISdkRuntimeService");
                return true;
            }
            case 1: {
                data.enforceInterface("com.norbelor.update.service.ISdkRuntimeService");
                int _arg0;
                _arg0 = data.readInt();
                boolean _arg0_boolean = _arg0 != 0;

                setDebugMode(_arg0_boolean);
                reply.writeNoException();
                return true;
            }
            case 2: {
                data.enforceInterface("com.norbelor.update.service.ISdkRuntimeService");
                int _arg0;
                _arg0 = data.readInt();
                boolean _arg0_boolean = _arg0 != 0;

                setAutoUpdate(_arg0_boolean);
                reply.writeNoException();
                return true;
            }
            case 3: {
                data.enforceInterface("com.norbelor.update.service.ISdkRuntimeService");
                String _arg0;
                _arg0 = data.readString();
                String _arg1;
                _arg1 = data.readString();
                int _arg2;
                _arg2 = data.readInt();
                int _arg3;
                _arg3 = data.readInt();
                int _arg4;
                _arg4 = data.readInt();
                int _arg5;
                _arg5 = data.readInt();
                int _arg6;
                _arg6 = data.readInt();
                int _arg7;
                _arg7 = data.readInt();

                boolean _result = queueDownload(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5, _arg6, _arg7);

                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);

                return true;
            }
            case 4: {
                data.enforceInterface("com.norbelor.update.service.ISdkRuntimeService");

                boolean _result = isInitialized();
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }

            case 5: {
                data.enforceInterface("com.norbelor.update.service.ISdkRuntimeService");
                int _arg0;
                _arg0 = data.readInt();
                boolean _result = isAvailable(_arg0);
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }

            case 6: {
                data.enforceInterface("com.norbelor.update.service.ISdkRuntimeService");
                cancelAll();
                reply.writeNoException();
                return true;
            }

            case 7: {
                data.enforceInterface("com.norbelor.update.service.ISdkRuntimeService");
                int _result = getVersionCode();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }

            case 8: {
                data.enforceInterface("com.norbelor.update.service.ISdkRuntimeService");
                boolean _result = isUpdating();
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }

            case 9: {
                data.enforceInterface("com.norbelor.update.service.ISdkRuntimeService");
                boolean _result = isDebugMode();
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }

            case 10: {
                data.enforceInterface("com.norbelor.update.service.ISdkRuntimeService");
                int _arg0;
                _arg0 = data.readInt();
                setUpdateInterval(_arg0);
                reply.writeNoException();
                return true;
            }

            case 11: {
                data.enforceInterface("com.norbelor.update.service.ISdkRuntimeService");
                int _arg0;
                _arg0 = data.readInt();
                long _result = getLastCheckTime(_arg0);
                reply.writeNoException();
                reply.writeLong(_result);
                return true;
            }

            case 12: {
                data.enforceInterface("com.norbelor.update.service.ISdkRuntimeService");
                int _arg0;
                _arg0 = data.readInt();
                long _result = getDelay(_arg0);
                reply.writeNoException();
                reply.writeLong(_result);
                return true;
            }

            case 13: {
                data.enforceInterface("com.norbelor.update.service.ISdkRuntimeService");
                String _arg0;
                _arg0 = data.readString();
                String _arg1;
                _arg1 = data.readString();
                int _arg2;
                _arg2 = data.readInt();
                int _arg3;
                _arg3 = data.readInt();
                int _arg4;
                _arg4 = data.readInt();
                int _arg5;
                _arg5 = data.readInt();
                int _arg6;
                _arg6 = data.readInt();
                int _arg7;
                _arg7 = data.readInt();

                boolean _result = resumeDownload(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5, _arg6, _arg7);

                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);

                return true;
            }

            case 14: {
                data.enforceInterface("com.norbelor.update.service.ISdkRuntimeService");
                int _arg0;
                _arg0 = data.readInt();
                boolean _arg0_boolean = _arg0 != 0;

                String _arg1;
                _arg1 = data.readString();
                setProcessFlag(_arg0_boolean, _arg1);
                reply.writeNoException();
                return true;
            }

            case 15: {
                data.enforceInterface("com.norbelor.update.service.ISdkRuntimeService");
                String _arg0;
                _arg0 = data.readString();
                String _arg1;
                _arg1 = data.readString();
                int _arg2;
                _arg2 = data.readInt();
                int _arg3;
                _arg3 = data.readInt();
                int _arg4;
                _arg4 = data.readInt();
                int _arg5;
                _arg5 = data.readInt();
                int _arg6;
                _arg6 = data.readInt();
                int _arg7;
                _arg7 = data.readInt();

                scheduleDownload(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5, _arg6, _arg7);

                reply.writeNoException();

                return true;
            }

            case 16: {
                data.enforceInterface("com.norbelor.update.service.ISdkRuntimeService");
                clearCache();
                reply.writeNoException();
                return true;
            }

            case 17: {
                data.enforceInterface("com.norbelor.update.service.ISdkRuntimeService");
                pause();
                reply.writeNoException();
                return true;
            }

            case 18: {
                data.enforceInterface("com.norbelor.update.service.ISdkRuntimeService");
                resume();
                reply.writeNoException();
                return true;
            }

            case 19: {
                data.enforceInterface("com.norbelor.update.service.ISdkRuntimeService");
                int _result = getState();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }

            case 20: {
                data.enforceInterface("com.norbelor.update.service.ISdkRuntimeService");
                String _arg0;
                _arg0 = data.readString();

                boolean _result = checkUpdate(_arg0);
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }

            case 21: {
                data.enforceInterface("com.norbelor.update.service.ISdkRuntimeService");
                reset();
                reply.writeNoException();
                return true;
            }

            case 22: {
                data.enforceInterface("com.norbelor.update.service.ISdkRuntimeService");
                String _arg0;
                _arg0 = data.readString();

                boolean _result = isPackageInstalled(_arg0);
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }

            case 23: {
                data.enforceInterface("com.norbelor.update.service.ISdkRuntimeService");
                String _arg0;
                _arg0 = data.readString();

                deleteFile(_arg0);
                reply.writeNoException();
                return true;
            }

            case 24: {
                data.enforceInterface("com.norbelor.update.service.ISdkRuntimeService");
                String _arg0;
                _arg0 = data.readString();

                boolean _result = hasPackage(_arg0);
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }

            case 25: {
                data.enforceInterface("com.norbelor.update.service.ISdkRuntimeService");
                String _arg0;
                _arg0 = data.readString();

                installPackage(_arg0);
                reply.writeNoException();
                return true;
            }

            case 26: {
                data.enforceInterface("com.norbelor.update.service.ISdkRuntimeService");
                int _arg0;
                _arg0 = data.readInt();
                String _arg1;
                _arg1 = data.readString();
                String _arg2;
                _arg2 = data.readString();
                setStatus(_arg0, _arg1, _arg2);
                reply.writeNoException();
                return true;
            }

            case 27: {
                data.enforceInterface("com.norbelor.update.service.ISdkRuntimeService");
                String _arg0;
                _arg0 = data.readString();
                String _arg1;
                _arg1 = data.readString();
                setPreference(_arg0, _arg1);
                reply.writeNoException();
                return true;
            }

            case 28: {
                data.enforceInterface("com.norbelor.update.service.ISdkRuntimeService");
                String _arg0;
                _arg0 = data.readString();
                String _arg1;
                _arg1 = data.readString();
                removePreference(_arg0, _arg1);
                reply.writeNoException();
                return true;
            }

            case 29: {
                data.enforceInterface("com.norbelor.update.service.ISdkRuntimeService");
                String _arg0;
                _arg0 = data.readString();
                String _arg1;
                _arg1 = data.readString();
                int _arg2;
                _arg2 = data.readInt();
                int _arg3;
                _arg3 = data.readInt();
                int _arg4;
                _arg4 = data.readInt();
                int _arg5;
                _arg5 = data.readInt();
                int _arg6;
                _arg6 = data.readInt();
                int _arg7;
                _arg7 = data.readInt();

                cancelDownload(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5, _arg6, _arg7);

                reply.writeNoException();

                return true;
            }

            case 30: {
                data.enforceInterface("com.norbelor.update.service.ISdkRuntimeService");
                int _arg0;
                _arg0 = data.readInt();
                String _arg1;
                _arg1 = data.readString();
                RtFunctionCallback _arg2;
                _arg2 = RtFunctionCallbackStub.asInterface(data.readStrongBinder());
                setStatus(_arg0, _arg1, _arg2);
                reply.writeNoException();
                return true;
            }

            case 31: {
                data.enforceInterface("com.norbelor.update.service.ISdkRuntimeService");
                int _arg0;
                _arg0 = data.readInt();
                String _arg1;
                _arg1 = data.readString();
                RtFunctionCallback _arg2;
                _arg2 = RtFunctionCallbackStub.asInterface(data.readStrongBinder());
                unregisterListener(_arg0, _arg1, _arg2);
                reply.writeNoException();
                return true;
            }

            case 32: {
                data.enforceInterface("com.norbelor.update.service.ISdkRuntimeService");
                String _arg0;
                _arg0 = data.readString();
                stopTask(_arg0);
                reply.writeNoException();
                return true;
            }

            case 33: {
                data.enforceInterface("com.norbelor.update.service.ISdkRuntimeService");
                String _arg0;
                _arg0 = data.readString();
                String _arg1;
                _arg1 = data.readString();
                int _arg2;
                _arg2 = data.readInt();
                int _arg3;
                _arg3 = data.readInt();

                boolean _result = verifyPackage(_arg0, _arg1, _arg2, _arg3);

                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);

                return true;
            }

            case 34: {
                data.enforceInterface("com.norbelor.update.service.ISdkRuntimeService");
                String _result = getSdkVersion();
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }

            case 35: {
                data.enforceInterface("com.norbelor.update.service.ISdkRuntimeService");
                String _arg0;
                _arg0 = data.readString();

                boolean _result = isTaskRunning(_arg0);
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }

            case 36: {
                data.enforceInterface("com.norbelor.update.service.ISdkRuntimeService");
                String _arg0;
                _arg0 = data.readString();
                String _arg1;
                _arg1 = data.readString();
                String _arg2;
                _arg2 = data.readString();

                boolean _result = verifySignature(_arg0, _arg1, _arg2);

                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);

                return true;
            }
        }
        return super.onTransact(code, data, reply, flags);
    }
}
