/*
 * Stand-in helper, not a class of any SDK: the placeholder ad service behind the stand-ins of the
 * CSJ ad SDK (com.bykv.vk.openvk, and its older form com.bytedance.sdk.openadsdk). Each load that
 * it can serve delivers a plain placeholder ad: a solid shape with the word "Ad", whose controls
 * ("x" dislike, "Skip", "Close") carry their word as content description, so that a user or a test
 * can act on them. Results arrive on the main looper, as the SDK's callbacks do.
 */
package com.bykv.vk.openvk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class StandInAd {
    /** The error code of a load that can't be served. */
    public static final int ERROR_CODE = 40001;
    public static final int INTERACTION_TYPE_LANDING_PAGE = 3;
    public static final long SPLASH_COUNTDOWN_MS = 5000;
    public static final long VIDEO_LENGTH_MS = 5000;

    public static final int EXPRESS_COLOR = Color.rgb(255, 179, 0);
    public static final int SPLASH_COLOR = Color.rgb(30, 136, 229);
    public static final int VIDEO_COLOR = Color.rgb(46, 125, 50);
    private static final int CONTROL_COLOR = Color.rgb(66, 66, 66);

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private StandInAd() {
    }

    /** Why a load of this code id can't be served, or null when it can. */
    public static String refusal(String codeId) {
        return codeId == null || codeId.isEmpty() ? "code id is empty" : null;
    }

    public static void post(Runnable task) {
        MAIN.post(task);
    }

    public static void run(Runnable callback) {
        if (callback != null) {
            callback.run();
        }
    }

    /** A template (express) ad of the accepted size in dp; a height of 0 means a quarter of the width. */
    public static View expressView(Context context, float widthDp, float heightDp, Runnable click, Runnable dislike) {
        float density = context.getResources().getDisplayMetrics().density;
        int width = widthDp > 0 ? (int) (widthDp * density + 0.5f) : ViewGroup.LayoutParams.MATCH_PARENT;
        int height = heightDp > 0 ? (int) (heightDp * density + 0.5f)
                : widthDp > 0 ? width / 4 : (int) (100 * density);
        FrameLayout ad = shape(context, EXPRESS_COLOR, Color.BLACK, width, height, click);
        control(ad, "x", Gravity.TOP | Gravity.END, dislike);
        return ad;
    }

    /**
     * A full-screen splash ad; its countdown starts when it is shown and stops when it is taken
     * off the screen.
     */
    public static View splashView(Context context, Runnable show, Runnable click, Runnable skip, final Runnable timeOver) {
        FrameLayout ad = shape(context, SPLASH_COLOR, Color.WHITE,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, click);
        final Runnable countdownOver = new Runnable() {
            @Override
            public void run() {
                StandInAd.run(timeOver);
            }
        };
        control(ad, "Skip", Gravity.TOP | Gravity.END, skip);
        ad.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                MAIN.removeCallbacks(countdownOver);
            }
        });
        whenShown(ad, show, countdownOver);
        return ad;
    }

    /** Plays a rewarded video over the activity: complete after VIDEO_LENGTH_MS, skip when closed before. */
    public static void playVideo(Activity activity, Runnable show, Runnable barClick, final Runnable complete,
                                 final Runnable skip, final Runnable close) {
        final FrameLayout video = shape(activity, VIDEO_COLOR, Color.WHITE,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, barClick);
        final boolean[] completed = {false};
        final Runnable end = new Runnable() {
            @Override
            public void run() {
                completed[0] = true;
                StandInAd.run(complete);
            }
        };
        control(video, "Close", Gravity.TOP | Gravity.END, new Runnable() {
            @Override
            public void run() {
                MAIN.removeCallbacks(end);
                if (!completed[0]) {
                    StandInAd.run(skip);
                }
                remove(video);
                StandInAd.run(close);
            }
        });
        whenShown(video, show, null);
        MAIN.postDelayed(end, VIDEO_LENGTH_MS);
        activity.addContentView(video, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Shows an ad view in a dimmed full-screen layer over the activity, with a close control. */
    public static void showOverlay(Activity activity, View ad, final Runnable dismiss) {
        final FrameLayout layer = new FrameLayout(activity);
        layer.setBackgroundColor(Color.argb(160, 0, 0, 0));
        remove(ad);
        ViewGroup.LayoutParams size = ad.getLayoutParams();
        layer.addView(ad, new FrameLayout.LayoutParams(size.width, size.height, Gravity.CENTER));
        control(layer, "Close", Gravity.TOP | Gravity.END, new Runnable() {
            @Override
            public void run() {
                remove(layer);
                StandInAd.run(dismiss);
            }
        });
        activity.addContentView(layer, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Runs show once the view is on the screen, then, when given, thenLater SPLASH_COUNTDOWN_MS after. */
    public static void whenShown(final View view, final Runnable show, final Runnable thenLater) {
        final ViewTreeObserver.OnGlobalLayoutListener[] check = new ViewTreeObserver.OnGlobalLayoutListener[1];
        check[0] = new ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean shown;

            @Override
            public void onGlobalLayout() {
                if (shown || !view.isShown()) {
                    return;
                }
                shown = true;
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                StandInAd.run(show);
                if (thenLater != null) {
                    MAIN.postDelayed(thenLater, SPLASH_COUNTDOWN_MS);
                }
            }
        };
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.getViewTreeObserver().addOnGlobalLayoutListener(check[0]);
                post(new Runnable() {
                    @Override
                    public void run() {
                        check[0].onGlobalLayout();
                    }
                });
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                v.getViewTreeObserver().removeOnGlobalLayoutListener(check[0]);
            }
        });
    }

    private static FrameLayout shape(Context context, int color, int textColor, int width, int height, final Runnable click) {
        FrameLayout ad = new FrameLayout(context);
        ad.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        ad.setBackgroundColor(color);
        ad.setContentDescription("Ad");
        ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StandInAd.run(click);
            }
        });
        TextView word = new TextView(context);
        word.setText("Ad");
        word.setTextColor(textColor);
        word.setTextSize(24);
        ad.addView(word, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return ad;
    }

    private static void control(FrameLayout parent, String word, int gravity, final Runnable click) {
        TextView control = new TextView(parent.getContext());
        control.setText(word);
        control.setContentDescription(word);
        control.setTextColor(Color.WHITE);
        control.setBackgroundColor(CONTROL_COLOR);
        control.setPadding(16, 8, 16, 8);
        control.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StandInAd.run(click);
            }
        });
        parent.addView(control, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
    }

    private static void remove(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
