/*
 * Forwards init and payment calls to an optional WeChat payment class through reflection, resolved
 * once when WXPlugin loads. PayPluginsUtils calls init only after confirming that the WeChat app
 * id is configured.
 */
package com.nortator.games.sdk.paycore.plugins;

import android.app.Activity;

import com.nortator.games.sdk.paycore.PayLog;

import java.lang.reflect.Method;

public class WXPlugin {

    private final static Class<?> pay = PayPluginsUtils.getWX();

    public static void init(Activity activity) {
        if (pay != null && activity != null) {
            try {
                Method method = pay.getDeclaredMethod("init", Activity.class);
                method.setAccessible(true);
                method.invoke("init", activity);
            } catch (Exception e) {
                PayLog.e("微信组件-init()->异常:" + e);
            }
        }
    }

    public static void pay(final String partnerid, final String noncestr,
                      final String packageValue, final String prepayid, final String timestamp, final String sign) {
        if (pay != null) {
            try {
                Method method = pay.getDeclaredMethod("doSdkPay",
                        String.class,String.class,String.class,String.class,String.class,String.class);
                method.setAccessible(true);
                // The six signed fields are passed as given and in the same order as the looked-up
                // signature; a reordering here would still match the all-String signature but send
                // the wrong values.
                method.invoke("doSdkPay", partnerid, noncestr,
                        packageValue,prepayid,timestamp,sign);
            } catch (Exception e) {
                PayLog.e("微信组件-pay()->异常:" + e);
            }
        }
    }

}
