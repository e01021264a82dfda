/*
 * Static helpers that pass each message to PlatformLog at debug, warn, error or info level under
 * one fixed tag, so callers supply only the text.
 */
package com.nortator.games.sdk.data.utils;

import com.nortator.games.sdk.core.utils.PlatformLog;

public class DLDataLog {

    /**
     * The tag shared by all four level methods.
     */
    private static final String TAG = "DL_SDK_DATA";

    public static void d(String msg) {
        PlatformLog.d(TAG, msg);
    }

    public static void w(String msg) {
        PlatformLog.w(TAG, msg);
    }

    public static void e(String msg) {
        PlatformLog.e(TAG, msg);
    }

    public static void i(String msg) {
        PlatformLog.i(TAG, msg);
    }


}
