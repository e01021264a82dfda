/*
 * Forwards init and payment calls to an optional Oppo-channel class through reflection, resolved
 * once when OppoPlugin loads. When the class is absent both methods do nothing, and any lookup or
 * invocation failure is logged rather than thrown to the caller.
 */
package com.nortator.games.sdk.paycore.plugins;

import android.app.Activity;

import com.nortator.games.sdk.paycore.PayLog;

import java.lang.reflect.Method;

public class OppoPlugin {

    private final static Class<?> pay = PayPluginsUtils.getOppo();

    public static void init(Activity activity) {
        if (pay != null && activity != null) {
            try {
                Method method = pay.getDeclaredMethod("init", Activity.class);
                method.setAccessible(true);
                method.invoke("init", activity);
            } catch (Exception e) {
                PayLog.e("Oppo组件-init()->异常:" + e);
            }
        }
    }

    public static void pay(String uid, String orderId,
                           int price, String title, String desc, String url) {
        if (pay != null) {
            try {
                Method method = pay.getDeclaredMethod("doSdkPay",
                        String.class, String.class, String.class, String.class, String.class, String.class);
                method.setAccessible(true);
                // price is sent as a decimal string, e.g. 100 becomes "100", since the target
                // method takes six Strings in this exact order.
                method.invoke("doSdkPay", uid, orderId,
                        price + "", title, desc, url);
            } catch (Exception e) {
                PayLog.e("Oppo组件-pay()->异常:" + e);
            }
        }
    }

}
