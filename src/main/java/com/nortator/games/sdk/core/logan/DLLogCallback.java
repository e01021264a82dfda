package com.nortator.games.sdk.core.logan;

/**
 * Receives the outcome of a log upload.
 */
public interface DLLogCallback {
    /**
     * 日志上传回调
     * @param isSuccess 是否成功
     */
    void onResult(boolean isSuccess);
}
