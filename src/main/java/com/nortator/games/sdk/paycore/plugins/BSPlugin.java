/*
 * Passes init and a nine-field order to a separately supplied payment class by reflection. The two
 * integer amounts are turned into strings so that all nine arguments match a doSdkPay taking nine
 * Strings in the same order as this method's parameters. Nothing happens when the class is
 * unavailable, and failures are logged, not thrown.
 */
package com.nortator.games.sdk.paycore.plugins;

import android.app.Activity;

import com.nortator.games.sdk.paycore.PayLog;

import java.lang.reflect.Method;

/**
 * B站支付组件
 */
public class BSPlugin {
    private static final Class<?> pay = PayPluginsUtils.getBS();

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
                PayLog.e("B站组件-init()->异常:" + e);
            }
        }
    }

    /**
     * 支付
     *
     * @param role          角色信息
     * @param totalFee      支付金额
     * @param gameMoney     充值游戏币数目
     * @param outTradeNo    订单号
     * @param subject       订单标题
     * @param body          订单描述
     * @param extensionInfo 扩展信息
     * @param notifyUrl     订单回调地址
     * @param orderSign     订单签名
     */
    public static void pay(String role, int totalFee, int gameMoney, String outTradeNo, String subject, String body,
                           String extensionInfo, String notifyUrl, String orderSign) {
        if (pay != null) {
            try {
                // The parameter list must match exactly; if the target declared int amounts
                // instead of Strings, the lookup would fail with NoSuchMethodException and only a
                // log line would result.
                Method method = pay.getDeclaredMethod("doSdkPay",
                        String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class);
                method.setAccessible(true);
                // String.valueOf turns totalFee 600 into "600" and gameMoney 60 into "60";
                // negative values pass through, such as "-600", without any check.
                method.invoke("doSdkPay", role, String.valueOf(totalFee), String.valueOf(gameMoney), outTradeNo,
                        subject, body, extensionInfo, notifyUrl, orderSign);
            } catch (Exception e) {
                PayLog.e("B站组件-pay()->异常:" + e);
            }
        }
    }
}
