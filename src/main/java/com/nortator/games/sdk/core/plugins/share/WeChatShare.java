/*
 * A singleton wrapper that forwards login results, and a request for a share callback, to an
 * optional share component found through PluginUtils. Each method looks the class up again on
 * every call, finds a declared method by exact name and signature, opens its access, and invokes
 * it with a string receiver, so the targets behave as static methods. A null class returns early
 * and any reflective failure is logged. In those cases getShareCallback yields null.
 */
package com.nortator.games.sdk.core.plugins.share;

import com.nortator.games.sdk.core.interfaces.share.OnShareCallback;
import com.nortator.games.sdk.core.plugins.PluginUtils;
import com.nortator.games.sdk.core.utils.PlatformLog;

import java.lang.reflect.Method;

/**
 * 微信分享插件包装类
 */

public class WeChatShare {

    /**
     * 微信登录成功
     *
     * @param code 微信授权码
     */
    public void loginSuccess(String code) {
        Class weChatShare = PluginUtils.getWeChatShare(); // 微信反射类

        if (weChatShare == null) return;

        try {
            Method loginSuccess = weChatShare.getDeclaredMethod("loginSuccess", String.class);
            loginSuccess.setAccessible(true);
            // code is passed unchecked, so a null authorization code reaches the component as is.
            loginSuccess.invoke("loginSuccess", code);
        } catch (Exception e) {
            PlatformLog.e("WX分享组件-loginSuccess()->异常:" + e.toString());
        }

    }


    /**
     * 微信登录失败
     */
    public void loginFailed() {
        Class weChatShare = PluginUtils.getWeChatShare(); // 微信反射类

        if (weChatShare == null) return;

        try {
            Method loginFailed = weChatShare.getDeclaredMethod("loginFailed");
            loginFailed.setAccessible(true);
            loginFailed.invoke("loginFailed");
        } catch (Exception e) {
            PlatformLog.e("WX分享组件-loginFailed()->异常:" + e.toString());
        }
    }

    /**
     * 微信登录取消
     */
    public void loginCancel() {
        Class weChatShare = PluginUtils.getWeChatShare(); // 微信反射类

        if (weChatShare == null) return;

        try {
            Method loginCancel = weChatShare.getDeclaredMethod("loginCancel");
            loginCancel.setAccessible(true);
            loginCancel.invoke("loginCancel");
        } catch (Exception e) {
            PlatformLog.e("WX分享组件-loginCancel()->异常:" + e.toString());
        }
    }

    /**
     * 微信分享回调
     */
    public OnShareCallback getShareCallback() {
        Class weChatShare = PluginUtils.getWeChatShare(); // 微信反射类

        if (weChatShare == null) return null;

        try {
            Method onShareCallback = weChatShare.getDeclaredMethod("onShareCallback");
            onShareCallback.setAccessible(true);
            // If the component returns another type, the cast throws ClassCastException. That is
            // caught too, so callers must handle null.
            return (OnShareCallback) onShareCallback.invoke("onShareCallback");
        } catch (Exception e) {
            PlatformLog.e("WX分享组件-onShareCallback()->异常:" + e.toString());
            return null;
        }
    }


    // 私有化构造方法
    private WeChatShare() {
        // When SingleHolder initializes and builds INSTANCE, getInstance() re-enters that class's
        // initialization on the same thread and reads null, so the first construction passes. Any
        // later construction, for example by reflection, sees the existing instance and throws.
        if (getInstance() != null)
            throw new RuntimeException("禁止使用反射来创建 WeChatShare 对象!");
    }

    // 获取对象方法（如果对象未存在，初始化）
    public static WeChatShare getInstance() {
        return WeChatShare.SingleHolder.INSTANCE;
    }

    // 单例持有
    private static class SingleHolder {
        private static WeChatShare INSTANCE = new WeChatShare();
    }


}
