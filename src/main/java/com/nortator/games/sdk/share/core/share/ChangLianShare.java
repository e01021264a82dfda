/*
 * Reaches an optional ChangLian share component only through reflection, so this module builds and
 * runs when that class is absent. Each method looks the class up by name, finds a declared method
 * and invokes it. When the class, the method or the call fails, it logs and returns quietly, or
 * returns null. The single instance is reached through getInstance.
 */
package com.nortator.games.sdk.share.core.share;

import com.nortator.games.sdk.core.interfaces.share.OnShareCallback;
import com.nortator.games.sdk.core.utils.PlatformLog;

import java.lang.reflect.Method;

/**
 * 分享 - 畅连
 */
@SuppressWarnings("unused")
public class ChangLianShare {


    /**
     * 初始化
     */
    public void init() {
        Class<?> clazz = getChangLianShare();
        if (clazz != null) {
            //反射调用 畅连分享 静态初始化方法
            try {
                // getDeclaredMethod finds only methods declared on that class, not inherited ones,
                // and setAccessible allows calling a non-public one. The first argument to invoke
                // is the receiver, which Java ignores for a static method.
                Method method = clazz.getDeclaredMethod("init");
                method.setAccessible(true);
                method.invoke("init");
            } catch (Exception e) {
                PlatformLog.e("反射获取 畅连分享初始化方法 发生异常" + e.toString());
            }
        }
    }

    /**
     * 反射获取 畅连分享
     */
    public Class<?> getChangLian() {
        // Same lookup as getChangLianShare, as an instance method.
        Class<?> clazz = null;
        try {
            clazz = Class.forName("com.nortator.games.sdk.share.changlian.platform.ChangLian");
        } catch (Exception e) {
            PlatformLog.e("畅连分享组件不存在");
        }
        return clazz;
    }

    public void onDestroy() {
        Class<?> clazz = getChangLianShare();
        if (clazz != null) {
            //反射调用 畅连分享 静态 onDestroy 方法
            try {
                Method method = clazz.getDeclaredMethod("onDestroy");
                method.setAccessible(true);
                method.invoke("onDestroy");
            } catch (Exception e) {
                PlatformLog.e("畅连分享组件-onDestroy()->异常:" + e.toString());
            }
        }
    }

    /**
     * 从 Changlian 对象获取 shareCallback
     */
    public OnShareCallback getShareCallback() {
        Class<?> clazz = getChangLianShare();
        if (clazz != null) {
            try {
                // Returns null when the class is missing, the method is missing or throws, or the
                // result is not an OnShareCallback, because the ClassCastException is caught too.
                Method method = clazz.getDeclaredMethod("onShareCallback");
                method.setAccessible(true);
                // 调用方法，并获取返回值，强制转换为 OnShareCallback 类型
                return (OnShareCallback) method.invoke("onShareCallback");
            } catch (Exception e) {
                PlatformLog.e("畅连分享组件-onShareCallback()->异常:" + e.toString());
                return null;
            }
        }
        return null;
    }

    /**
     * 禁止反射
     */
    private ChangLianShare() {
        // Passes only while SingleHolder is building INSTANCE, when getInstance still returns
        // null.
        if (ChangLianShare.getInstance() != null) {
            throw new RuntimeException("禁止使用反射来创建 ChangLianShare 对象!");
        }
    }


    public static Class<?> getChangLianShare() {
        Class<?> clazz = null;
        try {
            // Class.forName runs on every call, so a missing component logs once per call.
            clazz = Class.forName("com.nortator.games.sdk.share.changlian.platform.ChangLian");
        } catch (Exception e) {
            PlatformLog.e("畅连分享组件不存在");
        }
        return clazz;
    }

    private static class SingleHolder {
        private static ChangLianShare INSTANCE = new ChangLianShare();
    }

    public static ChangLianShare getInstance() {
        return ChangLianShare.SingleHolder.INSTANCE;
    }
}
