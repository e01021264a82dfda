package com.nortator.games.sdk.core.interfaces.share;

/**
 * 分享回调
 */
public interface OnShareCallback {
    /**
     * 分享回调
     * @param status 分享结果状态
     */
    void onResult(int status);
}
