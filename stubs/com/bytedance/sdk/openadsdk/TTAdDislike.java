/*
 * Stand-in for the older form of the CSJ ad SDK (com.bytedance.sdk.openadsdk) that AppActivity
 * uses, which no package registry serves: the called members only, handing on to the
 * com.bykv.vk.openvk stand-in and its placeholder ad service (com.bykv.vk.openvk.StandInAd).
 */
package com.bytedance.sdk.openadsdk;

import com.bykv.vk.openvk.TTVfDislike;

public interface TTAdDislike {
    interface DislikeInteractionCallback extends TTVfDislike.DislikeInteractionCallback {
        @Override
        void onSelected(int position, String value);
    }
}
