package com.bytedance.dlsdk.open.aweme.core.image;

/**
 * Reports whether a bitmap load finished or failed.
 */
public interface BitmapLoadCallback {
    /**
     * 成功回调
     */
    void onSuccess();

    /**
     * 失败回调
     *
     * @param e 失败原因
     */
    void onFail(Exception e);
}
