/*
 * Throttles repeated actions per integer key: an accepted call stores its time and returns false,
 * while calls within one second after it return true and leave that time unchanged.
 */
package com.nortator.games.sdk.core.utils;

import android.util.SparseArray;

/**
 * 防重复点击 / 重复调用：同一 id 在 DIFF 毫秒内再次到来时视为快速重复。
 */
public class ButtonUtils {

    private static final long DIFF = 1000;
    private static final int NO_ID = -1;
    private static final SparseArray<Long> lastTimes = new SparseArray<>();

    public static boolean isFastDoubleClick() {
        return isFastDoubleClick(NO_ID);
    }

    public static synchronized boolean isFastDoubleClick(int id) {
        long now = System.currentTimeMillis();
        Long last = lastTimes.get(id);
        // A clock set backwards gives a negative gap, which counts as a new accepted call.
        if (last != null && now - last >= 0 && now - last < DIFF) {
            return true;
        }
        lastTimes.put(id, now);
        return false;
    }
}
