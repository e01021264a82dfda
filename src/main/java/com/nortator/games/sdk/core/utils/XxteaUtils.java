/*
 * Reads the bundled app config asset as UTF-8 text and returns its content unchanged.
 */
package com.nortator.games.sdk.core.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

/**
 * 读取随包发布的应用配置。本项目的配置以明文 JSON 资产 dl_sdk_app_config.json 发布，原样读出。
 */
public class XxteaUtils {

    public static final String APP_CONFIG_ASSET = "dl_sdk_app_config.json";

    public static String decryptAppConfig(Context context) throws IOException {
        // A missing asset makes open throw, and that IOException reaches the caller.
        try (InputStream is = context.getAssets().open(APP_CONFIG_ASSET)) {
            return PlatformUtils.inputStreamToString(is);
        }
    }
}
