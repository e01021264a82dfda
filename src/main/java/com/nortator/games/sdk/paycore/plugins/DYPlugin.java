/*
 * Forwards init and an eight-field order to a separately supplied class through reflection. The
 * amount in cents is the only non-string input and is converted with String.valueOf, so the
 * target's doSdkPay must declare eight String parameters in this method's order. An absent class
 * makes both calls no-ops, and lookup or invocation errors are logged rather than thrown.
 */
package com.nortator.games.sdk.paycore.plugins;

import android.app.Activity;

import com.nortator.games.sdk.paycore.PayLog;

import java.lang.reflect.Method;

/**
 * 抖音支付组件
 */
public class DYPlugin {
    private static final Class<?> pay = PayPluginsUtils.getDouYin();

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
                Method method = pay.getDeclaredMethod("init", Activity.class);
                method.setAccessible(true);
                method.invoke("init", act);
            } catch (Exception e) {
                PayLog.e("抖音组件-init()->异常:" + e);
            }
        }
    }

    /**
     * 支付
     *
     * @param cpOrderId
     * @param amountInCent
     * @param productId
     * @param productName
     * @param productDesc
     * @param callBackUrl
     * @param sdkOpenId
     * @param extraInfo
     */
    public static void pay(String cpOrderId, int amountInCent, String productId, String productName,
                           String productDesc, String callBackUrl, String sdkOpenId, String extraInfo) {
        if (pay != null) {
            try {
                Method method = pay.getDeclaredMethod("doSdkPay",
                        String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class);
                method.setAccessible(true);
                // An amountInCent of 1999 is passed as "1999"; the remaining seven strings must
                // line up with the target's parameters by position, since reflection checks only
                // their types, which are all String.
                method.invoke("doSdkPay", cpOrderId, String.valueOf(amountInCent), productId,
                        productName, productDesc, callBackUrl, sdkOpenId, extraInfo);
            } catch (Exception e) {
                PayLog.e("抖音组件-pay()->异常:" + e);
            }
        }
    }
}
