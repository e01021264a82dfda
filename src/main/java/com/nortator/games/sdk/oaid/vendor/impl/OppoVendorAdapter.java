/*
 * Returns the OAID through OpenIDSDK on devices that match the listed manufacturers or brands, or
 * that have a non-empty ROM version property. getOaid first initialises the SDK with m1562a, once
 * per adapter instance. It then asks m1563a whether the ID is available and, if so, returns
 * m1565c(context).
 */
package com.nortator.games.sdk.oaid.vendor.impl;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.nortator.games.sdk.oaid.DLOaidLog;
import com.nortator.games.sdk.oaid.vendor.VendorAdapter;
import com.nortator.games.sdk.oaid.vendor.VendorFactory;

import org.talrotec.com.heytap.openid.sdk.OpenIDSDK;

/**
 * OPPO 厂商适配器
 */
public class OppoVendorAdapter implements VendorAdapter {

	private static final String TAG = "OppoVendorAdapter ";
	/**
	 * Separate from the isSupported(Context) method: this field only records that m1562a has
	 * already run on this instance, so later calls skip it.
	 */
	public boolean isSupported=false;

	@Override
	public String getOaid(Context context) {
		if (!this.isSupported(context)) {
			DLOaidLog.d(TAG + "Device not supported");
			return null;
		}
		if(!isSupported){
			OpenIDSDK.m1562a(context);
			isSupported=true;}
		// A false result means the ID is not available, and the call returns null.
		boolean b = OpenIDSDK.m1563a();
		DLOaidLog.d("getOAIDisSupported"+b);
		if(!b){
			return null;
		}

		return OpenIDSDK.m1565c(context);
	}

	@Override
	public boolean isSupported(Context context) {
		String manufacturer = Build.MANUFACTURER;
		String brand = Build.BRAND;
		return "oppo".equalsIgnoreCase(manufacturer) ||
				"oneplus".equalsIgnoreCase(manufacturer) ||
				"realme".equalsIgnoreCase(manufacturer) ||
				"oppo".equalsIgnoreCase(brand) ||
				"oneplus".equalsIgnoreCase(brand) ||
				"realme".equalsIgnoreCase(brand) ||
				!TextUtils.isEmpty(VendorFactory.sysProperty("ro.build.version.opporom"));
	}

	@Override
	public int getPriority() {
		return 5;
	}

	@Override
	public String getVendorName() {
		return "OPPO";
	}

}
