/*
 * An immutable holder whose openid and tokens are set once by the constructor and read directly
 * through public final fields.
 */
package com.nortator.games.sdk.core.bean.share;

/**
 * 微信授权登录换取到的用户凭证
 */
public class WechatLoginInfo {
    public final String openid;
    public final String accessToken;
    public final String refreshToken;

    public WechatLoginInfo(String openid, String accessToken, String refreshToken) {
        this.openid = openid;
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
    }
}
