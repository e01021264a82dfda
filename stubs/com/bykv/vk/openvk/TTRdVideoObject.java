/*
 * Stand-in for the CSJ ad SDK (com.bykv.vk.openvk), which no package registry serves: the called
 * members only, answering from the placeholder ad service StandInAd.
 */
package com.bykv.vk.openvk;

import android.app.Activity;
import android.os.Bundle;

/**
 * A rewarded video: showRdVideoVr plays a placeholder over the activity. Watched to the end it
 * completes and the reward arrives (type 0); closed before, it is skipped and gives no reward.
 */
public class TTRdVideoObject {
    public static final int REWARD_TYPE_DEFAULT = 0;

    private RdVrInteractionListener listener;

    TTRdVideoObject() {
    }

    public interface RdVrInteractionListener {
        void onShow();

        void onVideoBarClick();

        void onClose();

        void onVideoComplete();

        void onVideoError();

        void onRdVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo);

        void onSkippedVideo();
    }

    public void setRdVrInteractionListener(RdVrInteractionListener listener) {
        this.listener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void showRdVideoVr(Activity activity, TTVfConstant.RitScenes scenes, String scenesName) {
        final RdVrInteractionListener l = listener;
        if (l == null) {
            return;
        }
        StandInAd.playVideo(activity, new Runnable() {
            @Override
            public void run() {
                l.onShow();
            }
        }, new Runnable() {
            @Override
            public void run() {
                l.onVideoBarClick();
            }
        }, new Runnable() {
            @Override
            public void run() {
                l.onVideoComplete();
                // Fixed reward values here (amount 1, empty name); the SDK reports the reward set
                // for the slot.
                l.onRdVerify(true, 1, "", 0, "");
                l.onRewardArrived(true, REWARD_TYPE_DEFAULT, new Bundle());
            }
        }, new Runnable() {
            @Override
            public void run() {
                l.onSkippedVideo();
            }
        }, new Runnable() {
            @Override
            public void run() {
                l.onClose();
            }
        });
    }
}
