/*
 * Forwards init, payment and destroy calls to an optional Union payment class through reflection,
 * resolved once when UnionPlugin loads. PayPluginsUtils.init calls init and
 * PayPluginsUtils.destroy calls destroy. Missing classes make every call a no-op, and failures are
 * logged.
 */
package com.nortator.games.sdk.paycore.plugins;

import android.app.Activity;

import com.nortator.games.sdk.paycore.PayLog;

import java.lang.reflect.Method;

public class UnionPlugin {

    /**
     * A channelType value that callers can pass to pay.
     */
    public static final String UNIONPAY_CHANNEL_WEIXIN = "1";

    private final static Class<?> pay = PayPluginsUtils.getUnion();

    public static void init(Activity activity) {
        if (pay != null && activity != null) {
            try {
                Method method = pay.getDeclaredMethod("init", Activity.class);
                method.setAccessible(true);
                method.invoke("init", activity);
            } catch (Exception e) {
                PayLog.e("Union组件-init()->异常:" + e.toString());
            }
        }
    }

    public static void pay(String payOrder, String channelType) {
        if (pay != null) {
            try {
                Method method = pay.getDeclaredMethod("doSdkPay",
                        String.class, String.class);
                method.setAccessible(true);
                // Both arguments pass through unchanged; the target must be a static two-String
                // method named doSdkPay.
                method.invoke("doSdkPay", payOrder, channelType);
            } catch (Exception e) {
                PayLog.e("Union组件-pay()->异常:" + e.toString());
            }
        }
    }

    public static void destroy() {
        if (pay != null) {
            try {
                Method method = pay.getDeclaredMethod("destroy");
                method.setAccessible(true);
                // Runs even if init was never called, as long as the class is present.
                method.invoke("destroy");
            } catch (Exception e) {
                PayLog.e("Union组件-destroy()->异常:" + e.toString());
            }
        }
    }

}
