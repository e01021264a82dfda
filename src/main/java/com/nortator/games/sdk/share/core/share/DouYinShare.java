/*
 * Reflective bridge to an optional Douyin share component. init and setShareScene look up the
 * component class by name and call its matching declared method. When the class or method is
 * missing, or the call throws, they log and do nothing. The single instance is reached through
 * getInstance.
 */
package com.nortator.games.sdk.share.core.share;

import com.nortator.games.sdk.core.utils.PlatformLog;

import java.lang.reflect.Method;

/**
 * 分享 - 抖音
 */
public class DouYinShare {

    /**
     * 初始化
     */
    public void init() {
        Class<?> clazz = getDouYin();
        if (clazz != null) {
            try {
                Method method = clazz.getDeclaredMethod("init");
                method.setAccessible(true);
                method.invoke("init");
            } catch (Exception e) {
                PlatformLog.e("DY分享组件-init()->异常:" + e.toString());
            }
        }
    }

    /**
     * 设置 分享标识
     */
    public void setShareScene(int shareScene) {
        Class<?> clazz = getDouYin();
        if (clazz != null) {
            try {
                // Matches a method taking a primitive int; invoke boxes shareScene and unboxes it
                // for that parameter.
                Method method = clazz.getDeclaredMethod("setShareScene", int.class);
                method.setAccessible(true);
                method.invoke("setShareScene", shareScene);
            } catch (Exception e) {
                PlatformLog.e("反射获取 DouYin分享中的setShareScene() 发生异常" + e);
            }
        }
    }

    public Class<?> getDouYin() {
        Class<?> clazz = null;
        try {
            // Returns null when the class is not on the classpath, which makes both callers skip
            // their call.
            clazz = Class.forName("com.nortator.games.sdk.share.douyin.platform.DouYin");
        } catch (Exception e) {
            PlatformLog.e("DY分享组件不存在");
        }
        return clazz;
    }

    /**
     * 禁止反射
     */
    private DouYinShare() {
        // Passes only during SingleHolder's own construction, when getInstance still returns null.
        if (DouYinShare.getInstance() != null) {
            throw new RuntimeException("禁止使用反射来创建 DouYinShare 对象!");
        }
    }

    private static class SingleHolder {
        private static final DouYinShare INSTANCE = new DouYinShare();
    }

    public static DouYinShare getInstance() {
        return DouYinShare.SingleHolder.INSTANCE;
    }

}
