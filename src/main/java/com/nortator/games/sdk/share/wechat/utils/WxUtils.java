package com.nortator.games.sdk.share.wechat.utils;

import android.os.Build;

import com.nortator.games.sdk.wechat.openapi.IWXAPI;

/**
 * WeChat share helpers: whether the installed WeChat reads FileProvider URIs, and whether the
 * system needs them.
 */
public class WxUtils {

    /**
     * First WeChat SDK API level that reads shared files through a FileProvider URI.
     */
    private static final int FILE_PROVIDER_SUPPORT_API = 0x27000D00;

    public static boolean checkVersionValid(IWXAPI api) {
        // A null api counts as not reading FileProvider URIs.
        return api != null && api.getWXAppSupportAPI() >= FILE_PROVIDER_SUPPORT_API;
    }

    public static boolean isAndroidN() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }
}
