/*
 * Stand-in for the older form of the CSJ ad SDK (com.bytedance.sdk.openadsdk) that AppActivity
 * uses, which no package registry serves: the called members only, answering from the same
 * placeholder ad service as the com.bykv.vk.openvk stand-in (com.bykv.vk.openvk.StandInAd).
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import com.bykv.vk.openvk.StandInAd;

import java.util.Collections;
import java.util.List;

public class TTAdNative {
    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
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

    public void loadBannerExpressAd(final AdSlot slot, final NativeExpressAdListener listener) {
        StandInAd.post(new Runnable() {
            @Override
            public void run() {
                String refusal = StandInAd.refusal(slot.codeId);
                if (refusal != null) {
                    listener.onError(StandInAd.ERROR_CODE, refusal);
                } else {
                    listener.onNativeExpressAdLoad(Collections.singletonList(new TTNativeExpressAd(context, slot)));
                }
            }
        });
    }

    /** Interstitial template ads: rendered like banners, then shown with showInteractionExpressAd. */
    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadBannerExpressAd(slot, listener);
    }

    public void loadSplashAd(final AdSlot slot, final SplashAdListener listener, int timeoutMs) {
        StandInAd.post(new Runnable() {
            @Override
            public void run() {
                String refusal = StandInAd.refusal(slot.codeId);
                if (refusal != null) {
                    listener.onError(StandInAd.ERROR_CODE, refusal);
                } else {
                    listener.onSplashAdLoad(new TTSplashAd(context));
                }
            }
        });
    }

    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        StandInAd.post(new Runnable() {
            @Override
            public void run() {
                String refusal = StandInAd.refusal(slot.codeId);
                if (refusal != null) {
                    listener.onError(StandInAd.ERROR_CODE, refusal);
                    return;
                }
                listener.onRewardVideoAdLoad(new TTRewardVideoAd(slot));
                listener.onRewardVideoCached();
            }
        });
    }
}
