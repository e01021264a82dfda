/*
 * Forwards init and payment calls to an optional XiaoMi-channel class through reflection, resolved
 * once when XiaoMiPlugin loads. When the class is missing both calls do nothing, and any failure
 * is logged instead of propagating.
 */
package com.nortator.games.sdk.paycore.plugins;

import android.app.Activity;

import com.nortator.games.sdk.paycore.PayLog;

import java.lang.reflect.Method;

public class XiaoMiPlugin {

    private final static Class<?> pay = PayPluginsUtils.getXiaoMi();

    public static void init(Activity activity) {
        if (pay != null && activity != null) {
            try {
                Method method = pay.getDeclaredMethod("init", Activity.class);
                method.setAccessible(true);
                method.invoke("init", activity);
            } catch (Exception e) {
                PayLog.e("XiaoMi组件-init()->异常:" + e);
            }
        }
    }

    public static void pay(String orderId, String productName,
                           String productDesc, int price) {
        if (pay != null) {
            try {
                Method method = pay.getDeclaredMethod("doSdkPay",
                        String.class, String.class, String.class, String.class);
                method.setAccessible(true);
                // price becomes a decimal string, e.g. 30 becomes "30", to fit the four-String
                // doSdkPay signature.
                method.invoke("doSdkPay", orderId, productName,
                        productDesc, price + "");
            } catch (Exception e) {
                PayLog.e("XiaoMi组件-pay()->异常:" + e);
            }
        }
    }

}
