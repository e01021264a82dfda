/*
 * Reads the OAID on matching devices by binding the vendor's open device identifier service by
 * action and package, then calling its getOaid through a raw binder transaction. The connection
 * callback hands the binder through a queue to the calling thread, which waits up to five seconds,
 * so getOaid must run off the main thread where that callback is delivered. A failed bind, a
 * timeout or any error in the call gives null.
 */
package com.nortator.games.sdk.oaid.vendor.impl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.Parcel;

import com.nortator.games.sdk.oaid.DLOaidLog;
import com.nortator.games.sdk.oaid.vendor.VendorAdapter;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 华为厂商适配器
 * 绑定华为移动服务的 OpenDeviceIdentifierService 获取 OAID
 */
public class HuaweiVendorAdapter implements VendorAdapter {

	private static final String TAG = "HuaweiVendorAdapter ";

	private static final String SERVICE_PACKAGE = "com.huawei.hwid";
	private static final String SERVICE_ACTION = "com.uodis.opendevice.OPENIDS_SERVICE";
	private static final String DESCRIPTOR = "com.uodis.opendevice.aidl.OpenDeviceIdentifierService";
	/**
	 * Code 1 is the service's getOaid; it must match the remote method order.
	 */
	private static final int TRANSACTION_getOaid = 1;

	@Override
	public String getOaid(Context context) {
		if (!this.isSupported(context)) {
			DLOaidLog.d(TAG + "Device not supported");
			return null;
		}

		// Carries the binder from onServiceConnected, on the main thread, to the caller waiting in
		// poll.
		final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>();
		ServiceConnection connection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				binderQueue.offer(service);
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
			}
		};

		Intent intent = new Intent(SERVICE_ACTION);
		intent.setPackage(SERVICE_PACKAGE);
		String oaid = null;
		// A false result means the service could not be found or bound; null is then returned.
		if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
			Parcel data = Parcel.obtain();
			Parcel reply = Parcel.obtain();
			try {
				// On timeout the binder is null and the call throws, which leaves oaid null.
				IBinder binder = binderQueue.poll(5, TimeUnit.SECONDS);
				// Only the interface token is written, because the remote method reads no
				// arguments.
				data.writeInterfaceToken(DESCRIPTOR);
				binder.transact(TRANSACTION_getOaid, data, reply, 0);
				// readException rethrows a remote error before the reply string is read, so a
				// failed call lands in the catch.
				reply.readException();
				oaid = reply.readString();
			} catch (Throwable t) {
				DLOaidLog.e(TAG + "getOaid exception: " + t);
			} finally {
				reply.recycle();
				data.recycle();
				// Unbinding in finally frees the connection on success, exception and timeout
				// alike.
				context.unbindService(connection);
			}
		}
		return oaid;
	}

	@Override
	public boolean isSupported(Context context) {
		String manufacturer = Build.MANUFACTURER;
		String brand = Build.BRAND;
		return "huawei".equalsIgnoreCase(manufacturer) || "huawei".equalsIgnoreCase(brand);
	}

	@Override
	public int getPriority() {
		return 2;
	}

	@Override
	public String getVendorName() {
		return "Huawei";
	}
}
