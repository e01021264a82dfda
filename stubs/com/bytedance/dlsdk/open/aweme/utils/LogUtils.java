// Stand-in for the Douyin open SDK's LogUtils (vendor SDK, not served): the SDK's log, written to
// android.util.Log.
package com.bytedance.dlsdk.open.aweme.utils;

import android.util.Log;

public class LogUtils {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable throwable) {
        Log.e(tag, msg, throwable);
    }

    public static void e(String tag, Throwable throwable) {
        Log.e(tag, "", throwable);
    }

    /** Log lines of the SDK's inner steps. */
    public static void debugIn(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void infoIn(String tag, String msg) {
        Log.i(tag, msg);
    }
}
