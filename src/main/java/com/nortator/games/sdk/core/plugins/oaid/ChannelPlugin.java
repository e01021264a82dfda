/*
 * Loads optional component classes by fully qualified name through Class.forName, so other plugins
 * can depend on channel and identifier modules that may not be packaged. Each getter works on its
 * own. It returns the loaded Class, or logs an error and returns null when loading throws an
 * Exception. Callers read null as "component absent". A successful load also runs that class's
 * static initializer.
 */
package com.nortator.games.sdk.core.plugins.oaid;

import com.nortator.games.sdk.core.utils.PlatformLog;

/**
 * 渠道 - 反射类名配置类
 */

public class ChannelPlugin {

    /**
     * 荣耀
     *
     * @return 结果
     */
    public static Class<?> getHonor() {
        try {
            // A ClassNotFoundException lands in the catch below. An Error, such as a failed static
            // initializer, is not an Exception, so it propagates to the caller instead of
            // producing null.
            return Class.forName("com.nortator.games.sdk.channel.DLHonorSdk"); // 反射类名
        } catch (Exception e) {
            PlatformLog.e("Honor 组件不存在");
            return null;
        }
    }

    /**
     * 华为
     *
     * @return 结果
     */
    public static Class<?> getHuawei() {
        try {
            return Class.forName("com.nortator.games.sdk.channel.DLHwSdk"); // 反射类名
        } catch (Exception e) {
            PlatformLog.e("华为 组件不存在");
            return null;
        }
    }


    /**
     * 获取oaid的方法
     *
     * @return Class
     */
    public static Class<?> getDLOaid() {
        try {
            // This class is loaded from the oaid package rather than the channel package.
            // DLOaidPlugin caches the result in a static field.
            return Class.forName("com.nortator.games.sdk.oaid.DLOaidManager"); // 反射类名
        } catch (Exception e) {
            PlatformLog.e("nortator oaid 组件不存在");
            return null;
        }
    }


    /**
     * Vivo
     *
     * @return 结果
     */
    public static Class<?> getVivo() {
        try {
            return Class.forName("com.nortator.games.sdk.channel.DLVivoSdk"); // 反射类名
        } catch (Exception e) {
            PlatformLog.e("Vivo 组件不存在");
            return null;
        }
    }

    /**
     * Oppo
     *
     * @return 结果
     */
    public static Class<?> getOppo() {
        try {
            return Class.forName("com.nortator.games.sdk.channel.DLOppoSdk"); // 反射类名
        } catch (Exception e) {
            PlatformLog.e("Oppo 组件不存在");
            return null;
        }
    }

    /**
     * 小米
     *
     * @return 结果
     */
    public static Class<?> getXiaoMi() {
        try {
            return Class.forName("com.nortator.games.sdk.channel.DLXiaoMiSdk"); // 反射类名
        } catch (Exception e) {
            PlatformLog.e("小米 组件不存在");
            return null;
        }
    }

    /**
     * 应用宝
     *
     * @return 结果
     */
    public static Class<?> getYingYongBao() {
        try {
            return Class.forName("com.nortator.games.sdk.channel.DLYYBSdk"); // 反射类名
        } catch (Exception e) {
            PlatformLog.e("应用宝 组件不存在");
            return null;
        }
    }

    /**
     * Loads the generic channel implementation instead of a vendor-specific class. It has the same
     * contract: null plus a log line on failure.
     */
    public static Class<?> getChannel() {
        try {
            return Class.forName("com.nortator.games.sdk.channel.ChannelImpl"); // 反射类名
        } catch (Exception e) {
            PlatformLog.e("渠道 组件不存在");
            return null;
        }
    }

}
