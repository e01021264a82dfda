/*
 * Starts a payment through the DyPay SDK and reports the outcome to the pay callback held by
 * DLPay. init must run first: it stores the Activity used by every later step and, when the config
 * holds a client key, sets it as the DyPay app id. doSdkPay re-reads the callback and checks that
 * the Dy app can take the payment. It then packs the seven signed order fields into a map and
 * starts the SDK on the UI thread. The SDK's result code picks a toast, and only code "0" leads to
 * payComplete(true). After destroy clears the Activity, doSdkPay stops at its first check.
 */
package com.nortator.games.sdk.paydy;

import android.app.Activity;
import android.text.TextUtils;

import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.paycore.DLPay;
import com.nortator.games.sdk.paycore.PayDataReport;
import com.nortator.games.sdk.paycore.PayLog;
import com.nortator.games.sdk.paycore.callback.DLPayCallback;
import com.ss.android.dypay.api.DyPay;
import com.ss.android.dypay.api.IDyPayResultCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Dy支付
 */
public class DLDy {

    /**
     * checkPayCallback re-reads this from DLPay on each doSdkPay call, so the result handler
     * reports to the callback that was current when the payment started.
     */
    private static DLPayCallback payCallback;
    /**
     * Set by init and cleared by destroy; the install check, the DyPay instance and every toast
     * use it.
     */
    private static Activity thisActivity;

    public static void init(Activity activity) {
        thisActivity = activity;
        String appKey = PlatformSdk.config().getConfigStringValue("dl_sdk_douyin_client_key");
        // An empty or missing key leaves the DyPay app id unset.
        if (!TextUtils.isEmpty(appKey)) {
            DyPay.Companion.setAppId(appKey);
        }
    }

    public static void destroy() {
        thisActivity = null;
    }

    public static void doSdkPay(final String appId, final String partnerId, final String prepayId,
                                final String pack, final String nonceStr, final String timestamp, final String sign) {

        // Returns without calling payComplete, because the callback itself may be the missing
        // piece; only a log line records this case.
        if (!checkPayCallback()) {
            return;
        }

        // Failure is reported here because the SDK is never started, so no onResult would follow.
        if (!DyPay.Companion.isDypayAppUsable(thisActivity)) {
            PayLog.e("抖音支付-调用失败-DyPay.Companion.isDypayAppUsable(thisActivity) : false");
            PlatformUtils.showToast(thisActivity, "检测到您当前还未安装抖音或版本过低，请先安装！");
            if (payCallback != null) payCallback.payComplete(false);
            return;
        }

        final Map<String, String> params = new HashMap<>();
        params.put("appid", appId);
        params.put("partnerid", partnerId);
        params.put("prepayid", prepayId);
        params.put("package", pack);
        params.put("noncestr", nonceStr);
        params.put("timestamp", timestamp);
        params.put("sign", sign);
        PayDataReport.sharedInstance().i("支付方式-抖音支付-调用","appId:" + appId
                + ",partnerId:" + partnerId
                + ",prepayId:" + prepayId
                + ",package:" + pack
                + ",nonceStr:" + nonceStr
                + ",timestamp:" + timestamp
                + ",sign:" + sign);

        // The DyPay instance is built and started on the UI thread, so doSdkPay returns at once
        // and the outcome arrives later in onResult.
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new DyPay(thisActivity).pay(params, new IDyPayResultCallback() {
                    @Override
                    public void onResult(Map<String, String> result) {
                        // A null result gives an empty code, which matches no branch and falls to
                        // the generic failure case.
                        String resultCode = result != null ? result.get("resultCode") : "";
                        PayLog.i("DyPay " + "result:" + resultCode + ", "
                                + "errorMsg:" + (result != null ? result.get("errorMsg") : ""));

                        // Example: code "0" reports true. Code "1" is treated as a cancel and
                        // "100" as an outdated app; both report false, as does any other code.
                        if (String.valueOf(0).equals(resultCode)) {
                            PayDataReport.sharedInstance().i("抖音支付-支付成功-回调");
                            PlatformUtils.showToast(thisActivity, "支付完成");
                            if (payCallback != null) payCallback.payComplete(true);
                        } else if (String.valueOf(1).equals(resultCode)) {
                            PayDataReport.sharedInstance().w("抖音支付-支付取消-回调","resultCode:" + resultCode);
                            PlatformUtils.showToast(thisActivity, "支付取消");
                            if (payCallback != null) payCallback.payComplete(false);
                        } else if (String.valueOf(100).equals(resultCode)) {
                            PayDataReport.sharedInstance().w("抖音支付-支付失败-回调","resultCode:" + resultCode);
                            PlatformUtils.showToast(thisActivity, "当前抖音版本过低，请升级后重试");
                            if (payCallback != null) payCallback.payComplete(false);
                        } else {
                            PayDataReport.sharedInstance().w("抖音支付-支付失败-回调","resultCode:" + resultCode);
                            PlatformUtils.showToast(thisActivity, "支付失败");
                            if (payCallback != null) payCallback.payComplete(false);
                        }
                    }
                }, true);
            }
        });
    }

    private static boolean checkPayCallback() {
        payCallback = DLPay.sharedInstance().getPayCallback();
        // Both are required: the callback receives the result, and the Activity hosts the SDK and
        // the toasts.
        if (payCallback == null || thisActivity == null) {
            PayLog.e("Activity或callback为空,支付失败, "
                    + "callBack null: " + (payCallback == null)
                    + "activity null: " + (thisActivity == null));
            return false;
        }
        return true;
    }
}
