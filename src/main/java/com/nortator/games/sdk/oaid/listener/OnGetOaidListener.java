package com.nortator.games.sdk.oaid.listener;

/**
 * Single callback that receives the OAID lookup result as a string.
 */
public interface OnGetOaidListener {

    /**
     * 获取oaid结果回调接口
     * @param oaid 获取到的oaid
     */
    void onGetOaid(String oaid);
}
