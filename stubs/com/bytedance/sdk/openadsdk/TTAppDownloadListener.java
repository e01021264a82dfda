/*
 * Stand-in for the older form of the CSJ ad SDK (com.bytedance.sdk.openadsdk) that AppActivity
 * uses, which no package registry serves: the called members only, answering from the same
 * placeholder ad service as the com.bykv.vk.openvk stand-in (com.bykv.vk.openvk.StandInAd).
 */
package com.bytedance.sdk.openadsdk;

/** Only download ads (interaction type 4) report here; the placeholder ads are landing-page ads. */
public interface TTAppDownloadListener {
    void onIdle();

    void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadFinished(long totalBytes, String fileName, String appName);

    void onInstalled(String fileName, String appName);
}
