package com.nortator.games.sdk.core.interfaces;

/**
 * 防加速器连接结果回调接口
 */
public interface DLAntiCheatCallback {

    /**
     * 防加速器连接成功回调
     */
    void onConnected();

    /**
     * 防加速器连接失败回调
     * @param errCode
     * @param errMsg
     */
    void onConnectionFailed(int errCode, String errMsg);
}
