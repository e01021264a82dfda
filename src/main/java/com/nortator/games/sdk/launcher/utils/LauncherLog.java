/*
 * Sends error, info and debug messages to PlatformLog, always under the one fixed launcher tag.
 */
package com.nortator.games.sdk.launcher.utils;

import com.nortator.games.sdk.core.utils.PlatformLog;

public class LauncherLog {

    public static final String TAG = "DL_SDK_LAUNCHER" ;

    public static void e(String msg){
        PlatformLog.e(TAG,msg);
    }

    public static void i(String msg){
        PlatformLog.i(TAG,msg);
    }

    public static void d(String msg){
        PlatformLog.d(TAG,msg);
    }
}
