/*
 * Supplies a device identifier and caches it in a static field that every instance shares. The
 * constructor builds a DefaultIdStore from the application context and the store name in the
 * config's settings. getDeviceId returns the cached value when it is non-empty; otherwise it asks
 * the store through an IdLoader and caches whatever comes back.
 */
package com.ss.android.dypay.miniapplog.net;

import android.content.Context;
import android.text.TextUtils;

import com.ss.android.dypay.miniapplog.config.LogConfig;
import com.ss.android.dypay.miniapplog.store.DefaultIdStore;
import com.ss.android.dypay.miniapplog.store.IdLoader;
import com.ss.android.dypay.miniapplog.store.IdStore;

public class DeviceIdManager implements IdSource {
    public final Context context;
    public static volatile String deviceId;
    public static String installId;
    public static String serialId;
    public IdStore idStore;

    public String getDeviceId() {
        if(!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        // A null or empty result is cached too, so the next call queries the store again.
        DeviceIdManager.deviceId = idStore.get("", "", new IdLoader(idStore));
        return DeviceIdManager.deviceId;
    }

    public DeviceIdManager(Context context, LogConfig config) {
        super();
        // The application context outlives any Activity passed in, so the store does not keep that
        // Activity reachable.
        this.context = context.getApplicationContext();
        idStore = new DefaultIdStore(this.context, config.getSettings().getStoreName());
    }
}
