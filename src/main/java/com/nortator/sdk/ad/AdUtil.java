package com.nortator.sdk.ad;

import com.bykv.vk.openvk.TTVfManager;
import com.bykv.vk.openvk.TTVfSdk;
import com.nortator.chinachess.ParameterConfig;

/**
 * Holds the ad SDK: started on first use with the configured ad app id (config key
 * dl_sdk_ad_appid), it hands out the SDK's manager to the ad classes.
 */
public class AdUtil {
    private static TTVfManager sManager;
    // whether a rewarded video is to play now: set by Lua when the player asks for one, cleared once it shows
    private static boolean sShouldPlayVideo = false;

    public static TTVfManager get() {
        // Later calls reuse the first manager, so an ad app id changed after the first get is not
        // picked up.
        if (sManager == null) {
            sManager = TTVfSdk.init(ParameterConfig.getAdAppId());
        }
        return sManager;
    }

    public static boolean getShouldPlayVideo() {
        return sShouldPlayVideo;
    }

    public static void setShouldPlayVideo(boolean shouldPlayVideo) {
        sShouldPlayVideo = shouldPlayVideo;
    }
}
