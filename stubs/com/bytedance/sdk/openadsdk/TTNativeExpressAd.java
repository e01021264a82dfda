/*
 * Stand-in for the older form of the CSJ ad SDK (com.bytedance.sdk.openadsdk) that AppActivity
 * uses, which no package registry serves: the called members only, handing on to the
 * com.bykv.vk.openvk stand-in and its placeholder ad service (com.bykv.vk.openvk.StandInAd).
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.View;

import com.bykv.vk.openvk.StandInAd;
import com.bykv.vk.openvk.TTNtExpressObject;

/**
 * A template ad (banner or interstitial): the newer SDK's placeholder, which reports show, click
 * and dislike; showInteractionExpressAd shows it as an interstitial with a close control.
 */
public class TTNativeExpressAd {
    private final TTNtExpressObject ad;
    private ExpressAdInteractionListener listener;
    private View view;

    TTNativeExpressAd(TTNtExpressObject ad) {
        this.ad = ad;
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

    public void setExpressInteractionListener(final ExpressAdInteractionListener listener) {
        this.listener = listener;
        ad.setExpressInteractionListener(new TTNtExpressObject.ExpressNtInteractionListener() {
            @Override
            public void onClicked(View view, int type) {
                listener.onAdClicked(view, type);
            }

            @Override
            public void onShow(View view, int type) {
                listener.onAdShow(view, type);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                listener.onRenderFail(view, msg, code);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                TTNativeExpressAd.this.view = view;
                listener.onRenderSuccess(view, width, height);
            }
        });
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        ad.setDislikeCallback(activity, callback);
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        ad.setDownloadListener(listener);
    }

    public int getInteractionType() {
        return ad.getInteractionType();
    }

    public void render() {
        ad.render();
    }

    public void showInteractionExpressAd(Activity activity) {
        if (view == null) {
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

    /** Drops the rendered view, so a destroyed ad is not shown. */
    public void destroy() {
        ad.destroy();
        view = null;
    }
}
