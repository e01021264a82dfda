package com.nortator.games.sdk.account.interfaces.account;

/**
 * 修改昵称
 */
public interface OnNickCallback {
    /**
     * 结果返回了
     */
    void onResult(String nick, long groupId1, long groupId2, long groupId3);
}
