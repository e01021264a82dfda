/*
 * Reads the OAID by binding to a system device ID service and querying it over Binder, on devices
 * whose manufacturer or brand matches the listed names. getOaid binds with an explicit package and
 * class name, then blocks on a one-count latch for at most 500 ms. Meanwhile onServiceConnected
 * wraps the binder with OaidInterfaceStub.asInterface, calls getOaid through it, stores the answer
 * in the volatile oaid field and releases the latch. The service is unbound in finally however the
 * wait ends. The nested OaidInterface types hand-code the Binder stub and proxy for the service's
 * single transaction.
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

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 联想厂商适配器
 *
 */
public class LenovoVendorAdapter implements VendorAdapter {

	private static final String TAG = "LenovoVendorAdapter ";
	private static final String VENDOR_NAME = "Lenovo";

	private static final String DEVICE_ID_PACKAGE = "com.zui.deviceidservice";
	private static final String DEVICE_ID_SERVICE = "com.zui.deviceidservice.DeviceidService";

	/**
	 * Written on the callback thread and read by the waiting thread, hence volatile. It is not
	 * reset per call, so a timed-out call returns the empty string on first use, or whatever an
	 * earlier call left here.
	 */
	private volatile String oaid = "";
	private CountDownLatch connectLatch;
	private Context appContext;

	@Override
	public String getOaid(Context context) {
		if (!this.isSupported(context)) {
			DLOaidLog.d(TAG + "Device not supported");
			return null;
		}

		this.appContext = context.getApplicationContext();
		// A new latch for each call. onServiceConnected counts it down whether the remote call
		// succeeds or throws, which ends the wait early.
		this.connectLatch = new CountDownLatch(1);

		ServiceConnection serviceConnection = new ServiceConnection() {
			public synchronized void onServiceConnected(ComponentName name, IBinder service) {
				OaidInterface mDeviceid = OaidInterface.OaidInterfaceStub.asInterface(service);
				if (mDeviceid != null) {
					try {
						oaid = mDeviceid.getOaid();
						DLOaidLog.d(TAG + "Service onServiceConnected oaid = " + oaid);
						connectLatch.countDown();
					} catch (Throwable t) {
						connectLatch.countDown();
					}
				}
			}

			public void onServiceDisconnected(ComponentName name) {
				DLOaidLog.d(TAG + "Service onServiceDisconnected");
			}
		};

		try {
			Intent intent = new Intent();
			intent.setClassName(DEVICE_ID_PACKAGE, DEVICE_ID_SERVICE);
			appContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
			// await returns false after 500 ms without a count-down; the code then only logs and
			// still returns the current oaid. Android delivers ServiceConnection callbacks on the
			// main thread, so calling this from the main thread would always wait out the full
			// timeout.
			if (!connectLatch.await(500, TimeUnit.MILLISECONDS)) {
				DLOaidLog.e(TAG + "getOAID time-out");
			}
			return oaid;
		} catch (Throwable t) {
			DLOaidLog.e(TAG + "getOAID interrupted. e=" + t.getMessage());
			return null;
		} finally {
			appContext.unbindService(serviceConnection);
		}
	}

	@Override
	public boolean isSupported(Context context) {
		String manufacturer = Build.MANUFACTURER;
		String brand = Build.BRAND;
		// Case-insensitive match on either the manufacturer or the brand; any single match is
		// enough.
		return "lenovo".equalsIgnoreCase(manufacturer) || "motorola".equalsIgnoreCase(manufacturer) ||
				"lenovo".equalsIgnoreCase(brand) || "zuk".equalsIgnoreCase(brand) ||
				"motorola".equalsIgnoreCase(brand);
	}

	@Override
	public int getPriority() {
		return 6;
	}

	@Override
	public String getVendorName() {
		return VENDOR_NAME;
	}

	/**
	 * 联想设备ID接口 AIDL接口的 Java 代码
	 */
	public interface OaidInterface extends IInterface {
		String getOaid() throws RemoteException;

		abstract class OaidInterfaceStub extends Binder implements OaidInterface {
			/**
			 * Written by the proxy as the interface token and checked by enforceInterface in
			 * onTransact, so both sides must use this same string.
			 */
			private static final String DESCRIPTOR = "com.zui.deviceidservice.IDeviceidInterface";
			static final int TRANSACTION_getOaid = 1;

			public OaidInterfaceStub() {
				this.attachInterface(this, DESCRIPTOR);
			}

			public static OaidInterface asInterface(IBinder obj) {
				if (obj == null) {
					return null;
				}
				// When the binder belongs to a stub in this process, queryLocalInterface returns
				// that object and calls stay direct; for a remote binder it returns null and a
				// proxy is built instead.
				IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
				return (iin != null && iin instanceof OaidInterface) ? (OaidInterface) iin : new OaidInterfaceProxy(obj);
			}

			public static OaidInterface getDefaultImpl() {
				return OaidInterfaceProxy.sDefaultImpl;
			}

			/**
			 * Only the first non-null implementation is kept; later calls return false and change
			 * nothing.
			 */
			public static boolean setDefaultImpl(OaidInterface impl) {
				if (OaidInterfaceProxy.sDefaultImpl == null && impl != null) {
					OaidInterfaceProxy.sDefaultImpl = impl;
					return true;
				}
				return false;
			}

			@Override
			public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
				if (code != TRANSACTION_getOaid) {
					if (code != IBinder.INTERFACE_TRANSACTION) {
						return super.onTransact(code, data, reply, flags);
					}
					reply.writeString(DESCRIPTOR);
					return true;
				}
				data.enforceInterface(DESCRIPTOR);
				String result = this.getOaid();
				reply.writeNoException();
				reply.writeString(result);
				return true;
			}

			@Override
			public IBinder asBinder() {
				return this;
			}

			public static class OaidInterfaceProxy implements OaidInterface {
				public static OaidInterface sDefaultImpl;

				private IBinder remote;

				OaidInterfaceProxy(IBinder remote) {
					this.remote = remote;
				}

				public IBinder asBinder() {
					return this.remote;
				}

				public String getDescriptor() {
					return DESCRIPTOR;
				}

				@Override
				public String getOaid() throws RemoteException {
					Parcel _data = Parcel.obtain();
					Parcel _reply = Parcel.obtain();
					String _result;
					try {
						_data.writeInterfaceToken(DESCRIPTOR);
						// status is false only when transact reports the code as unhandled and a
						// default implementation is registered; the call is then delegated to that
						// implementation instead of reading the reply.
						boolean _status = this.remote.transact(OaidInterfaceStub.TRANSACTION_getOaid, _data, _reply, 0) || OaidInterfaceStub.getDefaultImpl() == null;
						if (!_status) {
							_result = OaidInterfaceStub.getDefaultImpl().getOaid();
							return _result;
						}

						_reply.readException();
						_result = _reply.readString();
					} finally {
						// Both parcels come from Parcel.obtain's pool, so they are recycled on
						// every path, including the early return above.
						_reply.recycle();
						_data.recycle();
					}

					return _result;
				}
			}
		}

		/**
		 * Returns null from getOaid and has no binder.
		 */
		class EmptyOaidInterface implements OaidInterface {
			@Override
			public IBinder asBinder() {
				return null;
			}

			public String getOaid() throws RemoteException {
				return null;
			}
		}
	}

}
