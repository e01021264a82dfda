/*
 * Handles JD Pay results as an SdkLifecycle hook, and every lifecycle method except
 * onActivityResult is empty. onActivityResult acts only on result code 1024. It reads a JSON
 * string from the jdpay_Result extra and maps its payStatus to an integer type. It then reports a
 * boolean through payComplete on the callback that DLPay's shared instance holds. Only
 * JDP_PAY_SUCCESS reports true; parse errors report false.
 */
package com.nortator.games.sdk.callback;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.nortator.games.sdk.core.interfaces.SdkLifecycle;
import com.nortator.games.sdk.paycashier.utils.DLPayLog;
import com.nortator.games.sdk.paycore.DLPay;
import com.nortator.games.sdk.paycore.callback.DLPayCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 京东支付回调处理
 */
public class JdPayCallback implements SdkLifecycle{
    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        DLPayLog.d("onActivityResult resultCode:" + resultCode);
        // 京东支付结果的返回码
        if(1024 == resultCode){
            String result = data.getStringExtra("jdpay_Result");
            // A missing or empty jdpay_Result extra ends handling without notifying any callback.
            if(TextUtils.isEmpty(result)){
                return;
            }

            DLPayLog.d("onActivityResult result:" + result);

            try {
                JSONObject jsonObject = new JSONObject(result);
                // An empty JSON object sends no callback. A missing payStatus makes getString
                // throw JSONException, which the catch below reports as false.
                if(jsonObject.length() > 0){
                    // JDP_PAY_SUCCESS -> 支付成功
                    // JDP_PAY_FAIL -> 支付失败
                    // JDP_PAY_CANCEL -> 用户取消
                    // JDP_PAY_NOTHING -> 无返回值
                    String payStatus = jsonObject.getString("payStatus");
                    // The callback is looked up for each result; if none is registered, the status
                    // is dropped.
                    DLPayCallback callback = DLPay.sharedInstance().getPayCallback();
                    if(callback == null){
                        return;
                    }

                    // -1 marks an unrecognized status and matches no case in the second switch, so
                    // an unknown payStatus produces no callback; for example "JDP_PAY_CANCEL"
                    // becomes 1 and reports false.
                    int resultType = -1;
                    switch (payStatus){
                        case "JDP_PAY_SUCCESS":
                            resultType = 0;
                            break;
                        case "JDP_PAY_CANCEL":
                            resultType = 1;
                            break;
                        case "JDP_PAY_FAIL":
                            resultType = 2;
                            break;
                        case "JDP_PAY_NOTHING":
                            resultType = 3;
                            break;
                        default:
                            break;
                    }

                    switch (resultType){
                        case 0:
                            // 支付成功
                            callback.payComplete(true);
                            break;
                        // Cancel, failure and no return value all collapse to false, so the
                        // callback cannot tell them apart.
                        case 1:
                        case 2:
                        case 3:
                            // 支付失败
                            callback.payComplete(false);
                            break;
                    }
                }
            } catch (JSONException e) {
                // A malformed result is reported as a false payComplete.
                DLPayLog.d("onActivityResult parse error:" + e.getMessage());
                DLPayCallback callback = DLPay.sharedInstance().getPayCallback();
                if(callback != null){
                    callback.payComplete(false);
                }
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }
}
