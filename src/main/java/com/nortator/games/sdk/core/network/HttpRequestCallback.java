/*
 * Request outcome listener; onFinish always precedes onSuccess or onFailed.
 */
package com.nortator.games.sdk.core.network;

public interface HttpRequestCallback {

    void onSuccess(String result);

    void onFailed(int code, String msg);

    void onFinish();


}
