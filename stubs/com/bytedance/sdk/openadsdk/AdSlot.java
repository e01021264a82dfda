/*
 * Stand-in for the older form of the CSJ ad SDK (com.bytedance.sdk.openadsdk) that AppActivity
 * uses, which no package registry serves: the called members only, handing on to the
 * com.bykv.vk.openvk stand-in and its placeholder ad service (com.bykv.vk.openvk.StandInAd).
 */
package com.bytedance.sdk.openadsdk;

import com.bykv.vk.openvk.VfSlot;

public class AdSlot {
    VfSlot vfSlot;
    String rewardName = "";
    int rewardAmount;

    public static class Builder {
        private final AdSlot slot = new AdSlot();
        private final VfSlot.Builder vf = new VfSlot.Builder();

        public Builder setCodeId(String codeId) {
            vf.setCodeId(codeId);
            return this;
        }

        public Builder setSupportDeepLink(boolean supportDeepLink) {
            return this;
        }

        /**
         * The count is ignored: a load here always hands on exactly one ad, whereas the real SDK
         * requests up to this many.
         */
        public Builder setAdCount(int count) {
            return this;
        }

        /** In dp. */
        public Builder setExpressViewAcceptedSize(float width, float height) {
            vf.setExpressViewAcceptedSize(width, height);
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public Builder setRewardName(String name) {
            slot.rewardName = name;
            return this;
        }

        public Builder setRewardAmount(int amount) {
            slot.rewardAmount = amount;
            return this;
        }

        public Builder setUserID(String userId) {
            return this;
        }

        public Builder setMediaExtra(String extra) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public AdSlot build() {
            slot.vfSlot = vf.build();
            return slot;
        }
    }
}
