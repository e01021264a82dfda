/*
 * Forwards init and payment calls to an optional Vivo-channel class through reflection, resolved
 * once when VivoPlugin loads. Absent classes turn the calls into no-ops, and reflection or target
 * exceptions are caught and logged.
 */
package com.nortator.games.sdk.paycore.plugins;

import android.app.Activity;

import com.nortator.games.sdk.paycore.PayLog;

import java.lang.reflect.Method;

public class VivoPlugin {

    private final static Class<?> pay = PayPluginsUtils.getVivo();

    public static void init(Activity activity) {
        if (pay != null && activity != null) {
            try {
                Method method = pay.getDeclaredMethod("init", Activity.class);
                method.setAccessible(true);
                method.invoke("init", activity);
            } catch (Exception e) {
                PayLog.e("Vivo组件-init()->异常:" + e);
            }
        }
    }

    public static void pay(String cpId, String cpOrderNumber, String orderName, String orderDesc,
                           String orderAmount, String signature, String extUid, String notifyUrl, String extInfo) {
        if (pay != null) {
            try {
                Method method = pay.getDeclaredMethod("doSdkPay",
                        String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class);
                method.setAccessible(true);
                // All nine values pass through as given. orderAmount is already a String, so no
                // conversion happens here, and the argument order must match the nine-String
                // signature looked up above.
                method.invoke("doSdkPay", cpId, cpOrderNumber, orderName,
                        orderDesc, orderAmount, signature, extUid, notifyUrl, extInfo);
            } catch (Exception e) {
                PayLog.e("Vivo组件-pay()->异常:" + e);
            }
        }
    }

}
