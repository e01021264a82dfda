/*
 * Stand-in for the older form of the CSJ ad SDK (com.bytedance.sdk.openadsdk) that AppActivity
 * uses, which no package registry serves: the called members only, answering from the same
 * placeholder ad service as the com.bykv.vk.openvk stand-in (com.bykv.vk.openvk.StandInAd).
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdManager {
    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }

    /** The placeholder ads need no permission. */
    public void requestPermissionIfNecessary(Context context) {
    }
}
