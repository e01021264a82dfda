/*
 * Static logging helpers for the OAID module. The d, e and i methods forward to PlatformLog, while
 * dd, ee and ii write straight to android.util.Log. Each one comes in two forms, one with the
 * default tag and one with a tag the caller gives.
 */
package com.nortator.games.sdk.oaid;

import android.util.Log;

import com.nortator.games.sdk.core.utils.PlatformLog;

public class DLOaidLog {

    /**
     * Tag used by every one-argument overload.
     */
    public static final String TAG = "DL_SDK_OAID";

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
     * Skips PlatformLog and writes to the system log under the default tag.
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
