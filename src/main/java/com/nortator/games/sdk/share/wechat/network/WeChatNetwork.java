/*
 * Network helpers for the WeChat module. getWeChatAccessToken exchanges a login code for openid,
 * access token and refresh token at the WeChat OAuth endpoint through HttpRequest. While it runs
 * it shows a loading dialog and reports the request and response with the secret masked. It ends
 * with callback result 0 plus a WechatLoginInfo, or result 1 with null. requestBitmap downloads
 * and decodes an image synchronously, yields null on any exception, and its shown callers run it
 * on worker threads.
 */
package com.nortator.games.sdk.share.wechat.network;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.nortator.games.sdk.core.bean.share.WechatLoginInfo;
import com.nortator.games.sdk.core.code.ErrorResult;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.interfaces.share.OnWeChatLoginCallback;
import com.nortator.games.sdk.core.network.HttpOption;
import com.nortator.games.sdk.core.network.HttpRequest;
import com.nortator.games.sdk.core.network.HttpRequestCallback;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.share.core.utils.ShareDataReport;
import com.nortator.games.sdk.share.core.utils.ShareLog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WeChatNetwork {
    private static final String WECHAT_GET_ACCESS_TOKEN = "https://api.weixin.qq.com/sns/oauth2/access_token";

    /**
     * 获取微信accessToken
     * @param activity
     * @param code
     * @param callback
     */
    public static void getWeChatAccessToken(final Activity activity, String code, final OnWeChatLoginCallback callback) {
        // The dialog is only shown for a live activity; the request and callback still run when
        // the activity is null or finishing.
        if(activity != null && !activity.isFinishing()){
            PlatformSdk.showLoading(activity);
        }
        // Only the URL goes into HttpOption; the query fields travel separately in mapParams.
        HttpOption httpOption = new HttpOption.Builder()
                .setUrl(WECHAT_GET_ACCESS_TOKEN)
                .build();
        // appid and secret come from the PlatformSdk config, and code is the value passed in by
        // the caller.
        Map<String,Object> mapParams = new HashMap<>();
        mapParams.put("appid", PlatformSdk.config().weChatAppId());  //微信
        mapParams.put("secret", PlatformSdk.config().weChatAppSecret());  //微信
        mapParams.put("code", code);//code
        mapParams.put("grant_type", "authorization_code");//固定字段
        // 上报参数时不带出AppSecret
        Map<String,Object> reportParams = new HashMap<>(mapParams);
        reportParams.put("secret", "***");
        // Only the masked copy is reported; mapParams still carries the real secret to the
        // request.
        ShareDataReport.sharedInstance().sdkEventRequest("微信获取AccessToken接口-请求",WECHAT_GET_ACCESS_TOKEN,reportParams.toString());
        HttpRequest.getInstance().requestNoIntercept(true, false, httpOption, mapParams, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    ShareDataReport.sharedInstance().sdkEventResponse("微信获取AccessToken接口-响应",result);
                    JSONObject jsonObject = new JSONObject(result);
                    // Any body without an errcode key counts as success, and optString yields an
                    // empty string for a missing field rather than failing.
                    if(!jsonObject.has("errcode")){
                        WechatLoginInfo loginInfo = new WechatLoginInfo(
                                jsonObject.optString("openid"),
                                jsonObject.optString("access_token"),
                                jsonObject.optString("refresh_token"));
                        // Unlike onFailed, this path does not dismiss the loading dialog; only
                        // onFinish does.
                        callback.onResult(0, loginInfo);
                    }else {
                        // Calls this callback's own onFailed, so an errcode body gets the same
                        // report, toast and result 1 as a transport failure.
                        onFailed(ErrorResult.WECHAT_AUTH_FAIL.getCode(),ErrorResult.WECHAT_AUTH_FAIL.getMessage());
                    }
                }catch (Exception e){
                    // Any exception in the try block lands here, whether from a malformed body or
                    // thrown from callback.onResult, and the caller then receives result 1.
                    onFailed(ErrorResult.RESULT_ERROR.getCode(),ErrorResult.RESULT_ERROR.getMessage());
                }
            }

            @Override
            public void onFailed(int errCode, String message) {
                ShareDataReport.sharedInstance().e("微信获取AccessToken接口-响应失败","errorCode:"+errCode+", message:"+message);
                PlatformSdk.dismissLoading();
                // The toast needs a live activity; the failure result below is delivered either
                // way.
                if(activity != null && !activity.isFinishing()){
                    PlatformUtils.showToast(activity, message);
                }
                callback.onResult(1,null);
            }

            @Override
            public void onFinish() {
                PlatformSdk.dismissLoading();
            }
        });
    }

    /**
     * Blocks the calling thread for the connection and the full download, with a 6000 ms connect
     * timeout.
     */
    public static Bitmap requestBitmap(String url) {
        // 将url转换为Bitmap
        ShareLog.d("加载网络图片Url:" + url);
        Bitmap bitmap = null;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(6000);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            InputStream is = conn.getInputStream();
            // decodeStream returns null for data it cannot decode, and this method returns that
            // null unchanged.
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception e) {
            ShareLog.e("网络图片加载异常:" + e.toString());

        }
        // Null when the URL, the connection or the decode fails, so callers must check it.
        return bitmap;
    }

}
