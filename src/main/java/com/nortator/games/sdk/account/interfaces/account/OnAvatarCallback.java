package com.nortator.games.sdk.account.interfaces.account;

/**
 * 更改头像回调
 */

public interface OnAvatarCallback {

    /**
     * 结果返回了
     *
     * @param url       头像链接
     * @param localPath 本地文件path
     */
    void onResult(String url, String localPath);
}
