/*
 * Forwards init, payment and restore calls to a separately supplied class through reflection,
 * doing nothing when that class is absent. pay turns the integer price type into a string so the
 * call matches a doSdkPay that takes three Strings. restore calls a parameterless doSdkRestore and
 * returns no status. ChanelPlugin reaches pay with values read from a payinfo object and calls
 * restore for the Huawei channel.
 */
package com.nortator.games.sdk.paycore.plugins;

import android.app.Activity;

import com.nortator.games.sdk.paycore.PayLog;

import java.lang.reflect.Method;

/**
 * 华为支付组件
 */
public class HWPlugin {
    private static final Class<?> pay = PayPluginsUtils.getHuawei();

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
                PayLog.e("华为组件-init()->异常:" + e);
            }
        }
    }

    /**
     * 支付
     *
     * @param productId          商品id
     * @param priceType          商品类型
     * @param developerPayload   开发者自定义字符串
     */
    public static void pay(String productId, int priceType, String developerPayload) {
        if (pay != null) {
            try {
                Method method = pay.getDeclaredMethod("doSdkPay", String.class, String.class, String.class);
                method.setAccessible(true);
                // A priceType of 0 becomes "0"; the value is not range-checked here.
                method.invoke("doSdkPay", productId, String.valueOf(priceType), developerPayload);
            } catch (Exception e) {
                PayLog.e("华为组件-pay()->异常:" + e);
            }
        }
    }

    /**
     * 主动补单查询
     */
    public static void restore() {
        if (pay != null) {
            try {
                // The method must be declared with no parameters; one that takes arguments would
                // not be found, and only a log line would result.
                Method method = pay.getDeclaredMethod("doSdkRestore");
                method.setAccessible(true);
                method.invoke("doSdkRestore");
            } catch (Exception e) {
                PayLog.e("华为组件-pay()->异常:" + e);
            }
        }
    }
}
