/*
 * Stand-in for the CSJ ad SDK (com.bykv.vk.openvk), which no package registry serves: the called
 * members only, answering from the placeholder ad service StandInAd.
 */
package com.bykv.vk.openvk;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.util.Collections;
import java.util.List;

/** A template ad: render() draws the placeholder, which reports show, click and dislike. */
public class TTNtExpressObject {
    private static final String DISLIKE_REASON = "not interested";

    private final Context context;
    private final VfSlot slot;
    private ExpressNtInteractionListener listener;
    private TTVfDislike.DislikeInteractionCallback dislike;
    private View view;
    private boolean destroyed;

    TTNtExpressObject(Context context, VfSlot slot) {
        this.context = context;
        this.slot = slot;
    }

    public interface ExpressNtInteractionListener {
        void onClicked(View view, int type);

        void onShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public void setExpressInteractionListener(ExpressNtInteractionListener listener) {
        this.listener = listener;
    }

    public void setDislikeCallback(Activity activity, TTVfDislike.DislikeInteractionCallback callback) {
        this.dislike = callback;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    /**
     * The interval is dropped here; in the SDK it sets how often a carousel banner switches
     * between its ads.
     */
    public void setSlideIntervalTime(int intervalMs) {
    }

    public int getInteractionType() {
        return StandInAd.INTERACTION_TYPE_LANDING_PAGE;
    }

    public List<FilterWord> getFilterWords() {
        return Collections.singletonList(new FilterWord(DISLIKE_REASON));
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
                            listener.onClicked(view, getInteractionType());
                        }
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        // This stub picks the first reason at once when "x" is clicked, while the
                        // SDK first shows its dislike dialog in the given activity for the user to
                        // choose.
                        if (!destroyed && dislike != null) {
                            dislike.onShow();
                            dislike.onSelected(0, DISLIKE_REASON, false);
                        }
                    }
                });
                StandInAd.whenShown(view, new Runnable() {
                    @Override
                    public void run() {
                        if (!destroyed) {
                            listener.onShow(view, getInteractionType());
                        }
                    }
                }, null);
                listener.onRenderSuccess(view, slot.expressWidth, slot.expressHeight);
            }
        });
    }

    /**
     * Here destroy only marks the ad so later callbacks are dropped; the SDK releases the ad
     * itself.
     */
    public void destroy() {
        destroyed = true;
    }
}
