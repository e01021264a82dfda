package com.nortator.games.sdk.account.interfaces;

/**
 * 隐私政策弹层的回调
 */
public interface PrivacyCallback {
    
    /**
     * 用户点击了同意后回调
     */
    void agree();
}
