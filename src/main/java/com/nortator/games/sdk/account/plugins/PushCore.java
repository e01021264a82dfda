/*
 * Forwards the push token upload to a push plugin class through reflection, behind a lazily
 * created singleton. The class is looked up once, a null class or activity makes the call a no-op,
 * and failures are only logged.
 */
package com.nortator.games.sdk.account.plugins;

import android.app.Activity;

import com.nortator.games.sdk.account.utils.AccLog;

import java.lang.reflect.Method;

/**
 * @function 消息推送模块代理类
 */
public class PushCore {
    private static final Class<?> push = AccountPluginsUtils.getPush();

    /**
     * 上传推送Token
     */
    public void uploadPushToken(Activity activity, String opToken) {
        // opToken is not checked, so a null token is passed on to the plugin.
        if (push == null || activity == null) return;
        try {
            Method method = push.getDeclaredMethod("uploadPushToken", Activity.class, String.class);
            method.setAccessible(true);
            method.invoke("uploadPushToken", activity, opToken);
        } catch (Exception e) {
            AccLog.e("Push组件-uploadPushToken()->异常:" + e);
        }
    }

    /**
     * 私有化构造方法
     */
    private PushCore() {
        // 私有化构造方法,禁止随意new,从而保证单例的唯一性
        if (getInstance() != null) {
            // Skipped during holder initialization, when getInstance still returns null.
            throw new RuntimeException("禁止使用反射来创建 PushCore 对象!");
        }
    }

    /**
     * 内部类 当外部类被加载时并不会创建内部类对象,只有内部类属性/方法被调用时才会被加载,并初始化其静态属性
     */
    private static class SingleHolder {
        // 静态属性
        private static PushCore INSTANCE = new PushCore();
    }

    /**
     * 单例调用方法
     */
    public static PushCore getInstance() {
        return PushCore.SingleHolder.INSTANCE;
    }
}
