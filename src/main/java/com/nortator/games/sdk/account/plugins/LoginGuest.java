/*
 * Forwards guest login calls to guest plugin classes through reflection, behind a lazily created
 * singleton. login resolves the plugin class on every call and returns early when it or the
 * activity is null, while guestLogin loads a network class by a fixed name; both log and swallow
 * any failure.
 */
package com.nortator.games.sdk.account.plugins;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.nortator.games.sdk.account.interfaces.FragmentHandleAble;
import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.utils.AccLog;

import java.lang.reflect.Method;

/**
 * @function 游客模块代理类
 */
public class LoginGuest {

    /**
     * 私有化构造方法
     */
    private LoginGuest() {
        // 私有化构造方法,禁止随意new,从而保证单例的唯一性
        if (getInstance() != null) {
            // Not reached during holder initialization, because getInstance still returns null at
            // that point; reached by any later construction.
            throw new RuntimeException("禁止使用反射来创建 LoginGuest 对象!");
        }
    }

    /**
     * 内部类 当外部类被加载时并不会创建内部类对象,只有内部类属性/方法被调用时才会被加载,并初始化其静态属性
     */
    private static class SingleHolder {
        // 静态属性
        private static LoginGuest INSTANCE = new LoginGuest();
    }

    /**
     * 单例调用方法
     */
    public static LoginGuest getInstance() {
        return LoginGuest.SingleHolder.INSTANCE;
    }


    /**
     * 游客登录
     */
    public void login(FragmentActivity activity, Bundle bundle, FragmentHandleAble fragmentHandleAble) {
        // Looked up on each call instead of cached in a field, so plugin availability is rechecked
        // every time.
        Class<?> login = AccountPluginsUtils.getGuest();
        if (login == null || activity == null) return;
        try {
            Method method = login.getDeclaredMethod("login", FragmentActivity.class, Bundle.class, FragmentHandleAble.class);
            method.setAccessible(true);
            method.invoke("login", activity, bundle, fragmentHandleAble);
        } catch (Exception e) {
            AccLog.e("游客组件-login()->异常:" + e.toString());
        }
    }


    public void guestLogin(Activity activity, DialogFragment dialog, Bundle bundle, FragmentHandleAble fragmentHandleAble, OnRequestCallback listener) {
        try {
            // Loaded by its fully qualified name on each call; if the class is absent,
            // Class.forName throws ClassNotFoundException, which the catch below logs.
            Class<?> login = Class.forName("com.nortator.games.sdk.guestlogin.network.GuestNetwork");
            if (login != null) {
                Method method = login.getDeclaredMethod("guestLogin", Activity.class, DialogFragment.class, Bundle.class, FragmentHandleAble.class, OnRequestCallback.class);
                // Unlike login, the activity is not null-checked, so every argument, null or not,
                // reaches the network method unchanged.
                method.invoke("guestLogin", activity, dialog, bundle, fragmentHandleAble, listener);
            } else {
                AccLog.e("游客组件-游客登录请求,网络请求类获取为空");
            }
        } catch (Exception e) {
            AccLog.e("游客组件-发起游戏登录请求异常: " + e.toString());
        }
    }
}
