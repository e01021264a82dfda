/*
 * Stand-in for the older form of the CSJ ad SDK (com.bytedance.sdk.openadsdk) that AppActivity
 * uses, which no package registry serves: the called members only, handing on to the
 * com.bykv.vk.openvk stand-in and its placeholder ad service (com.bykv.vk.openvk.StandInAd).
 */
package com.bytedance.sdk.openadsdk;

import com.bykv.vk.openvk.TTNtExpressObject;
import com.bykv.vk.openvk.TTRdVideoObject;
import com.bykv.vk.openvk.TTSphObject;
import com.bykv.vk.openvk.TTVfNative;

import java.util.Collections;
import java.util.List;

/**
 * Each load goes to the com.bykv.vk.openvk native loader, and each answer is rewrapped in this
 * package's ad types; a reward video keeps its slot so the slot's reward name and amount can be
 * reported.
 */
public class TTAdNative {
    private final TTVfNative vfNative;

    TTAdNative(TTVfNative vfNative) {
        this.vfNative = vfNative;
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public void loadBannerExpressAd(AdSlot slot, final NativeExpressAdListener listener) {
        vfNative.loadNtExpressVn(slot.vfSlot, new TTVfNative.NtExpressVfListener() {
            @Override
            public void onError(int code, String message) {
                listener.onError(code, message);
            }

            @Override
            public void onNtExpressVnLoad(List<TTNtExpressObject> ads) {
                // Only the first ad is handed on, in a one-element list, whereas the CSJ SDK's
                // list carries every ad it loaded.
                listener.onNativeExpressAdLoad(Collections.singletonList(new TTNativeExpressAd(ads.get(0))));
            }
        });
    }

    /** Interstitial template ads: rendered like banners, then shown with showInteractionExpressAd. */
    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadBannerExpressAd(slot, listener);
    }

    public void loadSplashAd(AdSlot slot, final SplashAdListener listener, int timeoutMs) {
        vfNative.loadSphVs(slot.vfSlot, new TTVfNative.SphVfListener() {
            @Override
            public void onError(int code, String message) {
                listener.onError(code, message);
            }

            @Override
            public void onTimeout() {
                listener.onTimeout();
            }

            @Override
            public void onSphVsLoad(TTSphObject ad) {
                listener.onSplashAdLoad(new TTSplashAd(ad));
            }
        }, timeoutMs);
    }

    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        vfNative.loadRdVideoVr(slot.vfSlot, new TTVfNative.RdVideoVfListener() {
            @Override
            public void onError(int code, String message) {
                listener.onError(code, message);
            }

            @Override
            public void onRdVideoVrLoad(TTRdVideoObject ad) {
                listener.onRewardVideoAdLoad(new TTRewardVideoAd(ad, slot));
            }

            @Override
            public void onRdVideoCached() {
                listener.onRewardVideoCached();
            }

            @Override
            public void onRdVideoCached(TTRdVideoObject ad) {
            }
        });
    }
}
