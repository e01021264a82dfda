/*
 * Forwards authorization-code login and dialog switching to a plugin class cached once from
 * AccountPluginsUtils, via reflection. Each call returns quietly when the class or activity is
 * null and logs any failure. A holder class supplies a lazily created shared instance through
 * getInstance.
 */
package com.nortator.games.sdk.account.plugins;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.nortator.games.sdk.account.interfaces.FragmentHandleAble;
import com.nortator.games.sdk.account.ui.fragment.LoadingDialogFragment;
import com.nortator.games.sdk.account.utils.AccLog;

import java.lang.reflect.Method;

/**
 * @function 授权码模块代理类
 */
public class LoginWebcast {

    /**
     * Fixed at class initialization; a null value turns both methods into no-ops for the life of
     * the process.
     */
    private static final Class<?> login = AccountPluginsUtils.getWebcast();

    /**
     * 开始登录
     */
    public void login(FragmentActivity activity, LoadingDialogFragment dialog, Bundle loginBundle, final FragmentHandleAble handleAble) {
        if (login == null || activity == null) return;
        try {
            Method method = login.getDeclaredMethod("login", FragmentActivity.class, LoadingDialogFragment.class, Bundle.class, FragmentHandleAble.class);
            method.setAccessible(true);
            // The string is the receiver argument, which reflection ignores for a static method.
            method.invoke("login", activity, dialog, loginBundle, handleAble);
        } catch (Exception e) {
            AccLog.e("授权码组件-login()->异常:" + e);
        }
    }

    /**
     * 切换功能界面
     */
    public void switchDialog(FragmentActivity supportActivity, String key, Bundle bundle, FragmentHandleAble fragmentHandleAble) {
        if (login == null || supportActivity == null) return;
        try {
            Method method = login.getDeclaredMethod("switchDialog", FragmentActivity.class, String.class, Bundle.class, FragmentHandleAble.class);
            method.setAccessible(true);
            method.invoke("switchDialog", supportActivity, key, bundle, fragmentHandleAble);
        } catch (Exception e) {
            AccLog.e("授权码-switchDialog()->异常:" + e);
        }
    }

    /**
     * 内部类 当外部类被加载时并不会创建内部类对象,只有内部类属性/方法被调用时才会被加载,并初始化其静态属性
     */
    private static class SingleHolder {
        // 静态属性
        private static LoginWebcast INSTANCE = new LoginWebcast();
    }

    /**
     * 单例调用方法
     */
    public static LoginWebcast getInstance() {
        // No constructor is declared, so the default public one exists; getInstance returns the
        // holder's instance, not any created directly.
        return SingleHolder.INSTANCE;
    }

}
