/*
 * Holds a singleton and a process-wide ConcurrentHashMap from string keys to long times, both
 * created eagerly at class load and shared across threads.
 */
package com.ss.android.dypay.utils;

import java.util.concurrent.ConcurrentHashMap;

public final class Timestamps {
    public static final Timestamps instance;
    public static final ConcurrentHashMap<String, Long> lastTimes;

    static {
        instance = new Timestamps();
        lastTimes = new ConcurrentHashMap<>();
    }
}
