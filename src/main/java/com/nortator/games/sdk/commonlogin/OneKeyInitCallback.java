package com.nortator.games.sdk.commonlogin;

/**
 * Callback for the result of initializing one-key login.
 */
public interface OneKeyInitCallback {

    /**
     *  初始化成功
     */
    void onInitSuccess();

    /**
     *  初始化失败
     * @param code 错误码
     * @param message 错误信息
     */
    void onInitFailure(int code, String message);
}
