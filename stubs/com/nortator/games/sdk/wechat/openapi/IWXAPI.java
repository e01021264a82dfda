// Stand-in for the WeChat OpenSDK, relocated into this package by the project (a vendor sign-in,
// share and pay service that is not rebuilt here): it answers as a phone without WeChat installed.
package com.nortator.games.sdk.wechat.openapi;

import android.content.Intent;

import com.nortator.games.sdk.wechat.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    /**
     * @return the API level of the installed WeChat, 0 without WeChat
     */
    int getWXAppSupportAPI();

    /**
     * @return whether the request was handed to WeChat
     */
    boolean sendReq(BaseReq req);

    /**
     * Delivers a result that WeChat sent back in an Intent to the handler.
     *
     * @return whether the Intent carried a WeChat result
     */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
