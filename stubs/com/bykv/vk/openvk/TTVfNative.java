/*
 * Stand-in for the CSJ ad SDK (com.bykv.vk.openvk), which no package registry serves: the called
 * members only, answering from the placeholder ad service StandInAd.
 */
package com.bykv.vk.openvk;

import android.content.Context;

import java.util.Collections;
import java.util.List;

public class TTVfNative {
    private final Context context;
    private final String appId;

    TTVfNative(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    public interface NtExpressVfListener {
        void onError(int code, String message);

        void onNtExpressVnLoad(List<TTNtExpressObject> ads);
    }

    /** The older splash shape. */
    public interface SphVfListener {
        void onError(int code, String message);

        void onTimeout();

        void onSphVsLoad(TTSphObject ad);
    }

    public interface CSJSplashAdListener {
        void onSplashLoadSuccess(CSJSplashAd ad);

        void onSplashLoadFail(CSJAdError error);

        void onSplashRenderSuccess(CSJSplashAd ad);

        void onSplashRenderFail(CSJSplashAd ad, CSJAdError error);
    }

    public interface RdVideoVfListener {
        void onError(int code, String message);

        void onRdVideoVrLoad(TTRdVideoObject ad);

        void onRdVideoCached();

        void onRdVideoCached(TTRdVideoObject ad);
    }

    private String refusal(VfSlot slot) {
        if (appId == null || appId.isEmpty()) {
            return "ad app id is not configured";
        }
        return StandInAd.refusal(slot.codeId);
    }

    public void loadNtExpressVn(final VfSlot slot, final NtExpressVfListener listener) {
        StandInAd.post(new Runnable() {
            @Override
            public void run() {
                String refusal = refusal(slot);
                if (refusal != null) {
                    listener.onError(StandInAd.ERROR_CODE, refusal);
                } else {
                    // This stub always delivers exactly one ad, whatever count the slot asked for.
                    listener.onNtExpressVnLoad(Collections.singletonList(new TTNtExpressObject(context, slot)));
                }
            }
        });
    }

    /** Banner template ads, delivered as express ads. */
    public void loadBnExpressVb(VfSlot slot, NtExpressVfListener listener) {
        loadNtExpressVn(slot, listener);
    }

    /**
     * This stub ignores timeoutMs and so never calls onTimeout, while the SDK calls it when the
     * splash load runs past that many milliseconds.
     */
    public void loadSphVs(final VfSlot slot, final SphVfListener listener, int timeoutMs) {
        StandInAd.post(new Runnable() {
            @Override
            public void run() {
                String refusal = refusal(slot);
                if (refusal != null) {
                    listener.onError(StandInAd.ERROR_CODE, refusal);
                } else {
                    listener.onSphVsLoad(new TTSphObject(context));
                }
            }
        });
    }

    public void loadSphVs(final VfSlot slot, final CSJSplashAdListener listener, int timeoutMs) {
        StandInAd.post(new Runnable() {
            @Override
            public void run() {
                String refusal = refusal(slot);
                if (refusal != null) {
                    listener.onSplashLoadFail(new CSJAdError(refusal));
                    return;
                }
                CSJSplashAd ad = new CSJSplashAd(context);
                listener.onSplashLoadSuccess(ad);
                listener.onSplashRenderSuccess(ad);
            }
        });
    }

    public void loadRdVideoVr(final VfSlot slot, final RdVideoVfListener listener) {
        StandInAd.post(new Runnable() {
            @Override
            public void run() {
                String refusal = refusal(slot);
                if (refusal != null) {
                    listener.onError(StandInAd.ERROR_CODE, refusal);
                    return;
                }
                TTRdVideoObject ad = new TTRdVideoObject();
                listener.onRdVideoVrLoad(ad);
                listener.onRdVideoCached();
                listener.onRdVideoCached(ad);
            }
        });
    }
}
