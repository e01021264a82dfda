/*
 * Bridges init and a prepay-based payment to a class supplied by PayPluginsUtils, invoking both by
 * reflection with a null receiver. Because of that null the target methods must be static, or
 * invoke throws, and that is caught and logged like any other failure. All seven payment values,
 * timestamp included, are passed through as Strings without checks or conversion.
 */
package com.nortator.games.sdk.paycore.plugins;

import android.app.Activity;

import com.nortator.games.sdk.paycore.PayLog;

import java.lang.reflect.Method;

public class DyPayPlugin {
    /**
     * Looked up once at class initialization; when it is null, init and pay return without doing
     * anything.
     */
    private static final Class<?> pay = PayPluginsUtils.getDyPay();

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
                method.invoke(null, act);
            } catch (Exception e) {
                PayLog.e("抖音支付组件-init()->异常:" + e);
            }
        }
    }

    /**
     * 支付
     *
     * @param appId     APPID
     * @param partnerId MCHID
     * @param prepayId  下单获取到的prePayId
     * @param packageV  package
     * @param nonceStr  nonceStr
     * @param timestamp 时间戳
     * @param sign      sign
     */
    public static void pay(final String appId, final String partnerId, final String prepayId, final String packageV,
                           final String nonceStr, final String timestamp, final String sign) {
        if (pay != null) {
            try {
                Method method = pay.getDeclaredMethod("doSdkPay",
                        String.class, String.class, String.class, String.class, String.class, String.class, String.class);
                method.setAccessible(true);
                // Arguments are matched by position, so appId must line up with the target's first
                // String, partnerId with the second, and so on.
                method.invoke(null, appId, partnerId, prepayId, packageV, nonceStr, timestamp, sign);
            } catch (Exception e) {
                PayLog.e("抖音支付组件-pay()->异常:" + e);
            }
        }
    }
}
