/*
 * Stand-in for the Meizu open-id SDK's helper (relocated, with its obfuscated member names as
 * MeizuVendorAdapter calls them). m1573a: the SDK itself can run, which it always can here;
 * m1575b: the OAID read from the device's open-id provider (the device's part, not rebuilt here),
 * null on a device without it.
 */
package org.talrotec.com.meizu.flyme.openidsdk;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class OpenIdHelper {
    private static final Uri OPEN_ID_URI = Uri.parse("content://com.meizu.flyme.openidsdk/");

    public static boolean m1573a() {
        return true;
    }

    public static String m1575b(Context context) {
        try (Cursor cursor = context.getContentResolver().query(OPEN_ID_URI, null, null, new String[] {"oaid"}, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex("value")) : null;
        } catch (Exception e) {
            return null;
        }
    }
}
