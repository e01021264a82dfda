/*
 * Forwards debug, error and info messages to android.util.Log under one fixed tag.
 */
package com.nortator.games.sdk.commonutils;

import android.util.Log;

/**
 * 打印日志
 */

public class CommonUtilsLog {

    public static void d(String log) {
        Log.d(TAG, log);
    }

    public static void e(String log) {
        Log.e(TAG, log);
    }

    public static void i(String log) {
        Log.i(TAG, log);
    }
    private final static String TAG = "DL_SDK_COMMON_UTILS";

}
