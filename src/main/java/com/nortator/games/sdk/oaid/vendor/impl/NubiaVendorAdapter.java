/*
 * Reads the OAID from a content provider at a fixed URI, on devices whose manufacturer or brand
 * matches. The value of the device_ids_grndid column in the first row is the result; a null cursor
 * or an empty one gives null.
 */
package com.nortator.games.sdk.oaid.vendor.impl;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import com.nortator.games.sdk.oaid.DLOaidLog;
import com.nortator.games.sdk.oaid.vendor.VendorAdapter;

/**
 * 努比亚厂商适配器
 * 
 */
public class NubiaVendorAdapter implements VendorAdapter {

	private static final String TAG = "NubiaVendorAdapter ";
	private static final String contentUrl = "content://cn.nubia.provider.deviceid.dataid/oaid";


	@Override
	public String getOaid(Context context) {
		if (!this.isSupported(context)) {
			DLOaidLog.d(TAG + "Device not supported");
			return null;
		}

		String oaid = null;
		
		ContentResolver localContentResolver = context.getContentResolver();
		// query returns null when no provider answers, and the result then stays null.
		Cursor cursor = localContentResolver.query(Uri.parse(contentUrl), null, null, null, null);
		if (cursor != null) {
			// Only the first row is read; any further rows are ignored.
			if (cursor.moveToNext()) {
				oaid = cursor.getString(cursor.getColumnIndex("device_ids_grndid"));
			}
			// Closed whether or not a row was found.
			cursor.close();
		}
		return oaid;
	}

	@Override
	public boolean isSupported(Context context) {
		String manufacturer = Build.MANUFACTURER;
		String brand = Build.BRAND;

		return "nubia".equalsIgnoreCase(manufacturer) || "nubia".equalsIgnoreCase(brand);
	}

	@Override
	public int getPriority() {
		return 7;
	}

	@Override
	public String getVendorName() {
		return "Nubia";
	}
}
