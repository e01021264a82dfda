/*
 * Static logging helpers under the share module tag DL_SDK_SHARE. The d, e and i methods forward
 * to PlatformLog, while the doubled-letter dd, ee and ii methods write straight to
 * android.util.Log and skip PlatformLog entirely. The overloads that take a tag use it in place of
 * the default one.
 */
package com.nortator.games.sdk.share.core.utils;

import android.util.Log;

import com.nortator.games.sdk.core.utils.PlatformLog;

public class ShareLog {

    public static final String TAG = "DL_SDK_SHARE";

    public static void d(String content) {
        PlatformLog.d(TAG, content);
    }

    public static void e(String error) {
        PlatformLog.e(TAG, error);
    }

    public static void i(String info) {
        PlatformLog.i(TAG, info);
    }

    public static void d(String tag, String content) {
        PlatformLog.d(tag, content);
    }

    public static void e(String tag, String error) {
        PlatformLog.e(tag, error);
    }

    public static void i(String tag, String info) {
        PlatformLog.i(tag, info);
    }

    /**
     * Unlike d, this goes to Log.d directly, so it does not depend on anything PlatformLog does.
     */
    public static void dd(String content) {
        Log.d(TAG, content);
    }

    public static void ee(String error) {
        Log.e(TAG, error);
    }

    public static void ii(String info) {
        Log.i(TAG, info);
    }

    public static void dd(String tag, String content) {
        Log.d(tag, content);
    }

    public static void ee(String tag, String error) {
        Log.e(tag, error);
    }

    public static void ii(String tag, String info) {
        Log.i(tag, info);
    }

}
