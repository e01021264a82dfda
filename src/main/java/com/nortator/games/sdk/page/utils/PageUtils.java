package com.nortator.games.sdk.page.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.View;

/**
 * Screen and view helpers of the page module. Sizes are scaled against the page design size,
 * 1280x720 in landscape and 720x1280 in portrait.
 */
public class PageUtils {

    private static final float DESIGN_LONG_SIDE = 1280f;
    private static final float DESIGN_SHORT_SIDE = 720f;

    /**
     * Smaller of the two ratios of screen to design size for the given orientation
     * (DLPageLayout.LAND or PORT), so a scaled image fits both ways.
     */
    public static float getMinScale(int orientation, float screenWidth, float screenHeight) {
        // Any orientation but SENSOR_PORTRAIT counts as landscape. Example: 2340x1080 in landscape
        // gives min(2340/1280, 1080/720) = min(1.83, 1.5) = 1.5, so the image fits the shorter
        // side.
        boolean land = orientation != ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        float designWidth = land ? DESIGN_LONG_SIDE : DESIGN_SHORT_SIDE;
        float designHeight = land ? DESIGN_SHORT_SIDE : DESIGN_LONG_SIDE;
        return Math.min(screenWidth / designWidth, screenHeight / designHeight);
    }

    public static void hideBottomUIMenuForActivity(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        // Hides the navigation bar only; the status bar stays. IMMERSIVE_STICKY shows the bar
        // briefly on a swipe and hides it again.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    }

    public static void changeOrientation(Activity activity, int requestedOrientation) {
        // Skipped when that orientation is already requested, so an unchanged orientation causes
        // no configuration change.
        if (activity != null && activity.getRequestedOrientation() != requestedOrientation) {
            activity.setRequestedOrientation(requestedOrientation);
        }
    }

    public static void hideView(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    public static void showView(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }
}
