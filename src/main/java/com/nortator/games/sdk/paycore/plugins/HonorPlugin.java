/*
 * Mirrors the Huawei bridge for the Honor channel: init, pay and restore each look up a method by
 * name on a separately supplied class and invoke it reflectively, and nothing happens when that
 * class is missing. The integer product type is sent as a string, so the target's doSdkPay must
 * take three Strings. ChanelPlugin calls pay with payinfo values and calls restore when asked to
 * restore the Honor channel.
 */
package com.nortator.games.sdk.paycore.plugins;

import android.app.Activity;

import com.nortator.games.sdk.paycore.PayLog;

import java.lang.reflect.Method;

/**
 * 荣耀支付组件
 */
public class HonorPlugin {
    private static final Class<?> pay = PayPluginsUtils.getHonor();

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
                PayLog.e("荣耀组件-init()->异常:" + e);
            }
        }
    }

    /**
     * 荣耀支付
     *
     * @param productId          商品id
     * @param productType        商品类型
     * @param developerPayload    开发者自定义字符串
     */
    public static void pay(String productId,int productType, String developerPayload) {
        if (pay != null) {
            try {
                Method method = pay.getDeclaredMethod("doSdkPay", String.class, String.class, String.class);
                method.setAccessible(true);
                // A productType of 2 is forwarded as "2"; a pricetype missing from ChanelPlugin's
                // payinfo arrives here as 0 and is sent as "0".
                method.invoke("doSdkPay", productId, String.valueOf(productType), developerPayload);
            } catch (Exception e) {
                PayLog.e("荣耀组件-pay()->异常:" + e);
            }
        }
    }

    /**
     * 荣耀补单
     */
    public static void restore() {
        if (pay != null) {
            try {
                // Each call repeats the lookup and setAccessible, since nothing caches the Method
                // between calls.
                Method method = pay.getDeclaredMethod("doSdkRestore");
                method.setAccessible(true);
                method.invoke("doSdkRestore");
            } catch (Exception e) {
                PayLog.e("荣耀组件-pay()->异常:" + e);
            }
        }
    }
}
