/*
 * Loads the data behind the cashier and opens it. getPayTypeAndProductInfo needs a stored SDK
 * token; it shows the loading indicator and posts the installed pay types, the SDK and pay tokens
 * and an extra JSON string to the counter-info path. onFinish hides the indicator. On success,
 * handlerPayTypeAndProductInfo checks the response code, that the pay type list is non-empty and
 * that the cost is above zero. showPayCashierDialog then clears open dialogs and shows a
 * PayCashierDialog. Several failure paths toast a message and call payComplete(false) on the
 * shared pay callback.
 */
package com.nortator.games.sdk.paycashier.network;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.nortator.games.sdk.core.base.DialogManager;
import com.nortator.games.sdk.core.code.ErrorResult;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.network.HttpOption;
import com.nortator.games.sdk.core.network.HttpRequest;
import com.nortator.games.sdk.core.network.HttpRequestCallback;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.paycashier.ui.PayCashierDialog;
import com.nortator.games.sdk.paycashier.utils.DLPayLog;
import com.nortator.games.sdk.paycore.DLPay;
import com.nortator.games.sdk.paycore.PayDataReport;
import com.nortator.games.sdk.paycore.PayLog;
import com.nortator.games.sdk.paycore.plugins.PayPluginsUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayCashierNetwork {

    public static final String CHECKOUT_COUNTER_INFO = "/sdk/checkout/counter/info";

    /**
     * 获取支付方式,商品信息
     */
    public void getPayTypeAndProductInfo(final Activity activity, final String token, final String safetyToken) {

        DLPayLog.d("获取支付方式和商品信息 token:" + token);

        final String sdkToken = PlatformSharedUtils.getSdkToken(activity);

        // Without a stored SDK token the request is skipped silently, with no toast and no pay
        // callback.
        if (TextUtils.isEmpty(sdkToken)) {
            PayDataReport.sharedInstance().e("获取支付方式和商品信息-调用", "未登录游戏，sdk token 为空");
            PayLog.e("未登录游戏，sdk token 为空");
            return;
        }

        PlatformSdk.showLoading(activity);

        String url = HttpRequest.getInstance().getBaseUrl() + CHECKOUT_COUNTER_INFO;
        HttpOption hp = new HttpOption.Builder().setUrl(url).build();
        JSONObject json = new JSONObject();
        try {
            // 抖音支付 dyappid
            json.put("dyappid", PlatformSdk.config().getConfigStringValue("dl_sdk_douyin_client_key"));
        } catch (JSONException e) {
            PayLog.e("设置dyappid异常" + e);
        }

        HashMap<String, Object> params = new HashMap<>();
        // The pay types of the installed plugins, in the order PayPluginsUtils returns them, sent
        // as a JSON array string; an empty list gives [].
        params.put("paytypelist", getPayTypeList());
        params.put("sdktoken", sdkToken);
        // safetyToken is not sent; it only travels on to the cashier dialog.
        params.put("paytoken", token);
        // extra goes out as a JSON string; if setting dyappid failed, it is just {}.
        params.put("extra", json.toString());
        PayDataReport.sharedInstance().sdkEventRequest("获取支付方式和商品信息接口-请求", url, params.toString());
        HttpRequest.getInstance().request(hp, params, new HttpRequestCallback() {

            @Override
            public void onSuccess(String message) {
                PayDataReport.sharedInstance().sdkEventResponse("获取支付方式和商品信息接口-响应", message);
                handlerPayTypeAndProductInfo(activity, message, token, safetyToken);
            }

            @Override
            public void onFailed(int code, String message) {
                PayDataReport.sharedInstance().e("获取支付方式和商品信息接口-响应失败", "获取支付方式异常 errorCode " + code + "message: " + message);
                DLPayLog.e("获取支付方式异常 errorCode " + code + "message: " + message);
                PlatformUtils.showToast(activity, message);
                // A failed request ends the payment as unsuccessful after toasting the server's
                // message.
                DLPay.sharedInstance().getPayCallback().payComplete(false);
            }

            @Override
            public void onFinish() {
                PlatformSdk.dismissLoading();
            }
        });
    }

    /**
     * 已接入的支付方式列表，JSON数组字符串
     */
    public String getPayTypeList() {
        JSONArray array = new JSONArray();
        List<Integer> types = PayPluginsUtils.getPayTypes();
        for (int i = 0; i < types.size(); i++) {
            array.put(types.get(i));
        }
        return array.toString();
    }

    /**
     * 解析支付方式和商品信息
     */
    private void handlerPayTypeAndProductInfo(Activity activity, String result, String token, String safetyToken) {
        try {
            DLPayLog.i("收银台获取-开始解析数据：" + result);
            JSONObject object = new JSONObject(result);
            // A response of {} skips to the generic error branch at the end.
            if (object.length() > 0) {
                // A missing code, paytypelist, productinfo or cost throws JSONException, which the
                // catch below handles.
                if (object.getInt("code") == 0) {
                    Bundle extras = new Bundle();
                    extras.putString("payInfo", result);
                    extras.putString("token", token);

                    JSONArray jsonArray = object.getJSONArray("paytypelist");
                    JSONObject jsonObject = object.getJSONObject("productinfo");
                    // 商品价格，大于0元为有效
                    float cost = Float.parseFloat(jsonObject.getString("cost"));

                    if (jsonArray == null || jsonArray.length() < 1 || cost <= 0) {
                        PayLog.e("获取的支付方式异常");
                        PlatformUtils.showToast(activity, "支付参数异常");
                        // This rejection only toasts; the pay callback is not called.
                        return;
                    }

                    // 显示收银台
                    showPayCashierDialog(activity, result, token, safetyToken);

                } else {
                    // A nonzero code shows the server's message, or an empty string if the
                    // response has none.
                    PlatformUtils.showToast(activity, object.optString("message"));
                    DLPay.sharedInstance().getPayCallback().payComplete(false);
                }

            } else {
                PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                DLPay.sharedInstance().getPayCallback().payComplete(false);
            }
        } catch (Exception e) {
            // Any parse failure ends the payment as unsuccessful and shows the generic error
            // message.
            DLPayLog.e("收银台获取支付方法完成后出现异常:" + e);
            PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
            DLPay.sharedInstance().getPayCallback().payComplete(false);
        }
    }

    /**
     * 显示收银台dialog
     */
    private void showPayCashierDialog(Activity activity, String result, String token, String safetyToken) {
        // 只允许显示一个Dialog
        DialogManager.Holder.instance.clearDialog();
        // The dialog receives the raw response string rather than parsed models, plus both tokens.
        PayCashierDialog dialog = new PayCashierDialog(activity);
        dialog.setData(result, token, safetyToken);
        if (!dialog.isShowing()) {
            DialogManager.Holder.instance.openDialog(dialog);
            DLPayLog.d("显示收银台成功");
        }
    }

    public static PayCashierNetwork getInstance() {
        return PayCashierNetwork.SingleHolder.instance;
    }

    /**
     * The holder class delays creating the instance until getInstance first runs, and class
     * initialization makes that creation happen once.
     */
    private static class SingleHolder {
        private final static PayCashierNetwork instance = new PayCashierNetwork();
    }

    private PayCashierNetwork() {
        // During the holder's own initialization getInstance still returns null, so the first
        // construction passes; any later one, such as through reflection, finds the instance and
        // throws.
        if (getInstance() != null) {
            throw new RuntimeException("禁止使用反射来创建 PayCashierNetwork 对象!");
        }
    }
}
