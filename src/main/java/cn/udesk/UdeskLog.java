/*
 * Forwards debug, error and info messages to the platform logger, always under the same fixed tag.
 */
package cn.udesk;

import com.nortator.games.sdk.core.utils.PlatformLog;

public class UdeskLog {
    private static final String TAG = "DL_SDK_UDESK";

    public static void d (String msg) {
        PlatformLog.d(TAG, msg);
    }

    public static void e (String msg) {
        PlatformLog.e(TAG, msg);
    }

    public static void i (String msg) {
        PlatformLog.i(TAG, msg);
    }
}
