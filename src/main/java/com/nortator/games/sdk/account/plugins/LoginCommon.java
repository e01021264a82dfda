/*
 * Forwards the account SDK's login calls to a separately packaged login plugin class through
 * reflection. The plugin class is looked up once into a static field. Each method returns quietly
 * when that class or the activity it needs is null, then finds the same-named declared method by
 * exact parameter types, makes it accessible and invokes it with the arguments unchanged. Failures
 * are logged and swallowed, so callers never see an exception. A single lazily built instance is
 * shared through getInstance.
 */
package com.nortator.games.sdk.account.plugins;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.nortator.games.sdk.account.bean.LoginBean;
import com.nortator.games.sdk.account.interfaces.FragmentHandleAble;
import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.ui.fragment.LoadingDialogFragment;
import com.nortator.games.sdk.account.utils.AccLog;

import java.lang.reflect.Method;

/**
 * @function 通行证模块代理类
 */
public class LoginCommon {

    /**
     * Resolved once when LoginCommon is initialized and never refreshed; if it is null, every
     * forwarding method below does nothing, and a plugin that becomes available later is not
     * picked up.
     */
    private static final Class<?> login = AccountPluginsUtils.getCommon();
    /**
     * Application创建时调用
     */
    public void onAppCreate(Application application) {
        // A missing plugin class or application ends the call silently, so onAppCreate can be
        // called whether or not the login plugin is bundled.
        if (login == null || application == null) return;
        try {
            Method method = login.getDeclaredMethod("onAppCreate", Application.class);
            method.setAccessible(true);
            // The first argument of invoke is the receiver, which reflection ignores when the
            // target method is static; the remaining arguments must match the looked-up parameter
            // types in order.
            method.invoke("onAppCreate", application);
        } catch (Exception e) {
            // Catching Exception covers NoSuchMethodException when the plugin lacks this
            // signature, and InvocationTargetException wrapping anything the plugin method throws;
            // both are only logged.
            AccLog.e("通行证组件-onAppCreate()->异常:" + e);
        }
    }

    /**
     * 初始化登录sdk
     */
    public void init(Activity activity) {
        if (login == null || activity == null) return;
        try {
            Method method = login.getDeclaredMethod("init", Activity.class);
            method.setAccessible(true);
            method.invoke("init", activity);
        } catch (Exception e) {
            AccLog.e("通行证组件-init()->异常:" + e);
        }
    }

    /**
     * 一键登录是否已初始化
     */
    public boolean isOneKeyInit() {
        if (login != null) {
            try {
                Method method = login.getDeclaredMethod("isOneKeyInit");
                method.setAccessible(true);
                // The cast unboxes the returned Boolean; a null or non-boolean result throws
                // inside the try, so the method falls through to false.
                return (boolean) method.invoke("isOneKeyInit");
            } catch (Exception e) {
                AccLog.e("通行证组件-isOneKeyInit()->异常:" + e);
            }
        }
        // False here also means the plugin is absent or the lookup failed, not only that one-key
        // login is uninitialized.
        return false;
    }

    /**
     * 打开登录主界面
     */
    public void openLoginAuth(FragmentActivity activity, FragmentHandleAble fragmentHandleAble) {
        // Only the plugin class is checked here; a null activity or handler is passed on to the
        // plugin as is.
        if (login != null) {
            try {
                Method method = login.getDeclaredMethod("openLoginAuth", FragmentActivity.class, FragmentHandleAble.class);
                method.setAccessible(true);
                method.invoke("openLoginAuth", activity, fragmentHandleAble);
            } catch (Exception e) {
                AccLog.e("通行证组件-openLoginAuth()->异常:" + e);
            }
        }
    }

    /**
     * 开始登录
     */
    public void login(FragmentActivity activity, LoadingDialogFragment dialog, Bundle loginBundle, final FragmentHandleAble handleAble) {
        if (login == null || activity == null) return;
        try {
            Method method = login.getDeclaredMethod("login", FragmentActivity.class, LoadingDialogFragment.class, Bundle.class, FragmentHandleAble.class);
            method.setAccessible(true);
            method.invoke("login", activity, dialog, loginBundle, handleAble);
        } catch (Exception e) {
            AccLog.e("通行证组件-login()->异常:" + e);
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
            AccLog.e("通行证组件-switchDialog()->异常:" + e);
        }
    }

    /**
     * 重新登录
     */
    public void reLogin(FragmentActivity activity, DialogFragment dialog_login, final FragmentHandleAble handleAble, String account, String password) {
        if (login == null || activity == null) return;
        try {
            Method method = login.getDeclaredMethod("reLogin", FragmentActivity.class, DialogFragment.class, FragmentHandleAble.class, String.class, String.class);
            method.setAccessible(true);
            method.invoke("reLogin", activity, dialog_login, handleAble, account, password);
        } catch (Exception e) {
            AccLog.e("通行证组件-reLogin()->异常:" + e);
        }
    }

    /**
     * 公共登录
     */
    public void commonLogin(final Activity activity, final Bundle bundle, final DialogFragment dialog, final FragmentHandleAble handleAble, final OnRequestCallback<LoginBean> listener) {
        if (login == null || activity == null) return;
        try {
            // getDeclaredMethod matches exact parameter types and only methods declared on the
            // plugin class itself, so the plugin must declare commonLogin with Activity, Bundle,
            // DialogFragment, FragmentHandleAble and OnRequestCallback in that order.
            Method method = login.getDeclaredMethod("commonLogin", Activity.class, Bundle.class, DialogFragment.class, FragmentHandleAble.class, OnRequestCallback.class);
            method.setAccessible(true);
            method.invoke("commonLogin", activity, bundle, dialog, handleAble, listener);
        } catch (Exception e) {
            AccLog.e("通行证组件-commonLogin()->异常:" + e);
        }
    }

    /**
     * 手机号登录
     */
    public void mobileNumLogin(final Activity activity, final Bundle bundle, final FragmentHandleAble handleAble, final OnRequestCallback<LoginBean> listener) {
        if (login == null || activity == null) return;
        try {
            Method method = login.getDeclaredMethod("mobileNumLogin", Activity.class, Bundle.class, FragmentHandleAble.class, OnRequestCallback.class);
            method.setAccessible(true);
            method.invoke("mobileNumLogin", activity, bundle, handleAble, listener);
        } catch (Exception e) {
            AccLog.e("通行证组件-mobileNumLogin()->异常:" + e);
        }
    }


    /**
     * 私有化构造方法
     */
    private LoginCommon() {
        // 私有化构造方法,禁止随意new,从而保证单例的唯一性
        if (getInstance() != null) {
            // While SingleHolder is initializing, this constructor runs inside that
            // initialization, so getInstance() sees the holder field still null and nothing is
            // thrown; any later construction, such as through reflection, finds the instance set
            // and fails here.
            throw new RuntimeException("禁止使用反射来创建 LoginCommon 对象!");
        }
    }

    /**
     * 内部类 当外部类被加载时并不会创建内部类对象,只有内部类属性/方法被调用时才会被加载,并初始化其静态属性
     */
    private static class SingleHolder {
        /**
         * Built on the first getInstance call, not when LoginCommon loads; JVM class
         * initialization makes that creation happen once even with concurrent callers.
         */
        private static final LoginCommon INSTANCE = new LoginCommon();
    }

    /**
     * 单例调用方法
     */
    public static LoginCommon getInstance() {
        return SingleHolder.INSTANCE;
    }
}
