/*
 * Process-wide login settings plus checks on which login plugins are installed. The two static
 * fields are plain mutable globals, written for example by LoginLifecycleImpl, and each exists
 * method only tests a plugin lookup for null.
 */
package com.nortator.games.sdk.account.config;

import com.nortator.games.sdk.account.code.LoginType;
import com.nortator.games.sdk.account.plugins.AccountPluginsUtils;
import com.nortator.games.sdk.account.plugins.ChannelSdk;
import com.nortator.games.sdk.core.plugins.PluginUtils;

public class AccConfig {
    public static boolean channelAutoLogin = false;
    /**
     * Starts as AUTO; a launch intent that triggers a channel login sets it to CUSTOMIZED.
     */
    public static int nowLoginType = LoginType.AUTO;

    /**
     * 存在直播无游客、普通、微信登录 渠道登录
     */
    public static boolean isOnlyWebcastExists(){
        // True only when webcast is the sole option, e.g. a webcast plugin is present while guest,
        // common, WeChat and channel lookups all return null.
        return !guestExists() && !commonExists() && !wechatExists() && !channelExists() && webcastExists();
    }

    public static boolean guestExists() {
        return AccountPluginsUtils.getGuest() != null;
    }
    public static boolean commonExists() {
        return AccountPluginsUtils.getCommon() != null;
    }
    public static boolean wechatExists() {
        return PluginUtils.getWeChatLogin() != null;
    }
    public static boolean channelExists() {
        return ChannelSdk.getInstance().getChannel() != null;
    }
    public static boolean webcastExists() {
        return AccountPluginsUtils.getWebcast() != null;
    }
}
