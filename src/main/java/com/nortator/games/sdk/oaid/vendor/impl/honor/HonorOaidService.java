/*
 * Defines a three-call Binder interface and the Stub/Proxy pair that carries it between processes
 * under the descriptor string. Callers wrap a service IBinder with Stub.asInterface and get back
 * either the local object or a Proxy. Each Proxy method writes its arguments into a Parcel and
 * sends them with a fixed transaction code, then reads back any exception from the remote side. On
 * the receiving side, onTransact reads the same fields in the same order and calls the abstract
 * methods. The static Proxy.defaultImpl is a process-wide fallback used only when transact returns
 * false.
 */
package com.nortator.games.sdk.oaid.vendor.impl.honor;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface HonorOaidService extends IInterface {
    /**
     * Arguments travel in exactly this order: int, long, boolean as int, float, double, String;
     * Proxy.sendParams and onTransact case 1 must change together.
     */
    void sendParams(int intValue, long longValue, boolean boolValue, float floatValue, double doubleValue, String stringValue) throws RemoteException;

    /**
     * The callback is sent as its binder so the other process can call back into this one; a null
     * callback is sent as a null binder.
     */
    void registerCallback(HonorOaidCallback callback) throws RemoteException;

    void unregisterCallback(HonorOaidCallback callback) throws RemoteException;

    public static abstract class Stub extends Binder implements HonorOaidService {
        /**
         * Written as the interface token on every call and checked by enforceInterface on receipt,
         * so both processes must use the same string; it is also the key passed to
         * queryLocalInterface.
         */
        private static final String DESCRIPTOR = "com.hihonor.cloudservice.oaid.IOAIDService";
        /**
         * onTransact switches on the literals 1 to 3 rather than these constants, so the two must
         * be kept in step by hand.
         */
        static final int TRANSACTION_sendParams = 1;
        static final int TRANSACTION_registerCallback = 2;
        static final int TRANSACTION_unregisterCallback = 3;

        public Stub() {
            // Registers this object under DESCRIPTOR so that asInterface called in the same
            // process returns it directly instead of wrapping it in a Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static HonorOaidService asInterface(IBinder obj) {
            if (obj == null) return null;
            // Non-null only when the binder lives in this process and was attached with this
            // descriptor; a remote binder gives null here and falls through to a new Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if ((iin != null) && (iin instanceof HonorOaidService))
                return (HonorOaidService) iin;
            return new Proxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case 1: {
                    // Throws SecurityException if the incoming token differs from DESCRIPTOR, so
                    // no field is read from a mismatched caller.
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    long _arg1 = data.readLong();
                    // Any non-zero int reads as true, which matches the 1 or 0 that Proxy writes.
                    boolean _arg2 = (data.readInt() != 0);
                    float _arg3 = data.readFloat();
                    double _arg4 = data.readDouble();
                    String _arg5 = data.readString();
                    this.sendParams(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
                    // Writes the no-exception header that Proxy's readException consumes.
                    reply.writeNoException();
                    return true;
                }
                case 2: {
                    data.enforceInterface(DESCRIPTOR);
                    HonorOaidCallback _arg0;
                    // A null binder gives null from asInterface, so the implementation receives
                    // null for a null callback.
                    _arg0 = HonorOaidCallback.OaidCallbackStub.asInterface(data.readStrongBinder());
                    this.registerCallback(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case 3: {
                    data.enforceInterface(DESCRIPTOR);
                    HonorOaidCallback _arg0;
                    _arg0 = HonorOaidCallback.OaidCallbackStub.asInterface(data.readStrongBinder());
                    this.unregisterCallback(_arg0);
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static boolean setDefaultImpl(HonorOaidService impl) {
            // The first non-null value wins; later calls return false and leave the fallback
            // unchanged, and a null argument is always refused.
            if (Proxy.defaultImpl == null && impl != null) {
                Proxy.defaultImpl = impl;
                return true;
            }
            return false;
        }

        public static HonorOaidService getDefaultImpl() {
            return Proxy.defaultImpl;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static class Proxy implements HonorOaidService {
            /**
             * Static, so a single fallback serves every Proxy in the process.
             */
            public static HonorOaidService defaultImpl;
            private IBinder remote;

            Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder rather than the Proxy, so the real binder is what gets
                // written into other parcels.
                return this.remote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void sendParams(int intValue, long longValue, boolean boolValue, float floatValue, double doubleValue, String stringValue) throws RemoteException {
                // Both parcels come from the pool and are recycled in the finally block even when
                // transact throws, so neither may be kept after return.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(intValue);
                    _data.writeLong(longValue);
                    _data.writeInt(boolValue ? 1 : 0);
                    _data.writeFloat(floatValue);
                    _data.writeDouble(doubleValue);
                    _data.writeString(stringValue);
                    // Flags 0 makes this a two-way call, so the calling thread blocks until the
                    // reply arrives.
                    boolean _status = this.remote.transact(1, _data, _reply, 0);
                    // Unhandled remote call falls back to the default implementation
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().sendParams(intValue, longValue, boolValue, floatValue, doubleValue, stringValue);
                        return;
                    }
                    // Rethrows an exception recorded by the remote side; on a normal reply it only
                    // consumes the header.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registerCallback(HonorOaidCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    boolean _status = this.remote.transact(2, _data, _reply, 0);
                    // If transact returns false and a default implementation exists, that
                    // implementation handles the call instead of the remote side.
                    if (!_status) {
                        if (Stub.getDefaultImpl() != null) {
                            Stub.getDefaultImpl().registerCallback(callback);
                            return;
                        }
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unregisterCallback(HonorOaidCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    boolean _status = this.remote.transact(3, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().unregisterCallback(callback);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * Every method does nothing and asBinder returns null, so writeStrongBinder on this object
     * sends a null binder.
     */
    class EmptyOaidService implements HonorOaidService {

        @Override
        public void sendParams(int intValue, long longValue, boolean boolValue, float floatValue, double doubleValue, String stringValue) throws RemoteException {

        }

        @Override
        public void registerCallback(HonorOaidCallback callback) throws RemoteException {

        }

        @Override
        public void unregisterCallback(HonorOaidCallback callback) throws RemoteException {

        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
