/*
 * Keeps the WeChat API object, the activity and a FragmentHandleAble in static fields that its
 * private static methods share. init must run before login, because login refuses when no API
 * object exists. login also checks that WeChat is installed and the network is up before it sends
 * the auth request. loginSuccess hands the returned code, together with the stored activity, to
 * WeChatNetwork, while cancel and failure only show a toast.
 */
package com.nortator.games.sdk.wechatlogin;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.nortator.games.sdk.account.interfaces.FragmentHandleAble;
import com.nortator.games.sdk.account.utils.AccLog;
import com.nortator.games.sdk.core.code.ErrorResult;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.network.HttpUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.wechat.modelmsg.SendAuth;
import com.nortator.games.sdk.wechat.openapi.IWXAPI;
import com.nortator.games.sdk.wechat.openapi.WXAPIFactory;
import com.nortator.games.sdk.wechatlogin.network.WeChatNetwork;

/**
 * WeChat login module, found by name (PluginUtils.getWeChatLogin) and called through LoginWeChat:
 * sends the WeChat auth request; the code WeChat returns (WeChatHandlerActivity -> WeChatLogin)
 * goes on to WeChatNetwork, which logs in (loginPlatform 1) or syncs the profile (3).
 */
public class WeChatPlugin {

    private static IWXAPI wxApi;
    private static Activity mActivity;
    private static FragmentHandleAble mFragmentHandleAble;

    private static void init(Activity activity) {
        mActivity = activity;
        String appId = PlatformSdk.config().weChatAppId();
        // The API object is created and registered at most once per process, and only with a
        // configured app id. Later calls only replace the stored activity.
        if (wxApi == null && !TextUtils.isEmpty(appId)) {
            wxApi = WXAPIFactory.createWXAPI(activity, appId, true);
            wxApi.registerApp(appId);
        }
    }

    private static void login(Activity activity, FragmentHandleAble fragmentHandleAble) {
        mActivity = activity;
        mFragmentHandleAble = fragmentHandleAble;
        // Null here means init never ran, or the app id was empty when it did.
        if (wxApi == null) {
            AccLog.e("微信初始化失败或对象为空，登录失败");
            PlatformUtils.showToast(activity, "微信登录失败，请稍后重试");
            return;
        }
        // Each check below ends the attempt with a toast, so no request is sent unless WeChat is
        // installed and the network is connected.
        if (!wxApi.isWXAppInstalled()) {
            PlatformUtils.showToast(activity, "您未安装微信，请先安装后再试");
            return;
        }
        if (!HttpUtils.isNetworkConnected(activity)) {
            PlatformUtils.showToast(activity, ErrorResult.NETWORK_EXCEPTION.getMessage());
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "nortator_sdk_wechat_login";
        wxApi.sendReq(req);
    }

    private static void loginSuccess(String code) {
        Bundle bundle = new Bundle();
        // The code travels in a Bundle under WECHAT_CODE, together with the activity that the last
        // init or login stored.
        bundle.putString("WECHAT_CODE", code);
        WeChatNetwork.getWeChatAccessToken(mActivity, bundle);
    }

    private static void loginCancel() {
        // Cancel and failure only inform the user: no network call is made and no callback is
        // invoked.
        PlatformUtils.showToast(mActivity, "微信授权已取消");
    }

    private static void loginFailed() {
        PlatformUtils.showToast(mActivity, ErrorResult.WECHAT_AUTH_FAIL.getMessage());
    }
}
