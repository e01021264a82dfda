/*
 * Calls static methods on two component classes through one reflective helper: the launcher class
 * from PluginUtils.getLauncher and the utility class from PluginUtils.getMyUtils. Each call
 * becomes a no-op when its class is absent, and only getLauncherIntent uses the returned value.
 */
package com.nortator.games.sdk.core.plugins.launcher;

import android.app.Activity;
import android.content.Intent;

import com.nortator.games.sdk.core.plugins.PluginUtils;
import com.nortator.games.sdk.core.utils.PlatformLog;

import java.lang.reflect.Method;

/**
 * 启动器插件包装类：通过反射调用启动器组件（DLLauncher / MyUtils），组件不存在时忽略
 */
public class LauncherPlugin {

    /**
     * 启动页收到的启动 Intent，组件不存在时为 null
     */
    public Intent getLauncherIntent() {
        // The reflective result is cast to Intent; null also comes back when the lookup or the
        // call fails.
        return (Intent) invoke(PluginUtils.getLauncher(), "getLauncherIntent", new Class[0]);
    }

    /**
     * 设置隐私协议勾选状态
     */
    public void setPrivacyCheckBox(Activity activity, int flag) {
        invoke(PluginUtils.getLauncher(), "setPrivacyCheckBox", new Class[]{Activity.class, int.class}, activity, flag);
    }

    /**
     * 打开网页
     */
    public void startWebView(Activity activity, String url) {
        // Unlike the other methods here, this one targets the utility class rather than the
        // launcher class.
        invoke(PluginUtils.getMyUtils(), "startWebView", new Class[]{Activity.class, String.class}, activity, url);
    }

    /**
     * 用户协议
     */
    public void showPrivacyAgreement(Activity activity) {
        invoke(PluginUtils.getLauncher(), "showPrivacyAgreement", new Class[]{Activity.class}, activity);
    }

    /**
     * 隐私保护指引
     */
    public void showPrivacyGuide(Activity activity) {
        invoke(PluginUtils.getLauncher(), "showPrivacyGuide", new Class[]{Activity.class}, activity);
    }

    /**
     * 儿童隐私保护指引
     */
    public void showPrivacyGuideChildren(Activity activity) {
        invoke(PluginUtils.getLauncher(), "showPrivacyGuideChildren", new Class[]{Activity.class}, activity);
    }

    private static Object invoke(Class<?> target, String name, Class<?>[] types, Object... args) {
        if (target == null) return null;
        try {
            // getDeclaredMethod together with setAccessible reaches non-public static methods; the
            // parameter types, such as int.class for the flag, must match exactly.
            Method method = target.getDeclaredMethod(name, types);
            method.setAccessible(true);
            return method.invoke(null, args);
        } catch (Exception e) {
            PlatformLog.e("Launcher组件-" + name + "()->异常:" + e.toString());
            // Failures are logged and reported as null, the same value returned for an absent
            // component.
            return null;
        }
    }

    private LauncherPlugin() {
    }

    public static LauncherPlugin getInstance() {
        return SingleHolder.INSTANCE;
    }

    private static class SingleHolder {
        private static final LauncherPlugin INSTANCE = new LauncherPlugin();
    }
}
