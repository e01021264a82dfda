/*
 * Receives the outcome of an update check: update details with a download URL, no update needed,
 * or onClose.
 */
package com.nortator.games.sdk.core.interfaces;

public interface DLAppUpdateCallback {

    /**
     * 检查结果：需要更新
     */
    void onCheckUpdateResultWithUpdate(String updateContent, String updateUrl, String updateInfo);

    /**
     * 检查结果：无需更新
     */
    void onCheckUpdateResultWithoutUpdate();

    void onClose();
}
