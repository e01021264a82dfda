/*
 * Reflective bridge to an optional WeChat component. init, scene setting, login start, the login
 * success, failure and cancel results, and the share callback lookup each load the component class
 * by name and invoke its declared method of the same name. When the class is missing or a call
 * fails, the error is logged and the method returns, or getShareCallback returns null. wechatLogin
 * hands the caller's callback to the component, and login results come in through loginSuccess,
 * loginFailed and loginCancel.
 */
package com.nortator.games.sdk.share.core.share;

import com.nortator.games.sdk.core.interfaces.share.OnShareCallback;
import com.nortator.games.sdk.core.interfaces.share.OnWeChatLoginCallback;
import com.nortator.games.sdk.core.utils.PlatformLog;

import java.lang.reflect.Method;

/**
 * 分享 - 微信
 */
@SuppressWarnings("unused")
public class WeChatShare {

    /**
     * 微信分享 初始化
     */
    public void init() {
        Class<?> clazz = getWeChatShare();
        if (clazz != null) {
            //反射调用 微信分享 静态初始化方法
            try {
                // Only a method declared on that class itself matches; setAccessible lets a
                // non-public one be called, and invoke ignores its string receiver when the method
                // is static.
                Method method = clazz.getDeclaredMethod("init");
                method.setAccessible(true);
                method.invoke("init");
            } catch (Exception e) {
                PlatformLog.e("反射获取 WX分享初始化方法 发生异常" + e.toString());
            }
        }
    }

    /**
     * 微信登录
     *
     * @param callback 微信登录回调
     */
    public void wechatLogin(OnWeChatLoginCallback callback) {
        Class<?> clazz = getWeChatShare();
        if (clazz != null) {
            try {
                // Looked up with the exact OnWeChatLoginCallback parameter type. When the class or
                // method is missing, or the call throws, callback is never called from here, so
                // the caller gets no login result.
                Method method = clazz.getDeclaredMethod("wechatLogin", OnWeChatLoginCallback.class);
                method.setAccessible(true);
                method.invoke("wechatLogin", callback);
            } catch (Exception e) {
                PlatformLog.e("反射获取 WX分享中的微信登录 发生异常" + e.toString());
            }
        }
    }

    /**
     * 设置 分享标识
     */
    public void setShareScene(int shareScene) {
        Class<?> clazz = getWeChatShare();
        if (clazz != null) {
            try {
                // Matches a primitive int parameter; shareScene is boxed for invoke and unboxed
                // for the call.
                Method method = clazz.getDeclaredMethod("setShareScene", int.class);
                method.setAccessible(true);
                method.invoke("setShareScene", shareScene);
            } catch (Exception e) {
                PlatformLog.e("反射获取 WX分享中的setShareScene() 发生异常" + e.toString());
            }
        }
    }

    /**
     * 微信登录-授权成功
     *
     * @param code 微信授权登录请求后，返回的code码
     */
    public void loginSuccess(String code) {
        Class<?> clazz = getWeChatShare();
        if (clazz != null) {
            try {
                // Forwards the authorization code unchanged; a null code is passed through as
                // null.
                Method method = clazz.getDeclaredMethod("loginSuccess", String.class);
                method.setAccessible(true);
                method.invoke("loginSuccess", code);
            } catch (Exception e) {
                PlatformLog.e("WX分享组件-loginSuccess()->异常:" + e.toString());
            }
        }

    }

    public void loginFailed() {
        Class<?> clazz = getWeChatShare();
        if (clazz != null) {
            try {
                Method method = clazz.getDeclaredMethod("loginFailed");
                method.setAccessible(true);
                method.invoke("loginFailed");
            } catch (Exception e) {
                PlatformLog.e("WX分享组件-loginFailed()->异常:" + e.toString());
            }
        }
    }

    public void loginCancel() {
        Class<?> clazz = getWeChatShare();
        if (clazz != null) {
            try {
                Method method = clazz.getDeclaredMethod("loginCancel");
                method.setAccessible(true);
                method.invoke("loginCancel");
            } catch (Exception e) {
                PlatformLog.e("WX分享组件-loginCancel()->异常:" + e.toString());
            }
        }
    }

    /**
     * 从 WeChat 对象获取 shareCallback
     */
    public OnShareCallback getShareCallback() {
        Class<?> clazz = getWeChatShare();
        if (clazz != null) {
            try {
                // Null results cover a missing class, a missing method, a throwing call and a
                // result that is not an OnShareCallback.
                Method method = clazz.getDeclaredMethod("onShareCallback");
                method.setAccessible(true);
                // 调用方法，并获取返回值，强制转换为 OnShareCallback 类型
                return (OnShareCallback) method.invoke("onShareCallback");
            } catch (Exception e) {
                PlatformLog.e("WX分享组件-onShareCallback()->异常:" + e.toString());
                return null;
            }
        }
        return null;
    }

    /**
     * 禁止反射
     */
    private WeChatShare() {
        // The first construction runs inside SingleHolder's initialization, when getInstance still
        // yields null; any later one throws.
        if (WeChatShare.getInstance() != null) {
            throw new RuntimeException("禁止使用反射来创建 WeChatShare 对象!");
        }
    }

    private static class SingleHolder {
        private static WeChatShare INSTANCE = new WeChatShare();
    }

    public static WeChatShare getInstance() {
        return WeChatShare.SingleHolder.INSTANCE;
    }

    public static Class<?> getWeChatShare() {
        Class<?> clazz = null;
        try {
            // ClassNotFoundException is caught here, so a build without the WeChat component gets
            // null, and each call above then only logs.
            clazz = Class.forName("com.nortator.games.sdk.share.wechat.platform.WeChat");
        } catch (Exception e) {
            PlatformLog.e("WX分享组件不存在");
        }
        return clazz;
    }

}
