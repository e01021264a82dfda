/*
 * Reports a WeChat login outcome as an integer status plus a WechatLoginInfo.
 */
package com.nortator.games.sdk.core.interfaces.share;

import com.nortator.games.sdk.core.bean.share.WechatLoginInfo;

/**
 * 微信登录回调
 */
public interface OnWeChatLoginCallback {
    void onResult(int status, WechatLoginInfo info);
}
