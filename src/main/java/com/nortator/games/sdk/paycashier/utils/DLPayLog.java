/*
 * Static logging helpers for the pay cashier module. The one-argument methods log under the fixed
 * tag DL_SDK_PAY_CASHIER, and the two-argument ones log under a tag the caller gives. The d, e and
 * i methods go through PlatformLog, while dd, ee and ii write straight to android.util.Log.
 */
package com.nortator.games.sdk.paycashier.utils;

import com.nortator.games.sdk.core.utils.PlatformLog;

/**
 * @description 日志
 */
public class DLPayLog {

    public final static String TAG = "DL_SDK_PAY_CASHIER";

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

    public static void dd(String msg) {
        android.util.Log.d(TAG, msg);
    }

    public static void ee(String msg) {
        android.util.Log.e(TAG, msg);
    }

    public static void ii(String msg) {
        android.util.Log.i(TAG, msg);
    }

    public static void dd(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void ee(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }

    public static void ii(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }
}
