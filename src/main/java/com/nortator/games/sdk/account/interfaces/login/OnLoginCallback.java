/*
 * Receives the LoginResultInfo of a login flow; ChannelSdk hands it straight to the channel
 * implementation.
 */
package com.nortator.games.sdk.account.interfaces.login;

import com.nortator.games.sdk.account.bean.account.LoginResultInfo;

public interface OnLoginCallback {
    void onResult(LoginResultInfo loginResultInfo);
}
