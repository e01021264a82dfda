/*
 * Lazily caches one auth UI config for the process, asking the host auth service first and falling
 * back to a builder default.
 */
package com.bytedance.dlsdk.open.aweme.commonbase.ui;

import com.bytedance.dlsdk.open.aweme.core.OpenServiceManager;
import com.bytedance.dlsdk.open.aweme.core.service.OpenHostMobileAuthService;

public class OpenCustomUiConfigUtils {

    private static OpenCustomAuthUiConfig customAuthUiConfig = null;

    //获取自定义ui配置
    public static OpenCustomAuthUiConfig getAuthUiConfig() {
        if (customAuthUiConfig != null) {
            return customAuthUiConfig;
        }
        OpenHostMobileAuthService openHostMobileAuthService = OpenServiceManager.getInst().getService(OpenHostMobileAuthService.class);
        if (openHostMobileAuthService != null) {
            // Checked again under the class lock so only one thread fills the cache; if no service
            // is registered, the cache stays empty and null is returned, letting a later call
            // retry.
            synchronized (OpenCustomUiConfigUtils.class) {
                if (customAuthUiConfig == null) {
                    customAuthUiConfig = openHostMobileAuthService.getHostCustomUiConfig();
                }
                if (customAuthUiConfig == null) {
                    customAuthUiConfig = new OpenCustomAuthUiConfig.Builder().build();
                }
            }

        }
        return customAuthUiConfig;
    }


}
