// Stand-in for the Douyin open SDK's StartAppSettings (vendor SDK, not served): server settings of
// how Douyin is started for a sign-in. That server can't be had, so they keep their defaults (off).
package com.bytedance.dlsdk.open.tt;

public class StartAppSettings {

    private static final StartAppSettings INSTANCE = new StartAppSettings();

    /** 1: start Douyin from a result fragment. */
    public int startWithFragmentMode;
    /** 1: remove that fragment once no result is pending. */
    public int removeFragmentMode;

    public static StartAppSettings getInstance() {
        return INSTANCE;
    }
}
