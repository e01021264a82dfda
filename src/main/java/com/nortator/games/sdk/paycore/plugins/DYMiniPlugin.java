/*
 * Forwards init and a three-field order to a separately supplied class via reflection, converting
 * quantity to a string so the call matches a doSdkPay that takes three Strings. Calls are no-ops
 * when the class is absent, and errors are only logged.
 */
package com.nortator.games.sdk.paycore.plugins;

import android.app.Activity;

import com.nortator.games.sdk.paycore.PayLog;

import java.lang.reflect.Method;

/**
 * 抖音Mini支付组件
 */
public class DYMiniPlugin {
    private static final Class<?> pay = PayPluginsUtils.getDouYinMini();

    /**
     * init sdk
     *
     * @param act
     */
    public static void init(Activity act) {
        if (pay != null) {
            // A null Activity returns silently before the reflective lookup.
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
     * @param orderNo  订单id
     * @param quantity 商品数量
     * @param sign     签名
     */
    public static void pay(String orderNo, int quantity, String sign) {
        if (pay != null) {
            try {
                Method method = pay.getDeclaredMethod("doSdkPay", String.class, String.class, String.class);
                method.setAccessible(true);
                // A quantity of 2 is sent as "2"; zero and negative quantities pass unchecked.
                method.invoke("doSdkPay", orderNo, String.valueOf(quantity), sign);
            } catch (Exception e) {
                PayLog.e("抖音Mini组件-pay()->异常:" + e);
            }
        }
    }
}
