/*
 * Bridges init, payment and teardown to a separately supplied class by reflection. Each call looks
 * its method up afresh, and this code enforces no order between init, pay and destroy. When the
 * class is absent all three return immediately, and every exception during lookup or invocation is
 * logged instead of thrown.
 */
package com.nortator.games.sdk.paycore.plugins;

import android.app.Activity;

import com.nortator.games.sdk.paycore.PayLog;

import java.lang.reflect.Method;

/**
 * 京东支付组件
 */
public class JdPlugin {
    private static final Class<?> pay = PayPluginsUtils.getJd();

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
                PayLog.e("Jd组件-init()->异常:" + e.toString());
            }
        }
    }

    /**
     * 京东充值
     *
     * @param orderId
     * @param merchant
     * @param appId
     */
    public static void pay(String orderId, String merchant, String appId) {
        if (pay != null) {
            try {
                Method method = pay.getDeclaredMethod("doSdkPay", String.class, String.class, String.class);
                method.setAccessible(true);
                // All three values are already strings and go through unchanged and unchecked, so
                // a null orderId reaches the target as null.
                method.invoke("doSdkPay", orderId, merchant, appId);
            } catch (Exception e) {
                PayLog.e("Jd组件-pay()->异常:" + e.toString());
            }
        }
    }

    /**
     * 销毁组件
     */
    public static void destroy() {
        if (pay != null) {
            try {
                // destroy needs a parameterless method of that name; the class reference stays
                // cached, so later init or pay calls still reach the same class.
                Method method = pay.getDeclaredMethod("destroy");
                method.setAccessible(true);
                method.invoke("destroy");
            } catch (Exception e) {
                PayLog.e("Jd组件-destroy()->异常:" + e.toString());
            }
        }
    }
}
