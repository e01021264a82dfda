/*
 * Stand-in for the CSJ ad SDK (com.bykv.vk.openvk), which no package registry serves: the called
 * members only, answering from the placeholder ad service StandInAd.
 */
package com.bykv.vk.openvk;

import android.content.Context;
import android.view.View;

import com.bykv.vk.openvk.mediation.manager.MediationBaseManager;

/**
 * The newer splash ad: a full-screen placeholder with a skip control and a countdown; it closes
 * with type 1 (skip), 2 (countdown over) or 3 (click, jump to the landing page).
 */
public class CSJSplashAd {
    public static final int CLOSE_SKIP = 1;
    public static final int CLOSE_COUNT_DOWN_OVER = 2;
    public static final int CLOSE_CLICK_JUMP = 3;

    private final Context context;
    private SplashAdListener listener;
    private View view;
    private boolean closed;

    CSJSplashAd(Context context) {
        this.context = context;
    }

    public interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClick(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }

    /** Hands the ad over to the app; the placeholder keeps running. */
    public MediationBaseManager getMediationManager() {
        return new MediationBaseManager() {
            @Override
            public void destroy() {
            }
        };
    }

    public View getSplashView() {
        if (view == null) {
            view = StandInAd.splashView(context, new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onSplashAdShow(CSJSplashAd.this);
                    }
                }
            }, new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onSplashAdClick(CSJSplashAd.this);
                    }
                    close(CLOSE_CLICK_JUMP);
                }
            }, new Runnable() {
                @Override
                public void run() {
                    close(CLOSE_SKIP);
                }
            }, new Runnable() {
                @Override
                public void run() {
                    close(CLOSE_COUNT_DOWN_OVER);
                }
            });
        }
        return view;
    }

    private void close(int closeType) {
        if (!closed && listener != null) {
            closed = true;
            listener.onSplashAdClose(this, closeType);
        }
    }

    public void setSplashAdListener(SplashAdListener listener) {
        this.listener = listener;
    }

    /**
     * This is always a landing page here, while in the CSJ SDK it depends on the ad.
     */
    public int getInteractionType() {
        return StandInAd.INTERACTION_TYPE_LANDING_PAGE;
    }

    /**
     * Ignored here, whereas the CSJ SDK reports app download progress to it.
     */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }
}
