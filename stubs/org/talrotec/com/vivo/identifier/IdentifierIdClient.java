/*
 * Stand-in for the vivo identifier SDK's client (the relocated vendor jar that IdentifierManager
 * and IdentifierIdObserver belong to). It reads each id from the device's id provider,
 * content://com.vivo.vms.IdProvider/IdentifierId/<NAME> (the device's part, not rebuilt here); on
 * a device without that provider isSupported() is false and every id is null.
 */
package org.talrotec.com.vivo.identifier;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One client is shared by all callers: the first getInstance with a non-null context builds it on
 * the application context and decides support once, so isSupported() stays false until then. Each
 * id is queried on its first get, kept in mIds and watched by an observer; later gets answer from
 * mIds, and handleChange refreshes the entry.
 */
public class IdentifierIdClient {
    private static final String AUTHORITY = "com.vivo.vms.IdProvider";
    private static final List<String> NAMES = Arrays.asList("OAID", "VAID", "AAID", "UDID", "SERIALID",
            "GUID", "DEVICEID", "ANONYMOUSID", "OAIDSTATUS", "USERID");

    private static IdentifierIdClient sInstance;
    private static boolean sSupported;

    private final Context mContext;
    private final Map<String, String> mIds = new HashMap<>();

    private IdentifierIdClient(Context context) {
        mContext = context;
    }

    public static synchronized IdentifierIdClient getInstance(Context context) {
        if (context == null) {
            return null;
        }
        if (sInstance == null) {
            Context app = context.getApplicationContext();
            sSupported = app.getPackageManager().resolveContentProvider(AUTHORITY, 0) != null;
            sInstance = new IdentifierIdClient(app);
        }
        return sInstance;
    }

    public static IdentifierIdClient getClient(Context context) {
        return getInstance(context);
    }

    public static boolean isSupported() {
        return sSupported;
    }

    public String getOaid() { return get("OAID"); }
    public String getVaid() { return get("VAID"); }
    public String getAaid() { return get("AAID"); }
    public String getUdid() { return get("UDID"); }
    public String getSerialId() { return get("SERIALID"); }
    public String getGuid() { return get("GUID"); }
    public String getDeviceId() { return get("DEVICEID"); }
    public String getAnonymousId() { return get("ANONYMOUSID"); }
    public String getOaidStatus() { return get("OAIDSTATUS"); }
    public String getUserId() { return get("USERID"); }

    public boolean supportsIdentifiers(List<String> identifierNames) {
        return sSupported && identifierNames != null && NAMES.containsAll(identifierNames);
    }

    public List getIdentifiers(List<String> identifierNames) {
        List<String> ids = new ArrayList<>();
        for (String name : identifierNames) {
            ids.add(NAMES.contains(name) ? get(name) : null);
        }
        return ids;
    }

    /** Called by IdentifierIdObserver when the device reports a changed id: it is read again. */
    void handleChange(int identifierType, String identifierKey) {
        synchronized (this) {
            mIds.put(identifierKey, query(identifierKey));
        }
    }

    private synchronized String get(String name) {
        if (!sSupported) {
            return null;
        }
        if (!mIds.containsKey(name)) {
            mIds.put(name, query(name));
            mContext.getContentResolver().registerContentObserver(uri(name), false,
                    new IdentifierIdObserver(this, NAMES.indexOf(name), name));
        }
        return mIds.get(name);
    }

    private Uri uri(String name) {
        return Uri.parse("content://" + AUTHORITY + "/IdentifierId/" + name);
    }

    private String query(String name) {
        try (Cursor cursor = mContext.getContentResolver().query(uri(name), null, null, null, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex("value")) : null;
        } catch (Exception e) {
            return null;
        }
    }
}
