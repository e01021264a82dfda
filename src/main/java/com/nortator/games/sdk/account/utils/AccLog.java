/*
 * Static logging wrappers for the account module: one-argument versions log under TAG, and
 * two-argument versions log under the tag they are given.
 */
package com.nortator.games.sdk.account.utils;

import android.util.Log;

import com.nortator.games.sdk.core.utils.PlatformLog;

/**
 * Log工具类
 */
public class AccLog {

    /**
     * Default tag used by every one-argument method.
     */
    public static final String TAG = "DL_SDK_ACCOUNT";

    public static void d(String msg) {
        PlatformLog.d(TAG, msg);
    }

    public static void e(String msg) {
        PlatformLog.e(TAG, msg);
    }

    public static void i(String msg) {
        PlatformLog.i(TAG, msg);
    }

    public static void d(String tag, String msg) {
        PlatformLog.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        PlatformLog.e(tag, msg);
    }

    public static void i(String tag, String msg) {
        PlatformLog.i(tag, msg);
    }

    /**
     * dd, ee and ii call android.util.Log directly, while d, e and i go through PlatformLog.
     */
    public static void dd(String msg) {
        Log.d(TAG, msg);
    }

    public static void ee(String msg) {
        Log.e(TAG, msg);
    }

    public static void ii(String msg) {
        Log.i(TAG, msg);
    }

    public static void dd(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void ee(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void ii(String tag, String msg) {
        Log.i(tag, msg);
    }
}
