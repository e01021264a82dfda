/*
 * Forwards WeChat authorization outcomes to static methods of the login component class returned
 * by PluginUtils.getWeChatLogin, looking each method up by name on every call.
 */
package com.nortator.games.sdk.core.plugins.account;

import com.nortator.games.sdk.core.plugins.PluginUtils;
import com.nortator.games.sdk.core.utils.PlatformLog;

import java.lang.reflect.Method;

/**
 * 微信登录插件包装类：把微信授权结果转给微信登录组件（不存在时忽略）
 */
public class WeChatLogin {

    /**
     * 微信登录成功
     *
     * @param code 微信授权码
     */
    public void loginSuccess(String code) {
        invoke("loginSuccess", new Class[]{String.class}, code);
    }

    /**
     * 微信登录取消
     */
    public void loginCancel() {
        invoke("loginCancel", new Class[0]);
    }

    /**
     * 微信登录失败
     */
    public void loginFailed() {
        invoke("loginFailed", new Class[0]);
    }

    private void invoke(String name, Class<?>[] types, Object... args) {
        Class<?> weChatLogin = PluginUtils.getWeChatLogin(); // 微信登录反射类
        // When the component class is absent, the call is silently dropped.
        if (weChatLogin == null) return;
        try {
            // getDeclaredMethod also finds non-public methods, which setAccessible then allows
            // calling; the null receiver requires the method to be static.
            Method method = weChatLogin.getDeclaredMethod(name, types);
            method.setAccessible(true);
            method.invoke(null, args);
        } catch (Exception e) {
            // Lookup and invocation errors, including exceptions thrown inside the component, are
            // logged with the method name and not rethrown.
            PlatformLog.e("WX登录组件-" + name + "()->异常:" + e.toString());
        }
    }

    private WeChatLogin() {
    }

    public static WeChatLogin getInstance() {
        return SingleHolder.INSTANCE;
    }

    private static class SingleHolder {
        private static final WeChatLogin INSTANCE = new WeChatLogin();
    }
}
