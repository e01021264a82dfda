// Stand-in for the WeChat OpenSDK, relocated into this package by the project (a vendor sign-in,
// share and pay service that is not rebuilt here): it answers as a phone without WeChat installed.
package com.nortator.games.sdk.wechat.modelmsg;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
    public String extInfo;
}
