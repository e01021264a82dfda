/*
 * Reads the "crash" config from the ConfigFetcher singleton and copies its values into
 * CrashGlobals, CrashController and NativeCrashHandler. Size and interval limits are applied only
 * when they fall inside the allowed ranges.
 */
package com.tencent.bugly.proguard;

import android.content.Context;

import com.tencent.bugly.crashreport.crash.jni.NativeCrashHandler;
import com.tencent.rmonitor.base.config.ConfigFetcher;

public class CrashConfigApplier {

    /**
     * 1024 * 1000 = 1,024,000.
     */
    public static final int MAX_CRASH_FILE_SIZE = 1024 * 1000;

    public static final long MIN_CRASH_INTERVAL = 10;

    public static void applyCrashConfig(Context context) {
        ConfigEntry config = ConfigFetcher.Companion.getInstance().getConfig("crash");
        // If the entry is missing (null) or of another type, nothing is changed.
        if (config instanceof CrashConfig) {

            CrashConfig crashConfig = (CrashConfig) config;
            int maxCrashFileSize = crashConfig.getMaxCrashFileSize();
            // Only values strictly between 0 and 1,024,000 apply. For example, 2,000,000 or 0
            // leaves the current CrashGlobals value untouched.
            if (maxCrashFileSize > 0 && maxCrashFileSize < MAX_CRASH_FILE_SIZE) {
                CrashGlobals.maxCrashFileSize = maxCrashFileSize;
            }

            long minCrashInterval = crashConfig.getMinCrashInterval();
            // Only values from 1 through 9 are applied; any other value keeps the existing
            // interval.
            if (minCrashInterval > 0 && minCrashInterval < MIN_CRASH_INTERVAL) {
                CrashGlobals.minCrashInterval = minCrashInterval;
            }

            boolean enableBuglyJavaCrash = crashConfig.isBuglyJavaCrashEnabled();
            CrashController.getInstance(context).setJavaCrashEnabled(enableBuglyJavaCrash);

            boolean enableNativeCrashCustomFileUpload = crashConfig.isNativeCustomFileUploadEnabled();
            NativeCrashHandler.setCustomFileUploadAble(enableNativeCrashCustomFileUpload);
        }
    }
}
