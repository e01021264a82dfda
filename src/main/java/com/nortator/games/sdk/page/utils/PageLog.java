/*
 * Thin wrapper over PlatformLog: the one-argument methods log under the fixed TAG, and the
 * two-argument overloads pass the caller's tag through unchanged.
 */
package com.nortator.games.sdk.page.utils;

import com.nortator.games.sdk.core.utils.PlatformLog;

public class PageLog {
    public static final String TAG = "DL_SDK_PAGE";

    public static void d(String text) {
        PlatformLog.d(TAG, text);
    }

    public static void e(String text) {
        PlatformLog.e(TAG, text);
    }

    public static void i(String text) {
        PlatformLog.i(TAG, text);
    }

    /**
     * These overloads ignore TAG, so their output does not appear under the page tag.
     */
    public static void d(String tag, String text) {
        PlatformLog.d(tag, text);
    }

    public static void e(String tag, String text) {
        PlatformLog.e(tag, text);
    }

    public static void i(String tag, String text) {
        PlatformLog.i(tag, text);
    }
}
