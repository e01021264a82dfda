/*
 * Forwards init, payment and parameter lookup to an optional YYB-channel class through reflection,
 * resolved once when YYBPlugin loads. Missing classes make the calls no-ops, and getPayParams then
 * returns an empty string.
 */
package com.nortator.games.sdk.paycore.plugins;

import android.app.Activity;

import com.nortator.games.sdk.paycore.PayLog;

import java.lang.reflect.Method;

public class YYBPlugin {

    private final static Class<?> pay = PayPluginsUtils.getYYB();

    public static void init(Activity activity) {
        if (pay != null && activity != null) {
            try {
                Method method = pay.getDeclaredMethod("init", Activity.class);
                method.setAccessible(true);
                method.invoke("init", activity);
            } catch (Exception e) {
                PayLog.e("YYB组件-init()->异常:" + e);
            }
        }
    }

    public static void pay(String zoneid, String url, String params) {
        if (pay != null) {
            try {
                Method method = pay.getDeclaredMethod("doSdkPay",
                        String.class, String.class, String.class);
                method.setAccessible(true);
                // zoneid, url and params pass through unchanged to the static three-String
                // doSdkPay.
                method.invoke("doSdkPay", zoneid, url, params);
            } catch (Exception e) {
                PayLog.e("YYB组件-pay()->异常:" + e);
            }
        }
    }

    public static String getPayParams() {
        if (pay != null) {
            try {
                Method method = pay.getDeclaredMethod("getPayParams");
                method.setAccessible(true);
                // A null result is returned as null. A non-String result fails the cast, is caught
                // and logged, and the method returns an empty string.
                return (String) method.invoke("getPayParams");
            } catch (Exception e) {
                PayLog.e("YYB组件-pay()->异常:" + e);
            }
        }
        return "";
    }
}
