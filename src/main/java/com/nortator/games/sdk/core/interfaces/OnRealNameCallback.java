/*
 * Delivers the RealNameInfo result of a real-name check through one callback.
 */
package com.nortator.games.sdk.core.interfaces;

import com.nortator.games.sdk.core.bean.login.RealNameInfo;

public interface OnRealNameCallback {
    void onResult(RealNameInfo realNameInfo);
}
