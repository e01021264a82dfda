/*
 * Lists the two cache modes; HttpCacheInterceptor matches its request marker against NORMAL's
 * ordinal, so reordering these constants changes behaviour.
 */
package com.nortator.games.sdk.page.cache;

/**
 * 强制/平常情况
 */
public enum CacheType {
    NORMAL,
    FORCE,
}
