/*
 * Sends a behaviour-captcha result to the server for verification through one shared instance.
 * verify shows a loading indicator and posts the ticket, captcha app id, scene, random string,
 * game id and device id to the base URL plus the verify path. The request and its response are
 * also reported to PlatformDataReport. The wrapping callback passes success on to the caller only
 * when the JSON "code" is 0, and a transport failure also shows a toast.
 */
package com.nortator.games.sdk.core.network;

import android.app.Activity;

import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.utils.PlatformDataReport;
import com.nortator.games.sdk.core.utils.PlatformUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BehaviorCaptchaNetwork {

    /**
     * The holder class is initialised on the first getInstance call, so the JVM creates INSTANCE
     * lazily and only once.
     */
    private static class SingleHolder {
        private static final BehaviorCaptchaNetwork INSTANCE = new BehaviorCaptchaNetwork();
    }

    public static BehaviorCaptchaNetwork getInstance() {
        return SingleHolder.INSTANCE;
    }

    private static final String VERIFY_URL = "/sdk/risk/behavior/verify";

    public void verify(final  Activity activity, String ticket, String captchaAppid, String scene, String randStr, final HttpRequestCallback callback){

        // With a null activity nothing happens at all: no loading, no request and no callback, not
        // even onFinish.
        if (activity == null){
            return;
        }
        PlatformSdk.showLoading(activity);
        HttpOption httpOption = new HttpOption.Builder()
                .setUrl(HttpRequest.getInstance().getBaseUrl() + VERIFY_URL)
                .build();

        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("ticket", ticket);
        requestParams.put("captchaappid", captchaAppid);
        requestParams.put("scene", scene);
        requestParams.put("randstr", randStr);
        requestParams.put("gameid", PlatformSdk.config().gameId());
        requestParams.put("deviceid", PlatformSdk.config().deviceId());

        PlatformDataReport.sharedInstance().sdkEventRequest("行为验证码校验接口-请求", HttpRequest.getInstance().getBaseUrl() + VERIFY_URL, requestParams.toString());
        HttpRequest.getInstance().request(httpOption, requestParams, new HttpRequestCallback() {
            @Override
            public void onFinish() {
                // Closes the loading indicator opened before the request, then forwards onFinish.
                PlatformSdk.dismissLoading();
                if (callback != null) {
                    callback.onFinish();
                }
            }

            @Override
            public void onSuccess(String result) {
                // The response is reported before the null check, so it is recorded even when no
                // caller callback was given.
                PlatformDataReport.sharedInstance().sdkEventResponse("行为验证码校验接口-响应", result);
                if (callback == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A missing code defaults to -1 and counts as failure. For example, {"code":0}
                    // yields onSuccess with the raw body, while {"code":5,"message":"x"} yields
                    // onFailed(5, "x").
                    int code = jsonObject.optInt("code", -1);
                    if (code == 0) {
                        callback.onSuccess(result);
                    } else {
                        callback.onFailed(jsonObject.optInt("code", -1), jsonObject.optString("message"));
                    }
                } catch (Exception e) {
                    PlatformDataReport.sharedInstance().e("行为验证码校验接口-响应异常", "e: " + e);
                    // An unparseable body becomes onFailed(-1) with a fixed message.
                    callback.onFailed(-1, "行为验证码校验失败");
                }
            }

            @Override
            public void onFailed(final int errorCode, final String message) {
                PlatformDataReport.sharedInstance().e("行为验证码校验接口-响应失败", "errorCode:" + errorCode + ",message:" + message);
                if (callback != null) {
                    callback.onFailed(errorCode, message);
                }
                // The toast is shown whether or not a callback exists, and after the callback has
                // run.
                PlatformUtils.showToast(activity, message);
            }
        });
    }
}
