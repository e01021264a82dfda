/*
 * Stand-in for the older form of the CSJ ad SDK (com.bytedance.sdk.openadsdk) that AppActivity
 * uses, which no package registry serves: the called members only, handing on to the
 * com.bykv.vk.openvk stand-in and its placeholder ad service (com.bykv.vk.openvk.StandInAd).
 */
package com.bytedance.sdk.openadsdk;

import android.view.View;

import com.bykv.vk.openvk.TTSphObject;

/** A splash ad: the newer SDK's full-screen placeholder with a skip control and a countdown. */
public class TTSplashAd {
    private final TTSphObject ad;

    TTSplashAd(TTSphObject ad) {
        this.ad = ad;
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    public View getSplashView() {
        return ad.getSplashView();
    }

    public void setSplashInteractionListener(final AdInteractionListener listener) {
        ad.setSplashInteractionListener(new TTSphObject.VfInteractionListener() {
            @Override
            public void onClicked(View view, int type) {
                listener.onAdClicked(view, type);
            }

            @Override
            public void onShow(View view, int type) {
                listener.onAdShow(view, type);
            }

            @Override
            public void onSkip() {
                listener.onAdSkip();
            }

            @Override
            public void onTimeOver() {
                listener.onAdTimeOver();
            }
        });
    }

    public int getInteractionType() {
        return ad.getInteractionType();
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        ad.setDownloadListener(listener);
    }
}
