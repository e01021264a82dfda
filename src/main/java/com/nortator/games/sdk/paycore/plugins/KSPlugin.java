/*
 * Forwards calls to an optional Kuaishou-channel class through reflection, resolved once when
 * KSPlugin loads. Each method looks up a method by name and parameter types, invokes it, and logs
 * any failure instead of throwing. If the class is missing, every method does nothing.
 */
package com.nortator.games.sdk.paycore.plugins;

import android.app.Activity;

import com.nortator.games.sdk.paycore.PayLog;

import java.lang.reflect.Method;

public class KSPlugin {

    /**
     * Null when the channel class is not on the classpath, which turns every method below into a
     * no-op.
     */
    private final static Class<?> pay = PayPluginsUtils.getKuaiShou();

    public static void init(Activity activity) {
        if (pay != null && activity != null) {
            try {
                Method method = pay.getDeclaredMethod("init", Activity.class);
                method.setAccessible(true);
                // The first argument is the receiver, which reflection ignores for static methods,
                // so this succeeds only if the target is static; otherwise it throws and is
                // logged.
                method.invoke("init", activity);
            } catch (Exception e) {
                PayLog.e("快手组件-init()->异常:" + e);
            }
        }
    }

    public static void pay(String roleId, String roleName, String roleLevel,
                           String serverId, String serverName, String productId, String productName,
                           String productDesc, int price, String currencyType, String notifyUrl, String userIp,
                           String extension, String sign, String orderId, int productNum) {
        if (pay != null) {
            try {
                Method method = pay.getDeclaredMethod("doSdkPay",
                        String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class);
                method.setAccessible(true);
                // Both ints go out as decimal strings, e.g. price 600 becomes "600", to match the
                // sixteen String parameters looked up above.
                method.invoke("doSdkPay", roleId, roleName, roleLevel, serverId,
                        serverName, productId, productName, productDesc, price + "", currencyType, notifyUrl, userIp,
                        extension, sign, orderId, productNum + "");
            } catch (Exception e) {
                PayLog.e("快手组件-pay()->异常:" + e);
            }
        }
    }

    public static String getChanel() {
        if (pay != null) {
            try {
                Method method = pay.getDeclaredMethod("getChannel");
                method.setAccessible(true);
                Object result = method.invoke("getChannel");
                if (result!=null) {
                    return  result.toString();
                }
            } catch (Exception e) {
                PayLog.e("快手组件-getChannel()->异常:" + e);
            }
        }
        // Reached when the class is missing, the lookup or call fails, or the call returns null.
        return "";
    }



}
