package com.nortator.games.sdk.commonlogin;

/**
 * 授权页面接口回调
 */
public interface OneKeyOpenLoginCallback {

    /**
     * 授权页面显示成功
     */
    void onOpenLoginSuccess();

    /**
     * 授权页面显示失败
     * @param code 错误码
     * @param message 错误信息
     */
    void onOpenLoginFailure(int code, String message);
}
