// Stand-in for the Douyin open SDK's OpenSettingsManager (vendor SDK, not served): settings that
// the SDK fetches from Douyin's server. That server can't be had, so every setting is its default.
package com.bytedance.dlsdk.open.aweme.commonbase.settings;

public class OpenSettingsManager {

    private static final OpenSettingsManager INSTANCE = new OpenSettingsManager();

    public static OpenSettingsManager inst() {
        return INSTANCE;
    }

    public <T> T getValueDefault(String key, Class<T> clazz, T defaultValue) {
        return defaultValue;
    }
}
