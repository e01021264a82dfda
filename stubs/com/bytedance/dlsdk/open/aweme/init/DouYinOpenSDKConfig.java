// Stand-in for the Douyin open SDK's DouYinOpenSDKConfig (vendor SDK, not served): the SDK's
// settings and the host's services, given to DouYinOpenApiFactory.initConfig.
package com.bytedance.dlsdk.open.aweme.init;

import android.content.Context;

import com.bytedance.dlsdk.open.aweme.core.OpenHostInfoService;
import com.bytedance.dlsdk.open.aweme.core.OpenImageService;
import com.bytedance.dlsdk.open.aweme.core.OpenNetworkService;

public class DouYinOpenSDKConfig {

    private final Builder builder;

    private DouYinOpenSDKConfig(Builder builder) {
        this.builder = builder;
    }

    public Context getContext() {
        return builder.context;
    }

    public String getClientKey() {
        return builder.clientKey;
    }

    public OpenNetworkService getNetworkService() {
        return builder.networkService;
    }

    public OpenImageService getImageService() {
        return builder.imageService;
    }

    public OpenHostInfoService getHostInfoService() {
        return builder.hostInfoService;
    }

    public static class Builder {
        private Context context;
        private String clientKey;
        private OpenNetworkService networkService;
        private OpenImageService imageService;
        private OpenHostInfoService hostInfoService;
        private boolean autoStartTracker;

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public Builder clientKey(String clientKey) {
            this.clientKey = clientKey;
            return this;
        }

        public Builder networkService(OpenNetworkService networkService) {
            this.networkService = networkService;
            return this;
        }

        public Builder imageService(OpenImageService imageService) {
            this.imageService = imageService;
            return this;
        }

        public Builder hostInfoService(OpenHostInfoService hostInfoService) {
            this.hostInfoService = hostInfoService;
            return this;
        }

        /** The SDK's event tracker is left out of this build, so this is kept and not acted on. */
        public Builder autoStartTracker(boolean autoStartTracker) {
            this.autoStartTracker = autoStartTracker;
            return this;
        }

        public DouYinOpenSDKConfig build() {
            return new DouYinOpenSDKConfig(this);
        }
    }
}
