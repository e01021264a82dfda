/*
 * Reads the OAID on matching devices by binding the vendor's OAID service by action and package
 * and registering a binder callback, through which the service answers asynchronously. A
 * CountDownLatch joins the service callbacks to the waiting caller: it is counted down when a
 * result arrives or registration fails, and getOaid waits on it. The result is passed through the
 * oaid field, which every call on the instance shares and resets at its start.
 */
package com.nortator.games.sdk.oaid.vendor.impl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import com.nortator.games.sdk.oaid.DLOaidLog;
import com.nortator.games.sdk.oaid.vendor.VendorAdapter;
import com.nortator.games.sdk.oaid.vendor.impl.honor.HonorOaidCallback;
import com.nortator.games.sdk.oaid.vendor.impl.honor.HonorOaidService;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 荣耀厂商适配器
 * 绑定荣耀的 OAID 服务 (HonorOaidService), 结果通过回调 (HonorOaidCallback) 返回
 */
public class HonorVendorAdapter implements VendorAdapter {

	private static final String TAG = "HonorVendorAdapter ";

	private static final String SERVICE_PACKAGE = "com.hihonor.id";
	private static final String SERVICE_ACTION = "com.hihonor.id.HnOaidService";
	private static final String KEY_OAID = "oa_id_flag";

	/**
	 * Volatile because handleResult writes it on a binder thread while the caller's thread reads
	 * it.
	 */
	private volatile String oaid;

	/**
	 * Returns null when the device check fails, the bind fails or the service does not answer
	 * within one second.
	 */
	@Override
	public String getOaid(Context context) {
		if (!this.isSupported(context)) {
			DLOaidLog.d(TAG + "Device not supported");
			return null;
		}

		// Binding through the application context keeps the binding independent of the lifetime of
		// an activity passed in.
		Context appContext = context.getApplicationContext();
		final CountDownLatch resultLatch = new CountDownLatch(1);
		// Clears a result left by an earlier call before this one starts waiting.
		oaid = null;

		final HonorOaidCallback callback = new HonorOaidCallback.OaidCallbackStub() {
			@Override
			public void handleResult(int retCode, Bundle bundle) {
				// retCode 0 is success; any other code leaves oaid null.
				if (retCode == 0 && bundle != null) {
					oaid = bundle.getString(KEY_OAID);
				}
				DLOaidLog.d(TAG + "handleResult retCode = " + retCode);
				resultLatch.countDown();
			}
		};

		ServiceConnection serviceConnection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				try {
					// asInterface wraps the remote binder; registerCallback passes the local stub
					// so the service can call back into this process.
					HonorOaidService.Stub.asInterface(service).registerCallback(callback);
				} catch (Throwable t) {
					DLOaidLog.e(TAG + "registerCallback exception: " + t);
					// Counting down here ends the wait at once instead of letting the full second
					// run out when registration fails.
					resultLatch.countDown();
				}
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				DLOaidLog.d(TAG + "Service onServiceDisconnected");
			}
		};

		Intent intent = new Intent(SERVICE_ACTION);
		intent.setPackage(SERVICE_PACKAGE);
		try {
			if (!appContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)) {
				DLOaidLog.e(TAG + "bindService failed");
				return null;
			}
			// On timeout the code still unbinds and returns oaid as it stands, null unless the
			// result arrived after the wait.
			if (!resultLatch.await(1000, TimeUnit.MILLISECONDS)) {
				DLOaidLog.e(TAG + "getOAID time-out");
			}
			appContext.unbindService(serviceConnection);
			return oaid;
		} catch (Throwable t) {
			DLOaidLog.e(TAG + "getOAID exception: " + t);
			return null;
		}
	}

	@Override
	public boolean isSupported(Context context) {
		String manufacturer = Build.MANUFACTURER;
		String brand = Build.BRAND;
		return "honor".equalsIgnoreCase(manufacturer) || "honor".equalsIgnoreCase(brand);
	}

	@Override
	public int getPriority() {
		return 3;
	}

	@Override
	public String getVendorName() {
		return "Honor";
	}
}
