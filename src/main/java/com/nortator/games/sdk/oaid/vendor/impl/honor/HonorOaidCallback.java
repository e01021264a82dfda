/*
 * Binder interface for the callback through which the OAID service returns its result.
 * OaidCallbackStub is the receiving side: it unpacks an incoming transaction and runs
 * handleResult, while Proxy is the sending side that packs a call into a parcel. Both sides share
 * the descriptor and transaction code, and the parcel order is fixed: interface token, return
 * code, a flag saying whether a Bundle follows, then the Bundle.
 */
package com.nortator.games.sdk.oaid.vendor.impl.honor;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder callback through which the OAID service (HonorOaidService) hands back its result. Transaction code
 * and parcel layout must match the remote service.
 */
public interface HonorOaidCallback extends IInterface {
    void handleResult(int retCode, Bundle bundle) throws RemoteException;

    public static abstract class OaidCallbackStub extends Binder implements HonorOaidCallback {
        private static final String DESCRIPTOR = "com.hihonor.cloudservice.oaid.IOAIDCallBack";
        /**
         * Code 1 is the service's basic-types call, which this callback does not use.
         */
        static final int TRANSACTION_handleResult = 2;

        public OaidCallbackStub() {
            // attachInterface registers this object under the descriptor, so queryLocalInterface
            // in asInterface finds it when the binder lives in this process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the stub itself for a binder in this process and otherwise a Proxy that sends
         * each call across; a null binder gives null.
         */
        public static HonorOaidCallback asInterface(IBinder obj) {
            if (obj == null) return null;
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if ((iin != null) && (iin instanceof HonorOaidCallback))
                return (HonorOaidCallback) iin;
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // INTERFACE_TRANSACTION asks which interface this binder implements, answered with
                // the descriptor.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_handleResult: {
                    // enforceInterface checks the token the caller wrote and throws on a mismatch,
                    // so a call meant for another interface is rejected before any field is read.
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    // A zero flag means the caller sent no Bundle and handleResult gets null; this
                    // mirrors the 1 or 0 that Proxy writes.
                    Bundle _arg1 = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    this.handleResult(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                default:
                    // Codes this stub does not know go to Binder, which returns false for those it
                    // does not handle.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        static class Proxy implements HonorOaidCallback {
            private IBinder remote;

            Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void handleResult(int retCode, Bundle bundle) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(retCode);
                    // The flag goes before the Bundle so the receiving side knows whether to read
                    // one.
                    if (bundle != null) {
                        _data.writeInt(1);
                        bundle.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    this.remote.transact(TRANSACTION_handleResult, _data, _reply, 0);
                    // readException rethrows an error the receiving side reported, after the call
                    // returns.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
