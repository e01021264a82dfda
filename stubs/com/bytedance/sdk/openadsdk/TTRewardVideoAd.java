/*
 * Stand-in for the older form of the CSJ ad SDK (com.bytedance.sdk.openadsdk) that AppActivity
 * uses, which no package registry serves: the called members only, handing on to the
 * com.bykv.vk.openvk stand-in and its placeholder ad service (com.bykv.vk.openvk.StandInAd).
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;

import com.bykv.vk.openvk.TTRdVideoObject;
import com.bykv.vk.openvk.TTVfConstant;

/**
 * A rewarded video: showRewardVideoAd plays the newer SDK's placeholder over the activity. Watched
 * to the end it completes and the slot's reward is verified; closed before, it is skipped and
 * gives no reward.
 */
public class TTRewardVideoAd {
    private final TTRdVideoObject ad;
    private final AdSlot slot;

    TTRewardVideoAd(TTRdVideoObject ad, AdSlot slot) {
        this.ad = ad;
        this.slot = slot;
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onSkippedVideo();
    }

    public void setRewardAdInteractionListener(final RewardAdInteractionListener listener) {
        ad.setRdVrInteractionListener(new TTRdVideoObject.RdVrInteractionListener() {
            @Override
            public void onShow() {
                listener.onAdShow();
            }

            @Override
            public void onVideoBarClick() {
                listener.onAdVideoBarClick();
            }

            @Override
            public void onClose() {
                listener.onAdClose();
            }

            @Override
            public void onVideoComplete() {
                listener.onVideoComplete();
            }

            @Override
            public void onVideoError() {
                listener.onVideoError();
            }

            @Override
            public void onRdVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                listener.onRewardVerify(rewardVerify, slot.rewardAmount, slot.rewardName);
            }

            @Override
            public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
            }

            @Override
            public void onSkippedVideo() {
                listener.onSkippedVideo();
            }
        });
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        ad.setDownloadListener(listener);
    }

    public void showRewardVideoAd(Activity activity) {
        ad.showRdVideoVr(activity, TTVfConstant.RitScenes.CUSTOMIZE_SCENES, null);
    }
}
