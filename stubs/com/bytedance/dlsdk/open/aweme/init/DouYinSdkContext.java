// Stand-in for the Douyin open SDK's DouYinSdkContext (vendor SDK, not served): which Douyin server
// the SDK talks to. This build knows only the production one (no BOE or PPE test environment).
package com.bytedance.dlsdk.open.aweme.init;

public class DouYinSdkContext {

    private static final DouYinSdkContext INSTANCE = new DouYinSdkContext();

    public static DouYinSdkContext inst() {
        return INSTANCE;
    }

    public boolean isBoe() {
        return false;
    }

    public String getBoeProd() {
        return null;
    }

    public boolean isPpe() {
        return false;
    }

    public String getPpeProd() {
        return null;
    }
}
