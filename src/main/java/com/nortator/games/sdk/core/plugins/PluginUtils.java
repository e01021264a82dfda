/*
 * Looks up optional SDK components by fully qualified class name at runtime, so callers can tell
 * whether a launcher, utility, WeChat login or share, or data module is packaged. Each getter
 * returns the Class when loading succeeds, and logs and returns null when it throws, so callers
 * must null-check before reflecting on members. Class.forName also initializes the class, so a
 * plugin's static initializer runs on its first lookup.
 */
package com.nortator.games.sdk.core.plugins;

import com.nortator.games.sdk.core.utils.PlatformLog;

public class PluginUtils {

    /**
     * The newer DLLauncher is tried first, so when both are packaged the older LauncherUtils is
     * never loaded.
     */
    public static Class<?> getLauncher() {

        try {
            return Class.forName("com.nortator.games.sdk.launcher.DLLauncher");
        } catch (Exception ex) {
            PlatformLog.e("反射Launcher新包名发生异常" + ex.toString());
            try {
                return Class.forName("com.nortator.launcher.LauncherUtils");
            } catch (Exception exe) {
                PlatformLog.e("反射Launcher旧包名发生异常" + exe.toString());
                return null;
            }
        }
    }

    public static Class<?> getMyUtils() {
        try {
            return Class.forName("com.nortator.games.sdk.launcher.utils.MyUtils");
        } catch (Exception ex) {
            PlatformLog.e("反射MyUtils包名发生异常" + ex.toString());
            return null;
        }
    }

    public static Class<?> getLauncherSharedUtils() {
        try {
            return Class.forName("com.nortator.games.sdk.launcher.utils.LauncherSharedUtils");
        } catch (Exception ex) {
            // The failure for the newer package is not logged; an error is written only when the
            // older name also fails.
            try {
                return Class.forName("com.nortator.launcher.utils.LauncherSharedUtils");
            } catch (Exception exe) {
                PlatformLog.e("反射LauncherSharedUtils旧包名发生异常: " + exe.toString());
                return null;
            }
        }
    }

    public static Class<?> getWeChatLogin() {
        try {
            return Class.forName("com.nortator.games.sdk.wechatlogin.WeChatPlugin");
        } catch (Exception e) {
            PlatformLog.e("WX 组件不存在");
            return null;
        }
    }

    public static Class<?> getWeChatShare() {
        try {
            return Class.forName("com.nortator.games.sdk.share.wechat.platform.WeChat");
        } catch (Exception e) {
            PlatformLog.e("WX分享组件不存在");
            return null;
        }
    }

    public static Class<?> getDLData() {
        try {
            return Class.forName("com.nortator.games.sdk.data.DLData");
        } catch (Exception e) {
            PlatformLog.e("日志组件不存在");
            return null;
        }
    }
}
