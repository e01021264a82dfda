/*
 * Looks up the status bar height by name among the platform's own dimension resources, using the
 * system resources rather than any app context.
 */
package com.nortator.games.sdk.core.autosize.utils;

import android.content.res.Resources;

/**
 * 屏幕相关工具
 */
public final class AutoScreenUtils {

    private AutoScreenUtils() {
    }

    /**
     * @return 系统状态栏高度 (px)，取不到时为 0
     */
    public static int getStatusBarHeight() {
        Resources resources = Resources.getSystem();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
