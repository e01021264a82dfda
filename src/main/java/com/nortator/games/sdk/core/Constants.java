/*
 * Shared SDK core constants: integer plugin and device-id type codes, default device-id strings, a
 * screen design size chosen by Android API level, and, in Params, string keys for error details.
 */
package com.nortator.games.sdk.core;

import android.os.Build;

public class Constants {

    public final static String WEBVIEW_UEL = "CORE_WEBVIEW_UEL";
    public final static int LOGIN_PLUGIN = 1;
    public static final int SHARE_PLUGIN = 2;
    public static final int SYNC_DATA = 3;
    public final static String DEFAULT_DEVICE_ID = "__UNKNOWN__";
    public final static String DEFAULT_XIAOMI_DEVICE_ID = "0000000000000000";
    public static final int DEVICE_ID_TYPE_CACHE = 0;
    public static final int DEVICE_ID_TYPE_ORIGINAL = 1;

    /**
     * On API level 26 (Android O) the design size is 640 by 360, otherwise 752 by 423. Both are
     * close to 16:9, since 640/360 ≈ 1.778 and 752/423 ≈ 1.778.
     */
    public static final int DESIGN_WIDTH = Build.VERSION.SDK_INT == Build.VERSION_CODES.O ? 640 : 752;
    public static final int DESIGN_HEIGHT = Build.VERSION.SDK_INT == Build.VERSION_CODES.O ? 360 : 423;

    public static class Params {

        //错误信息
        public static final String ERROR_USER_ID = "EXTRA_INFO_USERID";
        public static final String ERROR_VIOLATION = "EXTRA_INFO_VIOLATION";
        public static final String ERROR_DESCRIPTION = "EXTRA_INFO_DESCRIPTION";
        public static final String ERROR_URL = "EXTRA_INFO_CONTACTURL";

        public static final String ERROR_SERVICE_STOP_TIME = "ERROR_SERVICE_STOP_TIME";

    }
}
