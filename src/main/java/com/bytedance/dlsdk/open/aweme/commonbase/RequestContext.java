/*
 * Holds the client key, SDK name, SDK version and local entry given at construction, and copies
 * the first three into an OpenExtraData as mob string params.
 */
package com.bytedance.dlsdk.open.aweme.commonbase;

import com.bytedance.dlsdk.open.aweme.commonbase.extradata.OpenExtraData;

public class RequestContext {
    private String clientKey;
    private String sdkName;
    private String sdkVersion;
    private String localEntry;
    /**
     * Unlike the other fields, the two remote fields are public and not set by the constructor, so
     * they stay null until assigned directly.
     */
    public String remoteRequestEntry;
    public String remotePackageName;

    private OpenExtraData openExtraData = new OpenExtraData();

    public RequestContext(String clientKey, String sdkName, String sdkVersion, String localEntry) {
        this.clientKey = clientKey;
        this.sdkName = sdkName;
        this.sdkVersion = sdkVersion;
        this.localEntry = localEntry;

        openExtraData.putMobStringParam("client_key", clientKey);
        openExtraData.putMobStringParam("sdk_name", sdkName);
        openExtraData.putMobStringParam("sdk_version", sdkVersion);
    }

    public String getClientKey() {
        return clientKey;
    }

    public String getSdkName() {
        return sdkName;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getLocalEntry() {
        return localEntry;
    }

    /**
     * Returns the same instance each time, so changes one caller makes are seen by later callers.
     */
    public OpenExtraData getOpenExtraData() {
        return openExtraData;
    }
}
