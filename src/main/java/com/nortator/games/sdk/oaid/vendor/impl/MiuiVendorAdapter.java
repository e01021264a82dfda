/*
 * Gets the OAID by calling getOAID(Context) through reflection on the platform class named in
 * ID_PROVIDER_CLASS. isSupported needs both a device match and a class that loads. getOaid then
 * runs initReflection, which caches an instance and the Method in static fields shared by every
 * adapter instance, and invokes that method. A reflection failure is logged and yields null, as
 * does a null or empty result.
 */
package com.nortator.games.sdk.oaid.vendor.impl;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.nortator.games.sdk.oaid.DLOaidLog;
import com.nortator.games.sdk.oaid.vendor.VendorAdapter;
import com.nortator.games.sdk.oaid.vendor.VendorFactory;

import java.lang.reflect.Method;

/**
 * 小米厂商适配器
 * 
 */
public class MiuiVendorAdapter implements VendorAdapter {

    private static final String TAG = "MiuiVendorAdapter ";
    private static final String ID_PROVIDER_CLASS = "com.android.id.impl.IdProviderImpl";

    /**
     * 缓存的反射对象
     */
    private static Object sIdProviderInstance;
    private static Method sGetOaidMethod;
    /**
     * Becomes true only after both the instance and the Method are cached; while it is false, each
     * getOaid call retries the lookup.
     */
    private static boolean sInitialized = false;

    @Override
    public String getOaid(Context context) {
        if (!this.isSupported(context)) {
            DLOaidLog.d(TAG + "Device not supported");
            return null;
        }

        try {
            this.initReflection();

            // Both stay null after a failed initReflection, so the call stops here instead of
            // invoking on null.
            if (sIdProviderInstance == null || sGetOaidMethod == null) {
                return null;
            }

            Object result = sGetOaidMethod.invoke(sIdProviderInstance, context);
            if (result != null) {
                // A return value of any other type would throw ClassCastException, which the catch
                // below turns into null.
                String oaid = (String) result;
                if (!TextUtils.isEmpty(oaid)) {
                    DLOaidLog.d(TAG + "Get MIUI OAID successfully: " + oaid);
                    return oaid;
                }
            }
        } catch (Exception e) {
            DLOaidLog.e(TAG + "Error getting MIUI OAID e: " + e);
        }

        return null;
    }

    @Override
    public boolean isSupported(Context context) {
        String manufacturer = Build.MANUFACTURER;
        String brand = Build.BRAND;

        boolean isMiui = "xiaomi".equalsIgnoreCase(manufacturer) ||
                "blackshark".equalsIgnoreCase(manufacturer) ||
                "redmi".equalsIgnoreCase(manufacturer) ||
                "xiaomi".equalsIgnoreCase(brand) ||
                "redmi".equalsIgnoreCase(brand) ||
                "meitu".equalsIgnoreCase(brand) ||
                "小米".equalsIgnoreCase(brand) ||
                "blackshark".equalsIgnoreCase(brand) ||
                !TextUtils.isEmpty(VendorFactory.sysProperty("ro.miui.ui.version.name"));

        if (isMiui) {
            // 检查 MIUI 的 ID Provider 是否可用
            try {
                // Succeeds only where the platform ships this class, so a matching brand alone is
                // not enough.
                Class.forName(ID_PROVIDER_CLASS);
                return true;
            } catch (ClassNotFoundException e) {
                DLOaidLog.e(TAG + "MIUI ID Provider not available");
                return false;
            }
        }

        return false;
    }

    /**
     * 初始化反射调用
     */
    private synchronized void initReflection() {
        if (sInitialized) {
            return;
        }

        try {
            Class<?> idProviderClass = Class.forName(ID_PROVIDER_CLASS);
            // newInstance uses the public no-argument constructor; if that fails, the exception
            // leaves the cache unset.
            sIdProviderInstance = idProviderClass.newInstance();
            sGetOaidMethod = idProviderClass.getMethod("getOAID", Context.class);
            sInitialized = true;
            DLOaidLog.i(TAG + "MIUI reflection initialized successfully");
        } catch (Exception e) {
            DLOaidLog.e(TAG + "Failed to initialize MIUI reflection e: " + e);
            // Left false so that the next getOaid call tries the lookup again.
            sInitialized = false;
        }
    }

    /**
     * 检查反射是否可用
     */
    public boolean isReflectionAvailable() {
        // True only between a successful initReflection and the next resetReflection.
        return sInitialized && sIdProviderInstance != null && sGetOaidMethod != null;
    }

    /**
     * 重置反射缓存
     */
    public void resetReflection() {
        // Clearing all three makes the next getOaid redo the class lookup, instance creation and
        // method lookup.
        sIdProviderInstance = null;
        sGetOaidMethod = null;
        sInitialized = false;
    }

    @Override
    public int getPriority() {
        return 1;
    }

    @Override
    public String getVendorName() {
        return "Xiaomi";
    }

}
