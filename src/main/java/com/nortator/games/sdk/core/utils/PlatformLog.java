/*
 * Sends each message to Android logcat and also to the DLLoganLog store, choosing the store level
 * from the method's letter. Single-letter methods (d, i, w, e) print to logcat only while
 * PlatformSdk.config().isDebug() is true. Double-letter methods (dd, ii, ee) print whatever the
 * flag says. The DLLoganLog write happens on every call in both families.
 */
package com.nortator.games.sdk.core.utils;

import android.util.Log;

import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.logan.DLLoganLog;
import com.nortator.games.sdk.core.logan.DLLoganType;

public class PlatformLog {

    /**
     * Logcat tag for the overloads that take no tag; the tagged overloads use the caller's tag
     * instead.
     */
    public static final String TAG = "DL_SDK_PLATFORM";

    public static void d(String msg) {
        // The config is read on every call, so switching the debug flag at run time takes effect
        // on the next message.
        if (PlatformSdk.config().isDebug()) {
            Log.d(TAG, msg);
        }
        // Runs outside the debug check, so DEBUG messages reach the DLLoganLog store even when
        // logcat stays silent.
        DLLoganLog.w(msg, DLLoganType.DEBUG);
    }


    public static void e(String msg) {
        if (PlatformSdk.config().isDebug()) {
            Log.e(TAG, msg);
        }
        DLLoganLog.w(msg, DLLoganType.ERROR);
    }

    public static void i(String msg) {
        if (PlatformSdk.config().isDebug()) {
            Log.i(TAG, msg);
        }
        DLLoganLog.w(msg, DLLoganType.INFO);
    }

    public static void e(Exception e) {
        // The stack trace is printed only in debug mode; the store below receives just toString(),
        // which is the class name and message with no trace.
        if (PlatformSdk.config().isDebug()) {
            Log.e(TAG, e.toString());
            e.printStackTrace();
        }
        DLLoganLog.w(e.toString(), DLLoganType.ERROR);
    }

    public static void e(Throwable e) {
        if (PlatformSdk.config().isDebug()) {
            Log.e(TAG, e.toString());
            e.printStackTrace();
        }
        DLLoganLog.w(e.toString(), DLLoganType.ERROR);
    }

    public static void d(String tag, String msg) {
        if (PlatformSdk.config().isDebug()) {
            Log.d(tag, msg);
        }
        // The tag is joined with one space, e.g. d("Net", "ok") stores "Net ok" at DEBUG level.
        DLLoganLog.w(tag + " " + msg, DLLoganType.DEBUG);
    }

    public static void w(String tag, String msg) {
        if (PlatformSdk.config().isDebug()) {
            Log.w(tag, msg);
        }
        DLLoganLog.w(tag + " " + msg, DLLoganType.DEBUG);
    }

    public static void e(String tag, String msg) {
        if (PlatformSdk.config().isDebug()) {
            Log.e(tag, msg);
        }
        DLLoganLog.w(tag + " " + msg, DLLoganType.ERROR);
    }

    public static void i(String tag, String msg) {
        if (PlatformSdk.config().isDebug()) {
            Log.i(tag, msg);
        }
        DLLoganLog.w(tag + " " + msg, DLLoganType.INFO);
    }


    /**
     * Ignores the debug flag, for output that must appear in logcat in release builds too.
     */
    public static void dd(String msg) {
        Log.d(TAG, msg);
        DLLoganLog.w(msg, DLLoganType.DEBUG);
    }


    public static void ee(String msg) {
        Log.e(TAG, msg);
        DLLoganLog.w(msg, DLLoganType.ERROR);
    }

    public static void ii(String msg) {
        Log.i(TAG, msg);
        DLLoganLog.w(msg, DLLoganType.INFO);
    }

    public static void ee(Exception e) {
        // Unlike e(Exception), this prints the stack trace but writes no Log.e line; logcat sees
        // only the trace output.
        e.printStackTrace();
        DLLoganLog.w(e.toString(), DLLoganType.ERROR);
    }

    public static void ee(Throwable e) {
        e.printStackTrace();
        DLLoganLog.w(e.toString(), DLLoganType.ERROR);
    }

    public static void dd(String tag, String msg) {
        Log.d(tag, msg);
        DLLoganLog.w(tag + " " + msg, DLLoganType.DEBUG);
    }

    public static void ee(String tag, String msg) {
        Log.e(tag, msg);
        DLLoganLog.w(tag + " " + msg, DLLoganType.ERROR);
    }

    public static void ii(String tag, String msg) {
        Log.i(tag, msg);
        DLLoganLog.w(tag + " " + msg, DLLoganType.INFO);
    }


}
