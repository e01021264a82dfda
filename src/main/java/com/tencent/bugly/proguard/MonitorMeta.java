/*
 * Holds process-wide monitoring state in static fields: one shared UserMeta filled through
 * validating setters, a debug flag, a sub-process fetch flag, launch timestamps and a cache
 * interval. Most setters reject empty or unchanged input and return whether they wrote the value,
 * logging each change. initConfigFetcher gives the shared UserMeta and the monitor thread's looper
 * to the ConfigFetcher singleton. initWithListener does the same, then registers a listener. The
 * launch time is recorded once by markAppLaunch, and later readers measure from it.
 */
package com.tencent.bugly.proguard;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.bugly.common.meta.UserMeta;
import com.tencent.bugly.common.thread.ThreadManager;
import com.tencent.bugly.common.utils.ProcessUtil;
import com.tencent.rmonitor.base.config.ConfigFetcher;
import com.tencent.rmonitor.base.config.ConfigNotifier;
import com.tencent.rmonitor.common.logger.Logger;

public class MonitorMeta {

    public static final String TAG = "RMonitor_meta";

    public static final String RELEASE_VERSION = "Release";
    public static final String GRAY_VERSION = "Gray";
    public static final String DEBUG_VERSION = "Debug";
    public static final String UNKNOWN_VERSION = "Unknown";

    /**
     * Single instance that every setter changes in place; getUserMeta and initConfigFetcher hand
     * out this same object.
     */
    public static final UserMeta userMeta = new UserMeta();

    public static boolean debugEnabled;

    public static boolean subProcessFetchEnabled = false;
    /**
     * Zero means the launch has not been marked yet; markAppLaunch relies on this to set the time
     * only once.
     */
    public static volatile long appLaunchTime = 0;

    public static volatile long appLaunchElapsed = 0;

    /**
     * 1,800,000 ms is 30 minutes; setCacheDataInterval only replaces it with a positive value.
     */
    public static long cacheDataInterval = 1800000L;


    public static void initConfigFetcher(String tag) {
        UserMeta userMeta = getUserMeta();
        ConfigFetcher configFetcher = ConfigFetcher.Companion.getInstance();
        configFetcher.setUserMeta(userMeta);
        configFetcher.setLooper(ThreadManager.getMonitorThreadLooper());

        Logger.INSTANCE.d(TAG, "init ConfigFetcher, from: " + tag + ", userMeta: " + userMeta);
    }

    /**
     * Returns null when no application context is available yet; callers must handle that.
     */
    public static SharedPreferences getSharedPreferences2() {
        Context context = AppContext.getContext();
        if (null == context) {
            return null;
        }

        String name = "BUGLY_COMMON_VALUES";
        return StorageManager.getInstance().getSharedPreferences(context, name, true);
    }

    public static void setDebug(boolean enable) {
        debugEnabled = enable;
    }


    public static boolean setAppKey(String appKey) {
        if (TextUtils.isEmpty(appKey)) {
            return false;
        }

        userMeta.appKey = appKey;

        // The key is masked in the log, while setAppId below logs the id in full.
        Logger.INSTANCE.d(TAG, "setAppKey, appKey: ***");

        return true;
    }

    public static boolean setAppId(String appID) {
        if (TextUtils.isEmpty(appID)) {
            return false;
        }

        userMeta.appId = appID;

        Logger.INSTANCE.d(TAG, "setAppID, appID: " + appID);

        return true;
    }


    public static boolean setAppVersionMode(String appVersionMode) {
        boolean isValidMode = false;
        // Matching is exact and case-sensitive. For example, "release" or null matches none of the
        // four names, so userMeta is left unchanged and false is returned, though the value is
        // still logged.
        String[] validModeArray = new String[]{UNKNOWN_VERSION, DEBUG_VERSION, GRAY_VERSION, RELEASE_VERSION};
        for (String validMode : validModeArray) {
            if (TextUtils.equals(validMode, appVersionMode)) {
                userMeta.setAppVersionMode(appVersionMode);
                isValidMode = true;
                break;
            }
        }

        Logger.INSTANCE.d(TAG, "setAppVersionMode, appVersionMode: " + appVersionMode);

        return isValidMode;
    }


    public static void setProductVersion(String productVersion) {
        // Always applied, with no check for changes; null is stored as an empty string.
        userMeta.appVersion = productVersion == null ? "" : productVersion;

        Logger.INSTANCE.d(TAG, "setProductVersion, productVersion: " + productVersion);
    }


    public static boolean setDeviceId(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            return false;
        }

        // Compares against the user-set ID; an equal value returns false without writing.
        if (TextUtils.equals(deviceId, userMeta.getUserSetUniqueID())) {
            return false;
        }

        userMeta.setUniqueID(deviceId);


        Logger.INSTANCE.d(TAG, "setDeviceID, deviceID: " + deviceId);

        return true;
    }

    public static boolean setDeviceModel(String deviceModel) {
        if (TextUtils.isEmpty(deviceModel)) {
            return false;
        }

        if (TextUtils.equals(deviceModel, userMeta.getModel())) {
            return false;
        }

        userMeta.setModel(deviceModel);

        // The new model is also passed to MetaManager, so both places hold the same value.
        MetaManager.getInstance().updateModel(deviceModel);

        Logger.INSTANCE.d(TAG, "setDeviceModel, deviceModel: " + deviceModel);

        return true;
    }

    public static boolean setUserId(String userId) {
        // Null is stored as "", so passing null when uin is already "" counts as no change and
        // returns false.
        if (userId == null) {
            userId = "";
        }

        if (TextUtils.equals(userId, userMeta.uin)) {
            return false;
        }

        userMeta.uin = userId;

        Logger.INSTANCE.d(TAG, "setUserID, userID: " + userId);

        return true;
    }

    public static UserMeta getUserMeta() {
        return userMeta;
    }

    /**
     * 是否Debug模式
     */
    public static boolean isDebug() {
        return debugEnabled;
    }

    public static void initWithListener(String tag, ConfigNotifier.Listener listener) {
        initConfigFetcher(tag);

        ConfigFetcher configFetcher = ConfigFetcher.Companion.getInstance();
        configFetcher.addListener(listener);
    }

    /**
     * 应用启动标志
     */
    public static void markAppLaunch() {
        // Only the first call records anything; later calls do nothing. Both wall-clock and
        // elapsed-realtime values are taken together.
        if (appLaunchTime == 0) {
            appLaunchTime = System.currentTimeMillis();
            appLaunchElapsed = SystemClock.elapsedRealtime();
            Logger.INSTANCE.w(TAG, "markAppLaunch");
        }
    }

    public static void setSubProcessFetch(boolean isSubProcessFetch) {
        subProcessFetchEnabled = isSubProcessFetch;
        Logger.INSTANCE.i(TAG, "enable sub process fetch config from server: " + isSubProcessFetch);
    }

    public static long getAppLaunchTime() {
        // If nothing has marked the launch, the first reader marks it at the moment of the call.
        markAppLaunch();
        return appLaunchTime;
    }

    public static void setCacheDataInterval(long interval) {
        // Zero or negative values are ignored and the previous interval stays.
        if (interval <= 0) {
            return;
        }

        cacheDataInterval = interval;
        Logger.INSTANCE.i(TAG, "setCacheDataInterval, interval: " + interval);
    }

    public static boolean shouldFetchConfig() {
        // The main process always returns true; other processes return true only while
        // sub-process fetching is enabled.
        if (ProcessUtil.isMainProcess(AppContext.getContext())) {
            return true;
        }

        return subProcessFetchEnabled;
    }

    public static long getTimeSinceLaunch() {
        long elapsed = 0;
        // Unlike getAppLaunchTime, this does not mark the launch, so it returns 0 until
        // markAppLaunch has run.
        if (appLaunchElapsed != 0) {

            // For example, a launch mark at 5,000 ms and a current value of 12,500 ms give 7,500.
            elapsed = SystemClock.elapsedRealtime() - appLaunchElapsed;
        }
        // Any negative difference is clamped to 0.
        return elapsed >= 0 ? elapsed : 0;
    }


    public static long getCacheDataInterval() {
        return cacheDataInterval;
    }
}
