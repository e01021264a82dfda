/*
 * Stand-in for the CSJ ad SDK (com.bykv.vk.openvk), which no package registry serves: the called
 * members only, answering from the placeholder ad service StandInAd.
 */
package com.bykv.vk.openvk;

import android.content.Context;
import android.view.View;

/** The older splash ad: a full-screen placeholder with a skip control and a countdown. */
public class TTSphObject {
    private final Context context;
    private VfInteractionListener listener;
    private View view;

    TTSphObject(Context context) {
        this.context = context;
    }

    public interface VfInteractionListener {
        void onClicked(View view, int type);

        void onShow(View view, int type);

        void onSkip();

        void onTimeOver();
    }

    public View getSplashView() {
        if (view == null) {
            view = StandInAd.splashView(context, new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onShow(view, getInteractionType());
                    }
                }
            }, new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onClicked(view, getInteractionType());
                    }
                }
            }, new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onSkip();
                    }
                }
            }, new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onTimeOver();
                    }
                }
            });
        }
        return view;
    }

    public void setSplashInteractionListener(VfInteractionListener listener) {
        this.listener = listener;
    }

    public int getInteractionType() {
        return StandInAd.INTERACTION_TYPE_LANDING_PAGE;
    }

    /**
     * The listener is dropped here; the SDK reports to it only for download ads, which this stub
     * never serves.
     */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }
}
