/*
 * Bridges init, pay and order restore to a separately supplied payment class through reflection,
 * looking each method up by name on every call. init needs a non-null Activity, and pay passes the
 * JSON order string through unchanged. When the class is unavailable all three calls silently do
 * nothing, and any lookup or invocation error is logged instead of reaching the caller.
 */
package com.nortator.games.sdk.paycore.plugins;

import android.app.Activity;

import com.nortator.games.sdk.paycore.PayLog;

import java.lang.reflect.Method;

/**
 * DLAnchor支付组件
 */
public class AnchorPlugin {
    private static final Class<?> pay = PayPluginsUtils.getAnchor();

    /**
     * init sdk
     *
     * @param act
     */
    public static void init(Activity act) {
        if (pay != null) {
            // A null Activity returns before any reflection, so nothing is logged in that case.
            if (null == act) {
                return;
            }
            try {
                Method method = pay.getDeclaredMethod("init", Activity.class);
                method.setAccessible(true);
                method.invoke("init", act);
            } catch (Exception e) {
                PayLog.e("DLAnchor组件-init()->异常:" + e);
            }
        }
    }

    /**
     * 支付
     *
     * @param json
     */
    public static void pay(final String json) {
        if (pay != null) {
            try {
                Method method = pay.getDeclaredMethod("doSdkPay", String.class);
                method.setAccessible(true);
                method.invoke("doSdkPay", json);
            } catch (Exception e) {
                PayLog.e("DLAnchor组件-pay()->异常:" + e);
            }
        }
    }

    /**
     * 主动补单查询
     */
    public static void restore() {
        if (pay != null) {
            try {
                // The target must declare a parameterless doSdkRestore; the caller gets no result
                // or status back, only a log line on failure.
                Method method = pay.getDeclaredMethod("doSdkRestore");
                method.setAccessible(true);
                method.invoke("doSdkRestore");
            } catch (Exception e) {
                PayLog.e("DLAnchor组件-pay()->异常:" + e);
            }
        }
    }
}
