/*
 * Stand-in for the OPPO (HeyTap) open-id SDK (relocated, with its obfuscated member names as
 * OppoVendorAdapter calls them). m1562a: init, which looks for the device's open-id provider (the
 * device's part, not rebuilt here); m1563a: whether init found it; m1565c: the OAID read from it,
 * null on a device without it.
 */
package org.talrotec.com.heytap.openid.sdk;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class OpenIDSDK {
    private static final String AUTHORITY = "com.heytap.openid";
    private static boolean sSupported;

    public static void m1562a(Context context) {
        sSupported = context.getPackageManager().resolveContentProvider(AUTHORITY, 0) != null;
    }

    public static boolean m1563a() {
        return sSupported;
    }

    public static String m1565c(Context context) {
        try (Cursor cursor = context.getContentResolver().query(Uri.parse("content://" + AUTHORITY + "/OUID"), null, null, null, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } catch (Exception e) {
            return null;
        }
    }
}
