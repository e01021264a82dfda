/*
 * Stand-in for the CSJ ad SDK (com.bykv.vk.openvk), which no package registry serves: the called
 * members only, answering from the placeholder ad service StandInAd.
 */
package com.bykv.vk.openvk;

import android.content.Context;

public final class TTVfManager {
    private final String appId;

    TTVfManager(String appId) {
        this.appId = appId;
    }

    public TTVfNative createVfNative(Context context) {
        return new TTVfNative(context, appId);
    }
}
