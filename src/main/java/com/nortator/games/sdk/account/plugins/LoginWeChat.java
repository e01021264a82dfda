/*
 * Static forwarders from the account SDK to a WeChat login plugin class, reached through
 * reflection. init and login call the plugin's init and login. syncData reuses that same login
 * method with a null handler. Before each of the two login calls, the shared
 * ConfigImpl.loginPlatform is set to a different value. loginSuccessManager instead loads a WeChat
 * network class by name. Failures are logged and swallowed.
 */
package com.nortator.games.sdk.account.plugins;

import android.app.Activity;
import android.os.Bundle;

import com.nortator.games.sdk.account.interfaces.FragmentHandleAble;
import com.nortator.games.sdk.account.utils.AccLog;
import com.nortator.games.sdk.core.config.ConfigImpl;
import com.nortator.games.sdk.core.plugins.PluginUtils;

import java.lang.reflect.Method;

/**
 * @function 微信登录模块代理类
 */
public class LoginWeChat {

    private static final Class<?> login = PluginUtils.getWeChatLogin();

    /**
     * 初始化
     */
    public static void init(Activity activity) {
        if (login == null || activity == null) return;
        try {
            Method method = login.getDeclaredMethod("init", Activity.class);
            method.setAccessible(true);
            method.invoke("init", activity);
        } catch (Exception e) {
            AccLog.e("微信组件-init()->异常:" + e.toString());
        }
    }

    /**
     * 微信登录
     */
    public static void login(Activity activity, FragmentHandleAble fragmentHandleAble) {
        if (login == null || activity == null) return;
        try {
            // 登录平台标记: 微信登录
            ConfigImpl.loginPlatform = 1;
            Method method = login.getDeclaredMethod("login", Activity.class, FragmentHandleAble.class);
            method.setAccessible(true);
            method.invoke("login", activity, fragmentHandleAble);
        } catch (Exception e) {
            AccLog.e("微信组件-login()->异常:" + e.toString());
        }
    }

    /**
     * 同步数据
     */
    public static void syncData(Activity activity) {
        if (login == null || activity == null) return;
        try {
            // 登录平台标记: 微信同步数据
            ConfigImpl.loginPlatform = 3;
            Method method = login.getDeclaredMethod("login", Activity.class, FragmentHandleAble.class);
            method.setAccessible(true);
            // The null fills the FragmentHandleAble parameter; the platform flag set above is the
            // only other difference from login.
            method.invoke("login", activity, null);
        } catch (Exception e) {
            AccLog.e("微信组件-syncData()->异常:" + e.toString());
        }
    }

    /**
     * 微信登录成功处理
     */
    public static void loginSuccessManager(Activity activity, Bundle bundle) {
        // Only the activity is checked: this path does not use the cached plugin class, so it runs
        // even when that field is null.
        if (activity == null) return;
        try {
            Class<?> login = Class.forName("com.nortator.games.sdk.wechatlogin.network.WeChatNetwork");
            Method method = login.getDeclaredMethod("loginSuccessManager", Activity.class, Bundle.class);
            method.setAccessible(true);
            method.invoke("loginSuccessManager", activity, bundle);
        } catch (Exception e) {
            AccLog.e("微信组件-loginSuccessManager()->异常:" + e.toString());
        }
    }
}
