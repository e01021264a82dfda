/*
 * Receives results that the WeChat open API delivers through the intent starting this activity and
 * routes them into the SDK. onCreate and onNewIntent hand the intent to the static api, which
 * calls back onResp. Login results go to WeChatLogin or WeChatShare according to
 * ConfigImpl.loginPlatform. Share results go to the callback held by WeChatShare. Mini program
 * results are passed to a hook and their errStr is shown as a toast.
 */
package com.nortator.games.sdk.core.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.nortator.games.sdk.core.config.ConfigImpl;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.interfaces.share.OnShareCallback;
import com.nortator.games.sdk.core.plugins.account.WeChatLogin;
import com.nortator.games.sdk.core.plugins.share.WeChatShare;
import com.nortator.games.sdk.core.utils.PlatformDataReport;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.wechat.modelbase.BaseReq;
import com.nortator.games.sdk.wechat.modelbase.BaseResp;
import com.nortator.games.sdk.wechat.modelbiz.WXLaunchMiniProgram;
import com.nortator.games.sdk.wechat.modelmsg.SendAuth;
import com.nortator.games.sdk.wechat.modelmsg.WXAppExtendObject;
import com.nortator.games.sdk.wechat.modelmsg.WXMediaMessage;
import com.nortator.games.sdk.wechat.openapi.IWXAPI;
import com.nortator.games.sdk.wechat.openapi.IWXAPIEventHandler;
import com.nortator.games.sdk.wechat.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信回调相关类
 */
public class WeChatHandlerActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Static and replaced by each onCreate, so onNewIntent on any instance uses the api built by
     * the most recent one.
     */
    protected static IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, PlatformSdk.config().getParams(this).getWeChatAppId(), true);
        // handleIntent dispatches the delivered request or response to onReq or onResp of this
        // activity.
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == 1) {// 登录回调
            PlatformDataReport.sharedInstance().i("设置微信回调接口-登录回调", "resp.errCode: " + resp.errCode);
            // Only OK, user cancel and auth denied are handled; any other error code produces no
            // login callback.
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    // loginPlatform 1 or 3 reports to WeChatLogin and 2 to WeChatShare; any other
                    // value drops the result, and the auth code comes from the SendAuth.Resp cast.
                    if (ConfigImpl.loginPlatform == 1 || ConfigImpl.loginPlatform == 3) {
                        WeChatLogin.getInstance().loginSuccess(((SendAuth.Resp) resp).code);
                    } else if (ConfigImpl.loginPlatform == 2) {
                        WeChatShare.getInstance().loginSuccess(((SendAuth.Resp) resp).code);
                    }
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    if (ConfigImpl.loginPlatform == 1 || ConfigImpl.loginPlatform == 3) {
                        WeChatLogin.getInstance().loginCancel();
                    } else if (ConfigImpl.loginPlatform == 2) {
                        WeChatShare.getInstance().loginCancel();
                    }
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    if (ConfigImpl.loginPlatform == 1 || ConfigImpl.loginPlatform == 3) {
                        WeChatLogin.getInstance().loginFailed();
                    } else if (ConfigImpl.loginPlatform == 2) {
                        WeChatShare.getInstance().loginFailed();
                    }
                    break;
            }
        } else if (resp.getType() == 2) {// 分享回调
            PlatformDataReport.sharedInstance().i("设置微信回调接口-分享回调", "resp.errCode: " + resp.errCode);
            OnShareCallback shareCallback = WeChatShare.getInstance().getShareCallback();
            if (shareCallback != null) {
                // Maps the result to 0 for success, 2 for user cancel and 1 for every other code,
                // including auth denied.
                switch (resp.errCode) {
                    case BaseResp.ErrCode.ERR_OK:
                        shareCallback.onResult(0);
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        shareCallback.onResult(2);
                        break;
                    default:
                        shareCallback.onResult(1);
                        break;
                }
            } else {
                PlatformLog.e("微信分享 OnShareCallback 对象为空,无法回调");
            }
        } else if (resp.getType() == 19) {// 打开小程序回调
            PlatformDataReport.sharedInstance().i("设置微信回调接口-小程序回调");
            //小程序返回的额外数据
            String extMsg = ((WXLaunchMiniProgram.Resp) resp).extMsg;
            // Wraps the mini program's extra data as the extInfo of a WXMediaMessage so it reaches
            // onShowMessageFromWXReq before the toast is shown.
            WXAppExtendObject obj = new WXAppExtendObject();
            obj.extInfo = extMsg;
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = obj;
            onShowMessageFromWXReq(msg);
            try {
                // A missing errStr field gives optString's default instead of an exception; only a
                // parse failure reaches the catch.
                PlatformUtils.showToast(WeChatHandlerActivity.this, new JSONObject(extMsg).optString("errStr"));
            } catch (JSONException e) {
                // Extra data that is empty or not JSON has no errStr to show.
                PlatformLog.e("小程序返回数据解析异常 : " + e);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent() calls return this new intent rather than the one the
        // activity started with.
        setIntent(intent);
        // Guarded because api is static and set only in onCreate.
        if (api != null) {
            api.handleIntent(intent, this);
        }
    }

    //微信发送的请求将回调到onReq方法
    @Override
    public void onReq(BaseReq baseReq) {
    }

    /**
     * Receives the mini program extra data built in onResp; it does nothing here, and as a public
     * method of a public class it can be overridden by a subclass.
     */
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
