// Stand-in for the WeChat OpenSDK, relocated into this package by the project (a vendor sign-in,
// share and pay service that is not rebuilt here): it answers as a phone without WeChat installed.
package com.nortator.games.sdk.wechat.modelbase;

public abstract class BaseReq {
    public String transaction;

    public abstract int getType();
}
