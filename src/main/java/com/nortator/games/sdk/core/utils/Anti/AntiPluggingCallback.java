/*
 * Receives the JSON report produced by the hook-framework class scan.
 */
package com.nortator.games.sdk.core.utils.Anti;

/**
 * describe apk检测防作弊
 */
public interface AntiPluggingCallback {
    void onResult(String json);
}
