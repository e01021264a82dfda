// Stand-in for the Douyin open SDK's OpenHostInfoService (vendor SDK, not served): what the host
// app tells the SDK about itself.
package com.bytedance.dlsdk.open.aweme.core;

import android.util.SparseArray;

public interface OpenHostInfoService extends IOpenService {
    String getDeviceId();

    String getChannel();

    String getUpdateVersionCode();

    String getVersionCode();

    String getVersionName();

    String getInstallId();

    String getAppId();

    String getAppName();

    SparseArray<String> extraInfo();
}
