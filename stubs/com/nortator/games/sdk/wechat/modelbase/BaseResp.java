// Stand-in for the WeChat OpenSDK, relocated into this package by the project (a vendor sign-in,
// share and pay service that is not rebuilt here): it answers as a phone without WeChat installed.
package com.nortator.games.sdk.wechat.modelbase;

public abstract class BaseResp {
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
    }

    public int errCode;
    public String errStr;
    public String transaction;

    public abstract int getType();
}
