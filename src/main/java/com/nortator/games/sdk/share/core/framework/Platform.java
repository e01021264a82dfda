/*
 * Base for share targets. share stores the callback in a static field shared by all subclasses and
 * calls the subclass's doShare, which reports back through shareResult. Because the callback and
 * activity are static, a newer share call replaces the callback of any pending one.
 */
package com.nortator.games.sdk.share.core.framework;

import android.app.Activity;

import com.nortator.games.sdk.core.interfaces.share.OnShareCallback;
import com.nortator.games.sdk.share.core.bean.ShareInfo;
import com.nortator.games.sdk.share.core.utils.ShareLog;

/**
 * 平台
 */
public abstract class Platform {

    /**
     * Set by DLShare.shareInit; when present, results are posted to its UI thread.
     */
    public static Activity mActivity;

    protected static OnShareCallback shareCallback;
    /**
     * 分享
     */
    public void share(final ShareInfo params, OnShareCallback shareCallback) {
        Platform.shareCallback = shareCallback;
        doShare(params);
    }

    public static OnShareCallback getShareCallback() {
        return shareCallback;
    }

    /**
     * 分享
     */
    protected abstract void doShare(ShareInfo params);

    /**
     * 回调分享结果，有Activity时在主线程中执行
     */
    protected void shareResult(final int result) {
        if (shareCallback != null) {
            if (mActivity != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        shareCallback.onResult(result);
                    }
                });
            } else {
                // Without an activity, the callback runs on whatever thread called shareResult.
                shareCallback.onResult(result);
            }
        } else {
            ShareLog.e("分享失败回调时callback为空");
        }
    }

}
