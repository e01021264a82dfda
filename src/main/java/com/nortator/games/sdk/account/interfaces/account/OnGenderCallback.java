package com.nortator.games.sdk.account.interfaces.account;

/**
 * 修改性别
 */
public interface OnGenderCallback {
    /**
     * 结果返回了
     */
    void onResult(int sex);
}
