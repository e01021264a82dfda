/*
 * Stand-in for the CSJ ad SDK (com.bykv.vk.openvk), which no package registry serves: the called
 * members only, answering from the placeholder ad service StandInAd.
 */
package com.bykv.vk.openvk;

public interface TTVfDislike {
    /**
     * Carries the SDK's two shapes: the newer one (onSelected with enforce, onShow) and the older
     * one (onSelected without it, onRefuse). The SDK calls the newer onSelected, which hands on to
     * the older one unless a listener overrides it.
     */
    interface DislikeInteractionCallback {
        default void onShow() {
        }

        default void onSelected(int position, String value, boolean enforce) {
            onSelected(position, value);
        }

        default void onSelected(int position, String value) {
        }

        void onCancel();

        default void onRefuse() {
        }
    }
}
