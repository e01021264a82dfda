/*
 * Entry point of the cashier flow. pay logs both tokens, drops calls that ButtonUtils reports as a
 * fast repeat, and hands the tokens to PayCashierNetwork to load the pay types and product info.
 */
package com.nortator.games.sdk.paycashier;

import android.app.Activity;

import com.nortator.games.sdk.core.utils.ButtonUtils;
import com.nortator.games.sdk.paycashier.network.PayCashierNetwork;
import com.nortator.games.sdk.paycashier.utils.DLPayLog;
import com.nortator.games.sdk.paycore.PayDataReport;

public class DLDesk {

    private static Activity mActivity;

    public static void init(Activity activity) {

        DLPayLog.i("收银台组件-init-初始化完成");

        mActivity = activity;

    }

    public static void pay(Activity activity, String token, String safetyToken) {

        PayDataReport.sharedInstance().i("收银台支付接口-调用", "收银台组件-进入收银台组件" + " token: " + token + "  safetyToken: " + safetyToken);
        DLPayLog.i("收银台组件-进入收银台组件" + " token: " + token + "  safetyToken: " + safetyToken);

        if (ButtonUtils.isFastDoubleClick()) {
            // A dropped repeat click returns without calling the pay callback.
            return;
        }

        // 获取支付方式和商品信息
        PayCashierNetwork.getInstance().getPayTypeAndProductInfo(activity, token, safetyToken);

    }

}
