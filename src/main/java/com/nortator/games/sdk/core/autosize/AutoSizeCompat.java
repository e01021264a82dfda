/*
 * Rewrites a Resources object's density fields so that a design size in dp fills the screen edge
 * stored in AutoSizeConfig; nothing changes until AutoSizeConfig.init has run.
 */
package com.nortator.games.sdk.core.autosize;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * 按设计图尺寸 (dp) 改写 Resources 的 DisplayMetrics：density = 屏幕边长(px) / 设计边长(dp)。
 */
public final class AutoSizeCompat {

    private AutoSizeCompat() {
    }

    /**
     * 以屏幕宽度为基准适配
     */
    public static void autoConvertDensityBaseOnWidth(Resources resources, float designWidthInDp) {
        autoConvertDensity(resources, AutoSizeConfig.getInstance().getScreenWidth(), designWidthInDp);
    }

    /**
     * 以屏幕高度为基准适配
     */
    public static void autoConvertDensityBaseOnHeight(Resources resources, float designHeightInDp) {
        autoConvertDensity(resources, AutoSizeConfig.getInstance().getScreenHeight(), designHeightInDp);
    }

    private static void autoConvertDensity(Resources resources, int screenSize, float designSize) {
        AutoSizeConfig config = AutoSizeConfig.getInstance();
        // checkInit guarantees a positive initial density, so the ratio below never divides by
        // zero.
        if (resources == null || screenSize <= 0 || designSize <= 0 || !AutoSize.checkInit()) {
            return;
        }
        // Example: a width of 1080 px and a design of 360 dp give density 3.0 and densityDpi 480
        // (3.0 × 160); an initial font-scale ratio of 1.1 then gives scaledDensity 3.3.
        float density = screenSize / designSize;
        float scaledDensity = density * (config.getInitScaledDensity() / config.getInitDensity());
        DisplayMetrics metrics = resources.getDisplayMetrics();
        metrics.density = density;
        metrics.densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
        metrics.scaledDensity = scaledDensity;
    }
}
