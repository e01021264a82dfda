/*
 * Bridges init and a token-based checkout call to a separately supplied class by reflection, doing
 * nothing when that class is unavailable and logging any failure.
 */
package com.nortator.games.sdk.paycore.plugins;

import android.app.Activity;

import com.nortator.games.sdk.paycore.PayLog;

import java.lang.reflect.Method;

/**
 * 收银台组件
 */
public class DLDeskPlugin {
    private static final Class<?> pay = PayPluginsUtils.getDesk();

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
                PayLog.e("收银台组件-init()->异常:" + e.toString());
            }
        }
    }

    /**
     * 发起支付(收银台)
     *
     * @param activity
     * @param dlpayToken  收银台支付token
     * @param safetyToken
     */
    public static void pay(Activity activity, String dlpayToken, String safetyToken) {
        if (pay != null) {
            try {
                // pay, unlike init, does not reject a null Activity; a null is handed to the
                // target as is, and the target must declare an Activity parameter followed by two
                // Strings.
                Method method = pay.getDeclaredMethod("pay", Activity.class, String.class, String.class);
                method.setAccessible(true);
                // The target method here is named pay, not doSdkPay as in the other plugins.
                method.invoke("pay", activity, dlpayToken, safetyToken);
            } catch (Exception e) {
                PayLog.e("收银台组件-pay()->异常:" + e.toString());
            }
        }
    }
}
