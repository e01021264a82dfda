/*
 * Same success and failure shape as the generic request callback, except that the success payload
 * is fixed to a String-keyed map of Objects instead of a type parameter.
 */
package com.nortator.games.sdk.account.interfaces;

import android.os.Bundle;

import java.util.Map;

public interface OnUserInfoRequestCallback {
    
    /**
     * 请求成功
     *
     * @param bundle   可能携带一些页面跳转需要的参数
     */
    void onRequestSuccess(Map<String, Object> response, Bundle bundle);
    
    /**
     * 请求失败
     */
    void onRequestFailed(int status, String description);
}
