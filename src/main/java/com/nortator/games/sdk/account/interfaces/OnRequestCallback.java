/*
 * Generic two-outcome request callback: success delivers a typed response plus an optional Bundle,
 * failure delivers an integer status and a description.
 */
package com.nortator.games.sdk.account.interfaces;

import android.os.Bundle;

public interface OnRequestCallback<T> {
    
    /**
     * 请求成功
     *
     * @param bundle   可能携带一些页面跳转需要的参数
     */
    void onRequestSuccess(T response, Bundle bundle);
    
    /**
     * 请求失败
     */
    void onRequestFailed(int status, String description);
}
