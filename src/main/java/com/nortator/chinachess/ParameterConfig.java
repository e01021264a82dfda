/*
 * Static accessors that read string values under fixed keys from DLCore's configuration on every
 * call. Only the TD app id is cached, in the public sTdAppId field, which must not be read before
 * DLCore is set up.
 */
package com.nortator.chinachess;

import com.nortator.games.sdk.core.DLCore;

public class ParameterConfig {

    public static String sTdAppId = "";

    public static String getChannelId() {
        return DLCore.config().getConfigStringValue("channel");
    }

    public static String getChannelGroup() {
        return DLCore.config().getConfigStringValue("channel_group");
    }

    public static String getWechatAppId() {
        return DLCore.config().getConfigStringValue("dl_sdk_wechat_appid");
    }

    public static String getUMengAppKey() {
        return DLCore.config().getConfigStringValue("dl_sdk_umeng_appkey");
    }

    public static String getGameServerHost() {
        return DLCore.config().getConfigStringValue("dl_game_server_host");
    }

    public static String getAdAppId() {
        return DLCore.config().getConfigStringValue("dl_sdk_ad_appid");
    }

    public static String getAppVersion(){
        return DLCore.config().getConfigStringValue("app_version");
    }

    public static String getSdkGameId(){
        return DLCore.config().getConfigStringValue("dl_sdk_gameid");
    }

    public static String getShuShuAppId(){
        // The config is read only while the field is empty, so an empty result is retried on the
        // next call. A non-empty value, or one assigned to the public field elsewhere, is kept for
        // the process lifetime.
        if (sTdAppId.isEmpty()) {
            sTdAppId = DLCore.config().getConfigStringValue("dl_sdk_td_appid");
        }
        return sTdAppId;
    }

    public static final String CHANNEL_PAKAGENAME = "";
}
