/*
 * Stand-in for the older form of the CSJ ad SDK (com.bytedance.sdk.openadsdk) that AppActivity
 * uses, which no package registry serves: the called members only, answering from the same
 * placeholder ad service as the com.bykv.vk.openvk stand-in (com.bykv.vk.openvk.StandInAd).
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.bykv.vk.openvk.StandInAd;

/**
 * A template ad (banner or interstitial): render() draws the placeholder, which reports show,
 * click and dislike; showInteractionExpressAd shows it as an interstitial with a close control.
 */
public class TTNativeExpressAd {
    private final Context context;
    private final AdSlot slot;
    private ExpressAdInteractionListener listener;
    private TTAdDislike.DislikeInteractionCallback dislike;
    private View view;
    private boolean destroyed;

    TTNativeExpressAd(Context context, AdSlot slot) {
        this.context = context;
        this.slot = slot;
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    /** The interstitial's listener. */
    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        this.dislike = callback;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public int getInteractionType() {
        return StandInAd.INTERACTION_TYPE_LANDING_PAGE;
    }

    public void render() {
        StandInAd.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || listener == null) {
                    return;
                }
                view = StandInAd.expressView(context, slot.expressWidth, slot.expressHeight, new Runnable() {
                    @Override
                    public void run() {
                        if (!destroyed) {
                            listener.onAdClicked(view, getInteractionType());
                        }
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        if (!destroyed && dislike != null) {
                            dislike.onSelected(0, "not interested");
                        }
                    }
                });
                StandInAd.whenShown(view, new Runnable() {
                    @Override
                    public void run() {
                        if (!destroyed) {
                            listener.onAdShow(view, getInteractionType());
                        }
                    }
                }, null);
                listener.onRenderSuccess(view, slot.expressWidth, slot.expressHeight);
            }
        });
    }

    public void showInteractionExpressAd(Activity activity) {
        if (view == null || destroyed) {
            return;
        }
        StandInAd.showOverlay(activity, view, new Runnable() {
            @Override
            public void run() {
                if (listener instanceof AdInteractionListener) {
                    ((AdInteractionListener) listener).onAdDismiss();
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
