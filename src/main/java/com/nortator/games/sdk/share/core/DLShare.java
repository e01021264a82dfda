/*
 * Entry point that game code calls for sharing and WeChat login. It is a process-wide singleton
 * that, on first use, stores the activity for the platforms, initializes the WeChat, Douyin and
 * ChangLian wrappers in that order and clears the share cache. It then routes each share request
 * to the Platform that ShareUtils maps from the platform number. WeChat login goes straight to the
 * WeChat wrapper without the init check.
 */
package com.nortator.games.sdk.share.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.nortator.games.sdk.core.DLCore;
import com.nortator.games.sdk.core.interfaces.share.OnShareCallback;
import com.nortator.games.sdk.core.interfaces.share.OnWeChatLoginCallback;
import com.nortator.games.sdk.share.core.bean.ShareInfo;
import com.nortator.games.sdk.share.core.framework.Platform;
import com.nortator.games.sdk.share.core.share.ChangLianShare;
import com.nortator.games.sdk.share.core.share.DouYinShare;
import com.nortator.games.sdk.share.core.share.WeChatShare;
import com.nortator.games.sdk.share.core.utils.ShareDataReport;
import com.nortator.games.sdk.share.core.utils.ShareUtils;

public class DLShare {

    /**
     * Set once shareInit has run; after that shareInit does nothing, so Platform.mActivity keeps
     * the first activity passed in.
     */
    private boolean isInit = false;

    private static class SingleHolder {
        private static final DLShare INSTANCE = new DLShare();
    }

    public static DLShare sharedInstance() {
        return SingleHolder.INSTANCE;
    }

    /**
     * 禁止反射
     */
    private DLShare() {
        // While SingleHolder is still building INSTANCE, this call sees null, so the first
        // construction passes; any later construction, such as one through reflection, finds the
        // instance and throws.
        if (DLShare.sharedInstance() != null) {
            throw new RuntimeException("禁止使用反射来创建 DLShare 对象!");
        }
    }

    public void attachBaseContext(Context base) {

    }

    public void onAppCreate(Application application) {
        DLCore.lifecycle().addObserver(new ShareLifecycleImpl());
    }

    /**
     * 初始化
     */
    public void shareInit(Activity activity) {
        ShareDataReport.sharedInstance().i("分享初始化接口-调用", "isInit = " + isInit);
        if (!isInit) {
            Platform.mActivity = activity;
            WeChatShare.getInstance().init();
            DouYinShare.getInstance().init();
            ChangLianShare.getInstance().init();
            ShareUtils.clearCache(activity.getApplicationContext());
            isInit = true;
        }
    }

    /**
     * 微信登录授权
     *
     * @param callback OnWeChatLoginCallback
     */
    public void authorizeWeChatLogin(OnWeChatLoginCallback callback) {
        ShareDataReport.sharedInstance().i("分享微信登录授权接口-调用");
        WeChatShare.getInstance().wechatLogin(callback);
    }

    /**
     * 对外分享接口
     *
     * @param activity       Activity
     * @param platform       分享平台
     * @param shareInfo      分享参数
     * @param shareCallback  回调
     */
    public void share(Activity activity, int platform, ShareInfo shareInfo, OnShareCallback shareCallback) {
        // shareInfo must be non-null, because toMap is called here before any check.
        ShareDataReport.sharedInstance().i("分享内容接口-调用", "isInit = " + isInit + ", sharePlatform = " + platform + ", params = " + shareInfo.toMap());
        if (!isInit) {
            // Lazy init with the share activity, so callers may skip shareInit.
            shareInit(activity);
            isInit = true;
        }
        Platform p = ShareUtils.getPlatform(platform);
        // An unmapped platform number is dropped silently, and shareCallback is never called.
        if (p != null) {
            p.share(shareInfo, shareCallback);
        }
    }
}
