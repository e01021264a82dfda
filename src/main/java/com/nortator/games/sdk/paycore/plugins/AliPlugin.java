/*
 * Forwards init and pay calls by reflection to a class supplied by PayPluginsUtils, so this code
 * runs whether or not that class is present. Both methods do nothing when the class is absent, and
 * every reflective failure is caught and logged rather than thrown.
 */
package com.nortator.games.sdk.paycore.plugins;

import android.app.Activity;

import com.nortator.games.sdk.paycore.PayLog;

import java.lang.reflect.Method;

/**
 * 支付宝组件
 */
public class AliPlugin {
    /**
     * Resolved once when this class is initialized; null turns both methods into no-ops.
     */
    private static final Class<?> pay = PayPluginsUtils.getAli();

    /**
     * init sdk
     *
     * @param act
     */
    public static void init(Activity act) {
        if (pay != null) {
            if (null == act) {
                return;
            }
            try {
                // getDeclaredMethod matches only a method declared on that class itself with
                // exactly this parameter list, private ones included, which is why setAccessible
                // follows.
                Method method = pay.getDeclaredMethod("init", Activity.class);
                method.setAccessible(true);
                // The string given as receiver is ignored only when the target method is static;
                // an instance method would make invoke throw, which the catch logs.
                method.invoke("init", act);
            } catch (Exception e) {
                PayLog.e("Ali组件-init()->异常:" + e.toString());
            }
        }
    }

    /**
     * 支付
     *
     * @param orderStr
     */
    public static void pay(String orderStr) {
        if (pay != null) {
            try {
                Method method = pay.getDeclaredMethod("doSdkPay", String.class);
                method.setAccessible(true);
                method.invoke("doSdkPay", orderStr);
            } catch (Exception e) {
                PayLog.e("Ali组件-pay()->异常:" + e.toString());
            }
        }
    }
}
