/*
 * Fetches the OAID from a system device ID service on devices whose manufacturer or brand matches.
 * getOaid binds with an explicit package and class, then waits up to 5 seconds in
 * BinderQueueConnection for the binder handed to onServiceConnected. It wraps that binder with
 * SamsungIdInterfaceStub.asInterface, makes the remote getOaid call, then unbinds. The nested
 * SamsungIdInterface types hand-code the Binder stub and proxy for three transactions: the OAID,
 * an ID per package name and an ID per key. Only the OAID transaction is used here.
 */
package com.nortator.games.sdk.oaid.vendor.impl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.nortator.games.sdk.oaid.DLOaidLog;
import com.nortator.games.sdk.oaid.vendor.VendorAdapter;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 三星厂商适配器
 *
 */
public class SamsungVendorAdapter implements VendorAdapter {

	private static final String TAG = "HuaweiVendorAdapter ";

	@Override
	public String getOaid(Context context) {
		if (!this.isSupported(context)) {
			DLOaidLog.d(TAG + "Device not supported");
			return null;
		}

		BinderQueueConnection connection = new BinderQueueConnection();
		String oaid = null;

		Intent intent = new Intent();
		intent.setClassName("com.samsung.android.deviceidservice", "com.samsung.android.deviceidservice.DeviceIdService");

		// The unbind happens only inside this branch, that is, only when bindService reported
		// success.
		if(context.bindService(intent, connection, Context.BIND_AUTO_CREATE)){
			try {
				// If no binder arrives within 5 s, getBinder returns null and asInterface returns
				// null. The getOaid call on it then throws, and the catch turns that into a null
				// result.
				SamsungIdInterface sampleInterface = SamsungIdInterface.SamsungIdInterfaceStub.asInterface(connection.getBinder());
				oaid = sampleInterface.getOaid();
			} catch(Throwable t) {
				oaid = null;
				DLOaidLog.e(TAG + "getOaid exception: " + t);
			} finally {
				context.unbindService(connection);
			}
		}
		return oaid;
	}

	@Override
	public boolean isSupported(Context context) {
		String manufacturer = Build.MANUFACTURER;
		String brand = Build.BRAND;

		return "samsung".equalsIgnoreCase(manufacturer) || "samsung".equalsIgnoreCase(brand);
	}

	@Override
	public int getPriority() {
		return 8;
	}

	@Override
	public String getVendorName() {
		return "Samsung";
	}

	/**
	 * Passes the binder from the callback thread to the thread waiting in getOaid through a
	 * blocking queue, so the caller can wait with a timeout.
	 */
	final private static class BinderQueueConnection implements ServiceConnection {
        /**
         * Marks that getBinder has been called; each connection object allows a single wait.
         */
        boolean connected = false;
        private final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<IBinder>();

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			try {
				// put on this unbounded queue does not wait for space. If it is interrupted, the
				// binder is dropped and the waiter runs into its timeout.
				this.binderQueue.put(service);
			} catch (InterruptedException e) {
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		public IBinder getBinder() throws InterruptedException {
			// A second call throws IllegalStateException, so a connection cannot be waited on
			// twice.
			if (this.connected) {
				throw new IllegalStateException();
			}
			this.connected = true;
			// Waits up to 5 seconds and returns null on timeout; a binder that arrives later stays
			// in the queue unused.
			return this.binderQueue.poll(5, TimeUnit.SECONDS);
		}
    }

	public interface SamsungIdInterface extends IInterface {
		String getOaid() throws RemoteException;
		String getIdForPackage(String packageName) throws RemoteException;
		String getIdForKey(String key) throws RemoteException;

		abstract class SamsungIdInterfaceStub extends Binder implements SamsungIdInterface {
			/**
			 * Written by the proxy as the interface token and checked by enforceInterface in
			 * onTransact, so both sides must use the same string.
			 */
			private static final String DESCRIPTOR = "com.samsung.android.deviceidservice.IDeviceIdService";
			/**
			 * Codes shared by proxy and stub: 1 for the OAID, 2 for the per-package ID, 3 for the
			 * per-key ID.
			 */
			static final int TRANSACTION_getOaid = 1;
			static final int TRANSACTION_getIdForPackage = 2;
			static final int TRANSACTION_getIdForKey = 3;

			public SamsungIdInterfaceStub() {
				this.attachInterface(this, DESCRIPTOR);
			}

			public static SamsungIdInterface asInterface(IBinder obj) {
				if (obj == null) {
					return null;
				}
				IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
				// For a binder held in this process, queryLocalInterface returns the local object
				// and no proxy is made; for a remote binder a proxy wraps it.
				return (iin != null && iin instanceof SamsungIdInterface) ? (SamsungIdInterface) iin : new SamsungIdInterfaceProxy(obj);
			}

			public static SamsungIdInterface getDefaultImpl() {
				return SamsungIdInterfaceProxy.sDefaultImpl;
			}

			public static boolean setDefaultImpl(SamsungIdInterface impl) {
				// Only the first non-null implementation is kept; later calls return false.
				if (SamsungIdInterfaceProxy.sDefaultImpl == null && impl != null) {
					SamsungIdInterfaceProxy.sDefaultImpl = impl;
					return true;
				}
				return false;
			}

			@Override
			public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
				String result;
				switch (code) {
				case TRANSACTION_getOaid:
					data.enforceInterface(DESCRIPTOR);
					result = this.getOaid();
					reply.writeNoException();
					reply.writeString(result);
					return true;
				case TRANSACTION_getIdForPackage:
					data.enforceInterface(DESCRIPTOR);
					result = this.getIdForPackage(data.readString());
					reply.writeNoException();
					reply.writeString(result);
					return true;
				case TRANSACTION_getIdForKey:
					data.enforceInterface(DESCRIPTOR);
					result = this.getIdForKey(data.readString());
					reply.writeNoException();
					reply.writeString(result);
					return true;
				case IBinder.INTERFACE_TRANSACTION:
					reply.writeString(DESCRIPTOR);
					return true;
				}
				return super.onTransact(code, data, reply, flags);
			}

			@Override
			public IBinder asBinder() {
				return this;
			}

			public static class SamsungIdInterfaceProxy implements SamsungIdInterface {
				public static SamsungIdInterface sDefaultImpl;

				private IBinder remote;

				SamsungIdInterfaceProxy(IBinder remote) {
					this.remote = remote;
				}

				public IBinder asBinder() {
					return this.remote;
				}

				public String getDescriptor() {
					return DESCRIPTOR;
				}

				public String getOaid() throws RemoteException {
					String result;
					Parcel _data = Parcel.obtain();
					Parcel _reply = Parcel.obtain();
					try {
						_data.writeInterfaceToken(DESCRIPTOR);
						// status is false only when transact reports the code as unhandled and a
						// default implementation is registered; the call is then delegated to that
						// implementation instead of reading the reply.
						boolean status = this.remote.transact(TRANSACTION_getOaid, _data, _reply, 0) || SamsungIdInterfaceStub.getDefaultImpl() == null;
						if (!status) {
							result = SamsungIdInterfaceStub.getDefaultImpl().getOaid();
							return result;
						}
						_reply.readException();
						result = _reply.readString();
					} finally {
						// Recycled on every path, including the early return to the default
						// implementation.
						_reply.recycle();
						_data.recycle();
					}
					return result;
				}
				public String getIdForPackage(String packageName) throws RemoteException {
					String result;
					Parcel _data = Parcel.obtain();
					Parcel _reply = Parcel.obtain();
					try {
						_data.writeInterfaceToken(DESCRIPTOR);
						// The argument follows the token, matching the read order in onTransact.
						_data.writeString(packageName);
						boolean status = this.remote.transact(TRANSACTION_getIdForPackage, _data, _reply, 0) || SamsungIdInterfaceStub.getDefaultImpl() == null;
						if (!status) {
							result = SamsungIdInterfaceStub.getDefaultImpl().getIdForPackage(packageName);
							return result;
						}
						_reply.readException();
						result = _reply.readString();
					} finally {
						_reply.recycle();
						_data.recycle();
					}
					return result;
				}

				public String getIdForKey(String key) throws RemoteException {
					String result;
					Parcel _data = Parcel.obtain();
					Parcel _reply = Parcel.obtain();
					try {
						_data.writeInterfaceToken(DESCRIPTOR);
						// The key goes after the token, just as onTransact reads it for code 3.
						_data.writeString(key);
						boolean status = this.remote.transact(TRANSACTION_getIdForKey, _data, _reply, 0) || SamsungIdInterfaceStub.getDefaultImpl() == null;
						if (!status) {
							result = SamsungIdInterfaceStub.getDefaultImpl().getIdForKey(key);
							return result;
						}
						_reply.readException();
						result = _reply.readString();
					} finally {
						_reply.recycle();
						_data.recycle();
					}
					return result;
				}
			}
		}

		/**
		 * Returns null from every method and has no binder.
		 */
		class EmptySamsungIdInterface implements SamsungIdInterface {
			@Override
			public String getIdForPackage(String packageName) throws RemoteException {
				return null;
			}

			@Override
			public IBinder asBinder() {
				return null;
			}

			public String getIdForKey(String key) throws RemoteException {
				return null;
			}
			@Override
			public String getOaid() throws RemoteException {
				return null;
			}
		}
	}
}
