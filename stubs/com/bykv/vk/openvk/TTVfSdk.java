/*
 * Stand-in for the CSJ ad SDK (com.bykv.vk.openvk), which no package registry serves: the called
 * members only, answering from the placeholder ad service StandInAd.
 */
package com.bykv.vk.openvk;

public final class TTVfSdk {
    private TTVfSdk() {
    }

    /** Starts the SDK for an ad app id; with no app id its loads all fail. */
    public static TTVfManager init(String appId) {
        return new TTVfManager(appId);
    }
}
