/*
 * Returns the OAID through OpenIdHelper when the build matches the targeted vendor. A build
 * matches on a manufacturer or brand name, a build display string containing the listed marker, or
 * a non-empty value for the listed system property.
 */
package com.nortator.games.sdk.oaid.vendor.impl;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.nortator.games.sdk.oaid.DLOaidLog;
import com.nortator.games.sdk.oaid.vendor.VendorAdapter;
import com.nortator.games.sdk.oaid.vendor.VendorFactory;

import org.talrotec.com.meizu.flyme.openidsdk.OpenIdHelper;

/**
 * 魅族厂商适配器
 *
 */
public class MeizuVendorAdapter implements VendorAdapter {

	private static final String TAG = "MeizuVendorAdapter ";

	@Override
	public String getOaid(Context context) {
		if (!this.isSupported(context)) {
			DLOaidLog.d(TAG + "Device not supported");
			return null;
		}

		// A second gate after the device check: a false result from OpenIdHelper.m1573a ends the
		// call with null before m1575b is asked for the ID.
		boolean isSupported = OpenIdHelper.m1573a();
		DLOaidLog.d(TAG + "Meizu isSupported" + isSupported);

		if (!isSupported) {
			return null;
		}

		return OpenIdHelper.m1575b(context);
	}

	@Override
	public boolean isSupported(Context context) {
		String manufacturer = Build.MANUFACTURER;
		String brand = Build.BRAND;

		// Build.DISPLAY is lower-cased before the contains test, so the marker matches in any
		// letter case.
		return "meizu".equalsIgnoreCase(manufacturer) ||
				"meizu".equalsIgnoreCase(brand) ||
				"mblu".equalsIgnoreCase(brand) ||
				Build.DISPLAY.toLowerCase().contains("flyme") ||
				!TextUtils.isEmpty(VendorFactory.sysProperty("ro.build.flyme.version"));
	}

	@Override
	public int getPriority() {
		return 9;
	}

	@Override
	public String getVendorName() {
		return "Meizu";
	}
}
