package com.nortator.games.sdk.account.interfaces.account;

/**
 * Result of syncing WeChat profile info, where code tells success from failure.
 */
public interface OnSyncWeChatInfoCallback {

    /**
     * 结果返回了
     *
     * @param code     结果码
     * @param nikeName 昵称
     * @param avatar   头像
     * @param openid   openid
     */
    void onResult(int code,String nikeName, String avatar, String openid);
}
