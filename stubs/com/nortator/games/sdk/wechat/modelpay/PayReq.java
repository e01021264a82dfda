// Stand-in for the WeChat OpenSDK, relocated into this package by the project (a vendor sign-in,
// share and pay service that is not rebuilt here): it answers as a phone without WeChat installed.
package com.nortator.games.sdk.wechat.modelpay;

import com.nortator.games.sdk.wechat.modelbase.BaseReq;

public class PayReq extends BaseReq {
    public static final int TYPE = 5;

    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;

    @Override
    public int getType() {
        return TYPE;
    }
}
