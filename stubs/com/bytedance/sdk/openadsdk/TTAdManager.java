/*
 * Stand-in for the older form of the CSJ ad SDK (com.bytedance.sdk.openadsdk) that AppActivity
 * uses, which no package registry serves: the called members only, handing on to the
 * com.bykv.vk.openvk stand-in and its placeholder ad service (com.bykv.vk.openvk.StandInAd).
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import com.bykv.vk.openvk.TTVfSdk;

public final class TTAdManager {
    TTAdManager() {
    }

    /** The app gives the older SDK no ad app id, so it gets one that is not refused. */
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(TTVfSdk.init("openadsdk").createVfNative(context));
    }

    /** The placeholder ads need no permission. */
    public void requestPermissionIfNecessary(Context context) {
    }
}
