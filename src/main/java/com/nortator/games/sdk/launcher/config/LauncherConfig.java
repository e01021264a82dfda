/*
 * Static launcher settings that init loads from PlatformSdk configuration. Before init runs, the
 * fields keep their initial values: an empty activity name, version info shown, and no custom
 * video.
 */
package com.nortator.games.sdk.launcher.config;

import android.content.Context;

import com.nortator.games.sdk.core.core.PlatformSdk;

public class LauncherConfig {

    public static final String GAME_ACTIVITY = "dl_sdk_app_activity_name";
    private static final String VERSION_INFO_IS_SHOW = "dl_sdk_version_info_is_show";
 
    /**
     * init never assigns this field, so it stays true unless other code changes it.
     */
    public static boolean loadVideo = true;

    public static boolean isCustomVideo = false;
    private static final String IS_CUSTOM_VIDEO = "dl_sdk_custom_video";

    public static boolean versionInfoIsShow = true;

    public static String gameActivityName = "";

    /**
     * The values from configuration replace the initial defaults; loadVideo is left as it is.
     */
    public static void init(Context context) {
        gameActivityName = PlatformSdk.config().getConfigStringValue(GAME_ACTIVITY);
        versionInfoIsShow = PlatformSdk.config().getConfigBoolValue(VERSION_INFO_IS_SHOW);

        isCustomVideo = PlatformSdk.config().getConfigBoolValue(IS_CUSTOM_VIDEO);
    }
}
