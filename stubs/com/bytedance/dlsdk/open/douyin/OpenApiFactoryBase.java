// Stand-in for the Douyin open SDK's OpenApiFactoryBase (vendor SDK, not served), the base of the
// present DouYinOpenApiFactory: keeps the SDK settings, registers the host's services and makes
// the API objects.
package com.bytedance.dlsdk.open.douyin;

import android.app.Activity;

import com.bytedance.dlsdk.open.aweme.core.OpenHostInfoService;
import com.bytedance.dlsdk.open.aweme.core.OpenImageService;
import com.bytedance.dlsdk.open.aweme.core.OpenNetworkService;
import com.bytedance.dlsdk.open.aweme.core.OpenServiceManager;
import com.bytedance.dlsdk.open.aweme.init.DouYinOpenSDKConfig;
import com.bytedance.dlsdk.open.douyin.api.DouYinOpenApi;

public class OpenApiFactoryBase {

    private static DouYinOpenSDKConfig sConfig;

    public static void initConfig(DouYinOpenSDKConfig config) {
        sConfig = config;
        OpenServiceManager.getInst().registerService(OpenNetworkService.class, config.getNetworkService());
        OpenServiceManager.getInst().registerService(OpenImageService.class, config.getImageService());
        OpenServiceManager.getInst().registerService(OpenHostInfoService.class, config.getHostInfoService());
    }

    public static DouYinOpenApi create(Activity activity) {
        return new DouYinOpenApi(activity, sConfig == null ? null : sConfig.getClientKey());
    }
}
