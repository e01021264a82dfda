/*
 * Returns the OAID through IdentifierManager on devices whose manufacturer or brand matches, or
 * that report a non-empty OS version property. The ID is requested only after
 * IdentifierManager.isSupported confirms it is available; otherwise the result is null.
 */
package com.nortator.games.sdk.oaid.vendor.impl;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.nortator.games.sdk.oaid.DLOaidLog;
import com.nortator.games.sdk.oaid.vendor.VendorAdapter;
import com.nortator.games.sdk.oaid.vendor.VendorFactory;

import org.talrotec.com.vivo.identifier.IdentifierManager;

/**
 * vivo 厂商适配器
 * 
 */
public class VivoVendorAdapter implements VendorAdapter {

	private static final String TAG = "VivoVendorAdapter ";

	@Override
	public String getOaid(Context context) {
		if (!this.isSupported(context)) {
			DLOaidLog.d(TAG + "Device not supported");
			return null;
		}

		// A second gate beyond the build check: a false result returns null without asking for the
		// ID.
		boolean b = IdentifierManager.isSupported(context);
		DLOaidLog.d(TAG+"Vivo isSupported" + b);

		if(!b){
			return null;
		}

		return IdentifierManager.getOaid(context);
	}

	@Override
	public boolean isSupported(Context context) {
		String manufacturer = Build.MANUFACTURER;
		String brand = Build.BRAND;
		// Any one of the three checks is enough; an empty or null property value does not count as
		// a match.
		return "vivo".equalsIgnoreCase(manufacturer) ||
				"vivo".equalsIgnoreCase(brand) ||
				!TextUtils.isEmpty(VendorFactory.sysProperty("ro.vivo.os.version"));
	}

	@Override
	public int getPriority() {
		return 4;
	}

	@Override
	public String getVendorName() {
		return "VIVO";
	}

}
