/*
 * Central entry point of the SDK core, reached through the lazily created singleton returned by
 * sharedInstance(). The host calls onAppCreate from the Application, then coreInit from the game
 * Activity; together they start the config, resources, networking, logging, device-id and
 * data-report subsystems in a fixed order. The remaining public methods are independent services:
 * exit and update checks, log upload dialogs, opening app-market pages or other apps with several
 * fallbacks, picking a cached loading background, and starting face verification or the behavior
 * captcha. Instance state is a first-install flag, the two upload dialogs and the face-verify
 * callback. Static state is the app start time and an FPS sampler fed by Choreographer frame
 * callbacks.
 */
package com.nortator.games.sdk.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Choreographer;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.nortator.games.sdk.commonutils.fit.StartActivityManager;
import com.nortator.games.sdk.commonutils.manager.AppMonitorManager;
import com.nortator.games.sdk.commonutils.manager.SyncObserver;
import com.nortator.games.sdk.core.anticheat.AntiCheatManager;
import com.nortator.games.sdk.core.bean.loading.LoadingInfo;
import com.nortator.games.sdk.core.code.Code;
import com.nortator.games.sdk.core.config.AppConfigParams;
import com.nortator.games.sdk.core.config.ConfigImpl;
import com.nortator.games.sdk.core.core.CoreLifecycleImpl;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.interfaces.ConfigInterface;
import com.nortator.games.sdk.core.interfaces.DLAntiCheatCallback;
import com.nortator.games.sdk.core.interfaces.DLAppUpdateCallback;
import com.nortator.games.sdk.core.interfaces.DLBehaviorCaptchaCallback;
import com.nortator.games.sdk.core.interfaces.DLFaceVerifyCallback;
import com.nortator.games.sdk.core.interfaces.OnExitCallback;
import com.nortator.games.sdk.core.logan.DLLogCallback;
import com.nortator.games.sdk.core.logan.DLLoganLog;
import com.nortator.games.sdk.core.logan.DLLoganType;
import com.nortator.games.sdk.core.network.HttpRequest;
import com.nortator.games.sdk.core.network.LoadingPZNetwork;
import com.nortator.games.sdk.core.plugins.data.DLDataPlugin;
import com.nortator.games.sdk.core.plugins.oaid.ChannelPlugin;
import com.nortator.games.sdk.core.ui.CustomDialog;
import com.nortator.games.sdk.core.ui.ExitGameDialog;
import com.nortator.games.sdk.core.ui.UdeskUploadLogDialog;
import com.nortator.games.sdk.core.ui.fragment.BehaviorCaptchaDialogFragment;
import com.nortator.games.sdk.core.update.AppUpdateUtil;
import com.nortator.games.sdk.core.utils.BiCoreUtils;
import com.nortator.games.sdk.core.utils.ButtonUtils;
import com.nortator.games.sdk.core.utils.FileDownloaderUtils;
import com.nortator.games.sdk.core.utils.JsonParseUtils;
import com.nortator.games.sdk.core.utils.PlatformDataReport;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;
import com.nortator.games.sdk.core.utils.WebViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 基础管理类
 */
public class DLCore {

    /**
     * Wall-clock milliseconds captured in onAppCreate; it stays 0 until onAppCreate has run past
     * its double-call guard.
     */
    public static long startTime; // app启动时间

    /**
     * Market app package names. The getChannelMarketPackage and open* methods pass them to
     * Intent.setPackage so the intent resolves only inside that market. The names are matched
     * against whichever ChannelPlugin getter is non-null.
     */
    public static final String MARKET_PACKAGE_HUAWEI = "com.huawei.appmarket";
    public static final String MARKET_PACKAGE_VIVO = "com.bbk.appstore";
    public static final String MARKET_PACKAGE_HONOR = "com.hihonor.appmarket";
    public static final String MARKET_PACKAGE_OPPO = "com.heytap.market";
    public static final String MARKET_PACKAGE_XIAOMI = "com.xiaomi.market";
    public static final String MARKET_PACKAGE_YINGYONGBAO = "com.tencent.android.qqdownloader";


    /**
     * Starts true and is only cleared, by coreInit, once PlatformSharedUtils reports a stored
     * install id; nothing in this class sets it back to true.
     */
    private boolean isFirstInstall = true;// 是否首次安装

    /**
     * While SingleHolder is being initialized, sharedInstance() still yields null, so the first
     * construction passes. Any later construction, for example through reflection, finds the
     * existing instance and throws.
     */
    private DLCore() {
        if (sharedInstance() != null) {
            throw new RuntimeException("禁止使用反射来创建 DLCore 对象!");
        }
    }

    /**
     * Must be called from the Application before coreInit. It records the start time and starts
     * FPS sampling, which creates a Handler on the calling thread, so that thread needs a Looper.
     * It then initializes config, resources, networking, activity tracking and app monitoring.
     */
    public void onAppCreate(Application application) {
        // ButtonUtils keys the repeat check by Code.ID_1, so a second call judged a repeat skips
        // the whole initialization.
        if (ButtonUtils.isFastDoubleClick(Code.ID_1.getId())) {
            return;
        }
        startTime = System.currentTimeMillis();//记录应用创建时间
        listenFPS();
        AppConfigParams params = new AppConfigParams(application);
        // ConfigImpl is initialized before setDebug is applied to it, and before the ResourcesUtil
        // and HttpRequest setups that follow.
        ConfigImpl.getInstance().init(application, params, false);
        ResourcesUtil.init(application);
        // The debug decision comes from HttpRequest.isDebugByUrl before HttpRequest.init runs, and
        // is pushed into ConfigImpl so that later config reads see it.
        boolean isDebug = HttpRequest.getInstance().isDebugByUrl(application);
        ConfigImpl.getInstance().setDebug(isDebug);
        PlatformUtils.initAutoSize(application);
        HttpRequest.getInstance().init(application);
        StartActivityManager.getInstance().init(application);
        // After monitoring starts, the guest quick-create permission is saved as the string "1" or
        // "0", taken from AppConfigParams.isAccountEnable.
        AppMonitorManager.getInstance().initialize(application);
        //游客是否可以快速创建账号
        PlatformSharedUtils.setGuestIsCanCreate(application,
                params.isAccountEnable() ? "1" : "0");

        PlatformLog.i("当前服务器环境:" + (isDebug ? "测试" : "正式"));
    }

    /**
     * 游戏平台核心初始化
     *
     * @param activity
     * @param callback
     */
    public void coreInit(Activity activity, OnExitCallback callback) {
        // Guarded separately from onAppCreate with Code.ID_2, so a repeated coreInit returns
        // without touching any subsystem.
        if (ButtonUtils.isFastDoubleClick(Code.ID_2.getId())) {
            return;
        }

        // An install id already in local storage means this is not a first install. Without one,
        // isFirstInstall keeps its default of true.
        if (PlatformSharedUtils.hasInstallId(activity)) {
            setFirstInstall(false);
        }
        Context applicationContext = activity.getApplicationContext();
        // A null callback leaves any previously registered exit callback in place.
        if (callback != null) PlatformSdk.setExitCallback(callback);
        // Log storage is initialized before the other steps, so later steps in this method can
        // write through DLLoganLog.
        DLLoganLog.sharedInstance().initLogan(activity);
        PlatformUtils.initBackgroundBitmap(activity);
        ResourcesUtil.init(applicationContext);
        // 设置游戏activity
        PlatformSdk.setGameActivity(activity);
        //检查是否属于模拟器
        PlatformSdk.checkEmulator(applicationContext);
        //历史信息加密
        if (!PlatformSharedUtils.getEncryptHistoryData(applicationContext)) {
            // Runs once per install. The stored device id is read and passed back to setDeviceId,
            // and then the flag is set so this block is skipped on every later launch. An empty id
            // is not rewritten, but the flag is still set.
            String deviceId = PlatformSharedUtils.getDeviceId(applicationContext);
            if (!TextUtils.isEmpty(deviceId)) {
                PlatformLog.i("本地保存的未加密deviceId = " + deviceId);
                PlatformSharedUtils.setDeviceId(applicationContext, deviceId);
            }
            // Set even when no device id was stored, so an empty store still counts as migrated.
            PlatformSharedUtils.setEncryptHistoryData(applicationContext);
        }
        //设备唯一标识符
        PlatformSdk.config().setDeviceId(applicationContext);
        // 初始化数据上报
        BiCoreUtils.getInstance().init(activity);
        // 初始化Oaid
        BiCoreUtils.getInstance().initOaid(activity);
        //数据上报初始化
        DLDataPlugin.dataInit(activity);
    }

    /**
     * 反作弊系统初始化
     *
     * @param activity
     * @param openId
     * @param antiCheatCallback
     */
    public void antiCheatInit(Activity activity, String openId, DLAntiCheatCallback antiCheatCallback) {
        // The three null or empty checks only feed the data report; they do not stop the call. A
        // null activity or callback still reaches AntiCheatManager.
        boolean isActivityNull = activity == null;
        boolean isOpenIdEmpty = TextUtils.isEmpty(openId);
        boolean isCallbackNull = antiCheatCallback == null;
        PlatformDataReport.sharedInstance().i("反作弊初始化接口-调用",
                "activityIsNull:" + isActivityNull +
                        ",openIdIsEmpty:" + isOpenIdEmpty +
                        ",callbackIsNull:" + isCallbackNull);
        // A missing dl_sdk_shared_secret_key config throws a RuntimeException to the caller
        // instead of returning quietly, so this setting must exist before anti-cheat can start.
        String secretKey = PlatformSdk.config().getConfigStringValue("dl_sdk_shared_secret_key");
        if (TextUtils.isEmpty(secretKey)) {
            throw new RuntimeException("缺少 dl_sdk_shared_secret_key 配置信息!");
        }
        AntiCheatManager.getInstance().init(activity, openId, antiCheatCallback);
    }

    /**
     * 退出
     *
     * @param activity
     */
    public void exit(final Activity activity) {
        // The report is sent before any check, so it is recorded even when the process is killed
        // on the next branch.
        PlatformDataReport.sharedInstance().i("退出登录-调用");
        // With no usable activity no dialog can be shown, so the process is killed at once. This
        // path also skips the Code.ID_3 repeat guard below.
        if (activity == null
                || activity.isFinishing()
                || activity.isDestroyed()) {
            PlatformLog.ee("退出游戏时传入的Activity为空,直接杀进程退出");
            android.os.Process.killProcess(android.os.Process.myPid());
            return;
        }
        // A repeat call within ButtonUtils' check returns silently, so only one exit dialog is
        // opened.
        if (ButtonUtils.isFastDoubleClick(Code.ID_3.getId())) return;
        // Shows the dialog on the UI thread, so exit may be called from any thread as long as the
        // activity is alive.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new ExitGameDialog(activity).show();
            }
        });
    }

    /**
     * 版本更新
     *
     * @param activity
     */

    public void checkUpdate(Activity activity, DLAppUpdateCallback callback) {
        // Update checks are dispatched to AppUpdateUtil, which reads its static appUpdateNoDialog
        // flag.
        PlatformDataReport.sharedInstance().i("检查更新接口-调用");
        // The flag is static and persists between calls, so it is reset to false here in case
        // doUpdateSilent set it to true earlier.
        AppUpdateUtil.appUpdateNoDialog = false;
        AppUpdateUtil.doCheckUpdate(activity, callback);
    }

    /**
     * 静默版本更新--（已弃用）
     *
     * @param activity
     */
    @Deprecated
    public void doUpdateSilent(Activity activity) {
        PlatformDataReport.sharedInstance().i("静默检查更新接口-调用");
        //设为无弹窗更新
        AppUpdateUtil.appUpdateNoDialog = true;
        // Passes a null callback, so the caller receives no result from a silent check.
        AppUpdateUtil.doCheckUpdate(activity, null);
    }


    /**
     * 写入运行日志
     *
     * @param eventInfo
     * @param level     日志级别
     */
    public void writeLog(String eventInfo, DLLoganType level) {
        // Thin pass-through to the static DLLoganLog writer; the level decides how the entry is
        // tagged.
        DLLoganLog.w(eventInfo, level);
    }


    /**
     * Kept in fields so LogSendLogCallback can close whichever upload dialog is open once an
     * upload succeeds. Each new call to uploadLog or udeskUploadLog replaces its field.
     */
    private CustomDialog uploadLogDialog;
    private UdeskUploadLogDialog udeskUploadLogDialog;

    /**
     * 日志上传弹框
     *
     * @param activity
     */
    public void uploadLog(final Activity activity) {
        // Defaults to no external callback and with result toasts shown.
        uploadLog(activity, null, true);
    }

    /**
     * @param activity
     * @param callback
     * @param isShowTips 是否显示上传结果提示
     */
    public void uploadLog(final Activity activity, final DLLogCallback callback, final boolean isShowTips) {
        // The page event is reported even when the dialog is not shown later because the activity
        // is finishing.
        PlatformDataReport.sharedInstance().sdkEventPage("上传日志弹框-登录-展示");
        PlatformLog.i("展示上传日志页面");
        // The dialog is assigned to the field before it is shown, so the callback can dismiss it.
        // Its text comes from string resources looked up by name through ResourcesUtil.
        uploadLogDialog = new CustomDialog(activity)
                .setTitle("提示")
                .setMessage(activity.getString(ResourcesUtil.getString("dl_sdk_acc_upload_log_text")))
                .setLeftClickListener(activity.getString(ResourcesUtil.getString("dl_sdk_acc_upload_log_cancel_text")),
                        new CustomDialog.onLeftClickListener() {
                            @Override
                            public void onClick() {
                                PlatformDataReport.sharedInstance().sdkEventClick("上传日志弹框-登录-取消按钮-点击");
                                PlatformLog.i("您已取消上传日志");
                            }
                        })
                .setRightClickListener(activity.getString(ResourcesUtil.getString("dl_sdk_acc_upload_log_confirm_text")),
                        new CustomDialog.onRightClickListener() {
                            @Override
                            public void onClick() {
                                PlatformDataReport.sharedInstance().sdkEventClick("上传日志弹框-登录-立即上传按钮-点击");
                                PlatformLog.i("立即上传日志");
                                // The loading indicator shown here is dismissed in
                                // LogSendLogCallback.onResult, on both success and failure.
                                PlatformSdk.showLoading(activity);
                                DLLoganLog.sharedInstance().sendByDefault(activity, new LogSendLogCallback(activity, callback, isShowTips));
                            }
                        }, false
                );
        // Showing a dialog on a finishing activity is skipped. The dialog object is still stored
        // and the page event was already reported.
        if (!activity.isFinishing()) {
            uploadLogDialog.show();
        }
    }

    /**
     * Udesk上传日志弹框
     *
     * @param activity
     * @param callback
     * @param isShowTips 是否显示上传结果提示
     */
    public void udeskUploadLog(final Activity activity, final DLLogCallback callback, final boolean isShowTips) {
        // Same flow as uploadLog, with UdeskUploadLogDialog, no title and separate report event
        // names. It shares LogSendLogCallback, so a success also dismisses uploadLogDialog if one
        // is stored.
        PlatformDataReport.sharedInstance().sdkEventPage("上传日志弹框-客服-展示");
        PlatformLog.i("展示上传日志页面");
        // Stored in its own field so a success can dismiss it alongside the other upload dialog.
        udeskUploadLogDialog = new UdeskUploadLogDialog(activity)
                .setMessage(activity.getString(ResourcesUtil.getString("dl_sdk_acc_upload_log_text")))
                .setLeftClickListener(activity.getString(ResourcesUtil.getString("dl_sdk_acc_upload_log_cancel_text")),
                        new CustomDialog.onLeftClickListener() {
                            @Override
                            public void onClick() {
                                PlatformDataReport.sharedInstance().sdkEventClick("上传日志弹框-客服-取消按钮-点击");
                                PlatformLog.i("您已取消上传日志");
                            }
                        })
                .setRightClickListener(activity.getString(ResourcesUtil.getString("dl_sdk_acc_upload_log_confirm_text")),
                        new CustomDialog.onRightClickListener() {
                            @Override
                            public void onClick() {
                                PlatformDataReport.sharedInstance().sdkEventClick("上传日志弹框-客服-立即上传按钮-点击");
                                PlatformLog.i("立即上传日志");
                                PlatformSdk.showLoading(activity);
                                DLLoganLog.sharedInstance().sendByDefault(activity, new LogSendLogCallback(activity, callback, isShowTips));
                            }
                        }, false
                );
        // As in uploadLog, the stored dialog is kept even when the activity is finishing and
        // nothing is shown.
        if (!activity.isFinishing()) {
            udeskUploadLogDialog.show();
        }
    }

    /**
     * Inner class, so it reaches the enclosing instance's dialog fields. It ends the loading
     * state, closes dialogs on success, forwards the result to outCallback and optionally shows a
     * toast.
     */
    private class LogSendLogCallback implements DLLogCallback {

        private Activity activity;
        private DLLogCallback outCallback;
        /**
         * Defaults to true, so the one-argument constructor always shows the result toast.
         */
        private boolean canShowToast = true;

        /**
         * Leaves outCallback null, so the result is only toasted and logged.
         */
        public LogSendLogCallback(Activity activity) {
            this.activity = activity;
        }

        public LogSendLogCallback(Activity activity, DLLogCallback outCallback, boolean canShowToast) {
            this.activity = activity;
            this.outCallback = outCallback;
            this.canShowToast = canShowToast;
        }

        @Override
        public void onResult(boolean success) {
            // Runs first on every result, so the loading indicator started from the confirm button
            // is dismissed on both success and failure.
            PlatformSdk.dismissLoading();
            PlatformLog.i("日志上传结果：" + (success ? "成功" : "失败"));
            String message;
            // Both dialogs are dismissed only on success. On failure they stay open and only the
            // failure message is produced.
            if (success) {
                if (uploadLogDialog != null) {
                    uploadLogDialog.dismiss();
                }
                if (udeskUploadLogDialog != null) {
                    udeskUploadLogDialog.dismiss();
                }
                message = activity.getString(ResourcesUtil.getString("dl_sdk_acc_upload_log_success_text"));
                // The external callback receives the same boolean that this callback received.
                if (outCallback != null) outCallback.onResult(true);
            } else {
                message = activity.getString(ResourcesUtil.getString("dl_sdk_acc_upload_log_fail_text"));
                if (outCallback != null) outCallback.onResult(false);
            }
            // The toast is shown after the external callback has been notified.
            if (canShowToast) PlatformUtils.showToastOne(activity, message);
        }
    }

    /* start 打开应用市场 */

    /**
     * 直接跳转到某APP在应用市场的下载页面
     *
     * @param thisActivity  当前的activity
     * @param appLink       跳转的应用的包名
     * @param marketAddress 打开指定应用市场的包名(传""走系统默认应用市场)
     */
    public void openAppInAppMarket(final Activity thisActivity, final String appLink, final String marketAddress) {
        // Opens a market details page for appLink. When marketAddress names a market that cannot
        // handle it, the method calls itself once with null so any market can answer.
        PlatformDataReport.sharedInstance().i("打开应用市场-调用",
                "appLink: " + appLink + " marketAddress: " + marketAddress);

        // An empty package returns before any intent is built and shows no toast.
        if (TextUtils.isEmpty(appLink)) {
            return;
        }
        // The intent is started on the UI thread, and any failure is handled inside this Runnable,
        // not by the caller.
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Uri uri = Uri.parse("market://details?id=" + appLink);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // An empty or null marketAddress clears the package, so the system chooses
                    // among all apps that handle market URIs.
                    intent.setPackage(TextUtils.isEmpty(marketAddress) ? null : marketAddress);
                    // FLAG_ACTIVITY_NEW_TASK opens the market in its own task instead of stacking
                    // it on the game's task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    thisActivity.startActivity(intent);
                    PlatformDataReport.sharedInstance().i("打开应用市场-成功");
                } catch (Exception e) {
                    // Catches failures such as no activity matching the intent.
                    e.printStackTrace();
                    // Only the unrestricted attempt shows the toast. Because the retry passes
                    // null, it always lands in this branch when it fails, so the recursion stops
                    // after one retry.
                    if (TextUtils.isEmpty(marketAddress)) {
                        Toast.makeText(thisActivity, "无法打开应用市场", Toast.LENGTH_SHORT).show();
                        PlatformDataReport.sharedInstance().w("打开应用市场-失败");
                    } else {
                        // Falls back to any market, for example when the named market is not
                        // installed.
                        openAppInAppMarket(thisActivity, appLink, null);
                    }
                }
            }
        });
    }

    /**
     * 华为跳转到某APP详情页面
     *
     * @param thisActivity
     * @param marketAddress : TextUtils.isEmpty(marketAddress) ? null : marketAddress
     * @param appLink
     */
    private void openHwAppDetailPage(final Activity thisActivity, final String appLink, final String marketAddress) {
        // Uses a market-specific action with the target package in an extra instead of a market
        // URI, and follows the same retry-with-null fallback as openAppInAppMarket.
        PlatformDataReport.sharedInstance().i("打开华为应用市场-调用",
                "appLink: " + appLink + " marketAddress: " + marketAddress);

        if (TextUtils.isEmpty(appLink)) {
            return;
        }
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The action string and the APP_PACKAGENAME extra only work for a market that
                    // declares them. Elsewhere startActivity throws, which triggers the fallback.
                    Intent intent = new Intent("com.huawei.appmarket.intent.action.AppDetail");
                    intent.setPackage(TextUtils.isEmpty(marketAddress) ? null : marketAddress);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The package to show goes in an extra here instead of in the URI.
                    intent.putExtra("APP_PACKAGENAME", appLink);
                    thisActivity.startActivity(intent);
                    PlatformDataReport.sharedInstance().i("打开华为应用市场-成功");
                } catch (Exception e) {
                    e.printStackTrace();
                    if (TextUtils.isEmpty(marketAddress)) {
                        Toast.makeText(thisActivity, "无法打开应用市场", Toast.LENGTH_SHORT).show();
                        PlatformDataReport.sharedInstance().w("打开华为应用市场-失败");
                    } else {
                        // The retry with null keeps this same action, so it succeeds only if some
                        // installed app handles it; otherwise the toast is shown.
                        openHwAppDetailPage(thisActivity, appLink, null);
                    }
                }
            }
        });
    }

    /**
     * vivo打开app评论页面
     *
     * @param thisActivity
     * @param marketAddress : TextUtils.isEmpty(marketAddress) ? null : marketAddress
     * @param appLink
     */
    private void openVivoAppCommentPage(final Activity thisActivity, final String appLink, final String marketAddress) {
        // Like openAppInAppMarket, but the details URI carries an extra th_name=need_comment query
        // parameter for the target market to read.
        PlatformDataReport.sharedInstance().i("打开vivo应用市场-调用",
                "appLink: " + appLink + " marketAddress: " + marketAddress);

        if (TextUtils.isEmpty(appLink)) {
            return;
        }
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Uri uri = Uri.parse("market://details?id=" + appLink + "&th_name=need_comment");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.setPackage(TextUtils.isEmpty(marketAddress) ? null : marketAddress);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    thisActivity.startActivity(intent);
                    PlatformDataReport.sharedInstance().i("打开vivo应用市场-成功");
                } catch (Exception e) {
                    e.printStackTrace();
                    if (TextUtils.isEmpty(marketAddress)) {
                        Toast.makeText(thisActivity, "无法打开应用市场", Toast.LENGTH_SHORT).show();
                        PlatformDataReport.sharedInstance().w("打开vivo应用市场-失败");
                    } else {
                        openVivoAppCommentPage(thisActivity, appLink, null);
                    }
                }
            }
        });
    }

    /**
     * 荣耀打开app评论页面
     *
     * @param thisActivity
     * @param marketAddress : TextUtils.isEmpty(marketAddress) ? null : marketAddress
     * @param appLink
     */
    private void openHonorAppCommentPage(final Activity thisActivity, final String appLink, final String marketAddress) {
        // Picks a comment page or a details page depending on the installed market's version code,
        // and uses the same retry-with-null fallback.
        PlatformDataReport.sharedInstance().i("打开honor应用市场-调用",
                "appLink: " + appLink + " marketAddress: " + marketAddress);

        if (TextUtils.isEmpty(appLink)) {
            return;
        }
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The comment URI is used only when a market package is given and its version
                    // code is at least 160036301. For example, version 160036300 or a missing
                    // market, which reports 0, gives the details URI. The null retry skips the
                    // version lookup and always uses details.
                    Uri uri;
                    // 荣耀应用市场版本不低于160036301时打开评论页,否则打开详情页
                    if (!TextUtils.isEmpty(marketAddress) && getHonorMarketVersionCode(thisActivity, marketAddress) >= 160036301) {
                        uri = Uri.parse("market://comment?id=" + appLink);
                    } else {
                        uri = Uri.parse("market://details?id=" + appLink);
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.setPackage(TextUtils.isEmpty(marketAddress) ? null : marketAddress);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    thisActivity.startActivity(intent);
                    PlatformDataReport.sharedInstance().i("打开honor应用市场-成功");
                } catch (Exception e) {
                    e.printStackTrace();
                    if (TextUtils.isEmpty(marketAddress)) {
                        Toast.makeText(thisActivity, "无法打开应用市场", Toast.LENGTH_SHORT).show();
                        PlatformDataReport.sharedInstance().w("打开honor应用市场-失败");
                    } else {
                        openHonorAppCommentPage(thisActivity, appLink, null);
                    }
                }
            }
        });
    }

    /**
     * 荣耀跳转到app应用市场详情页面
     *
     * @param thisActivity
     * @param marketAddress : TextUtils.isEmpty(marketAddress) ? null : marketAddress
     * @param appLink
     */
    private void openHonorAppDetailPage(final Activity thisActivity, final String appLink, final String marketAddress) {
        // Same as openAppInAppMarket, but it logs under its own report event names.
        PlatformDataReport.sharedInstance().i("打开honor应用市场详情页-调用",
                "appLink: " + appLink + " marketAddress: " + marketAddress);

        if (TextUtils.isEmpty(appLink)) {
            return;
        }
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Uri uri = Uri.parse("market://details?id=" + appLink);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.setPackage(TextUtils.isEmpty(marketAddress) ? null : marketAddress);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    thisActivity.startActivity(intent);
                    PlatformDataReport.sharedInstance().i("打开honor应用市场详情页-成功");
                } catch (Exception e) {
                    e.printStackTrace();
                    if (TextUtils.isEmpty(marketAddress)) {
                        Toast.makeText(thisActivity, "无法打开应用市场", Toast.LENGTH_SHORT).show();
                        PlatformDataReport.sharedInstance().w("打开honor应用市场详情页-失败");
                    } else {
                        openHonorAppDetailPage(thisActivity, appLink, null);
                    }
                }
            }
        });
    }

    /**
     * 获取荣耀应用市场的VersionCode
     */
    private long getHonorMarketVersionCode(Context context, String marketAddress) {
        // Stays 0 when the market is not installed, because getPackageInfo throws and the
        // exception is caught. Callers therefore treat a missing market as an old version.
        long versionCode = 0;
        try {
            // Flags 0 requests the basic PackageInfo, which is enough to read the version code.
            PackageInfo info = context.getPackageManager().getPackageInfo(marketAddress, 0);
            if (info != null) {
                // getLongVersionCode exists only from API 28. Older devices fall back to the int
                // versionCode field.
                versionCode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                        ? info.getLongVersionCode() : info.versionCode;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * oppo打开app评论页面
     *
     * @param thisActivity
     * @param marketAddress : TextUtils.isEmpty(marketAddress) ? null : marketAddress
     * @param appLink
     */
    private void openOppoAppCommentPage(final Activity thisActivity, final String appLink, final String marketAddress) {
        // Opens the market's comment page through an oaps URI scheme, with the same
        // retry-with-null fallback.
        PlatformDataReport.sharedInstance().i("打开oppo应用市场-调用",
                "appLink: " + appLink + " marketAddress: " + marketAddress);

        if (TextUtils.isEmpty(appLink)) {
            return;
        }
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Uri uri = Uri.parse("oaps://mk/developer/comment?pkg=" + appLink);
                    // The URI is attached later with setData instead of in the constructor; the
                    // resulting intent is the same.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setPackage(TextUtils.isEmpty(marketAddress) ? null : marketAddress);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(uri);
                    thisActivity.startActivity(intent);
                    PlatformDataReport.sharedInstance().i("打开oppo应用市场-成功");
                } catch (Exception e) {
                    e.printStackTrace();
                    if (TextUtils.isEmpty(marketAddress)) {
                        Toast.makeText(thisActivity, "无法打开应用市场", Toast.LENGTH_SHORT).show();
                        PlatformDataReport.sharedInstance().w("打开oppo应用市场-失败");
                    } else {
                        openOppoAppCommentPage(thisActivity, appLink, null);
                    }
                }
            }
        });
    }

    /**
     * 直接跳转到自己APP评论页面
     *
     * @param thisActivity 当前的activity
     */
    public void openAppCommentPage(Activity thisActivity) {
        // A null activity returns before any report is sent.
        if (thisActivity == null) {
            return;
        }
        String thisPackageName = thisActivity.getPackageName();//获取自己APP包名
        PlatformDataReport.sharedInstance().i("打开应用评论页-调用",
                "appLink: " + thisPackageName);
        // Opens the comment or detail page of this app itself, in the market that matches the
        // current channel.
        if (TextUtils.isEmpty(thisPackageName)) {
            return;
        }
        // Channels are checked in a fixed order and the first non-null ChannelPlugin getter wins.
        // XiaoMi and YingYongBao use the plain details page, and any other channel uses the system
        // default market.
        if (ChannelPlugin.getHuawei() != null) {//若华为渠道
            openHwAppDetailPage(thisActivity, thisPackageName, MARKET_PACKAGE_HUAWEI);
        } else if (ChannelPlugin.getVivo() != null) {//若vivo渠道
            openVivoAppCommentPage(thisActivity, thisPackageName, MARKET_PACKAGE_VIVO);
        } else if (ChannelPlugin.getHonor() != null) {//若荣耀渠道
            openHonorAppCommentPage(thisActivity, thisPackageName, MARKET_PACKAGE_HONOR);
        } else if (ChannelPlugin.getOppo() != null) {//若oppo渠道
            openOppoAppCommentPage(thisActivity, thisPackageName, MARKET_PACKAGE_OPPO);
        } else if (ChannelPlugin.getXiaoMi() != null) {
            openAppInAppMarket(thisActivity, thisPackageName, MARKET_PACKAGE_XIAOMI);
        } else if (ChannelPlugin.getYingYongBao() != null) {
            openAppInAppMarket(thisActivity, thisPackageName, MARKET_PACKAGE_YINGYONGBAO);
        } else {//其他渠道
            openAppInAppMarket(thisActivity, thisPackageName, "");
        }
    }

    /**
     * 直接跳转到某APP在对应渠道应用市场的下载页面
     *
     * @param thisActivity 当前的activity
     * @param appLink      跳转App的包名
     */
    public void openAppInAppMarket(Activity thisActivity, String appLink) {
        // Unlike openAppCommentPage, this targets any package and always aims at a details page.
        // Vivo and Oppo channels get the generic details URI instead of their comment pages.
        if (thisActivity == null) {
            return;
        }
        PlatformDataReport.sharedInstance().i("打开渠道应用市场-调用",
                "appLink: " + appLink);
        if (TextUtils.isEmpty(appLink)) {
            return;
        }
        // The channel order matches getChannelMarketPackage, so openApp's market check and this
        // routing agree on the same market.
        if (ChannelPlugin.getHuawei() != null) {//华为渠道
            openHwAppDetailPage(thisActivity, appLink, MARKET_PACKAGE_HUAWEI);
        } else if (ChannelPlugin.getVivo() != null) {//若vivo渠道
            openAppInAppMarket(thisActivity, appLink, MARKET_PACKAGE_VIVO);
        } else if (ChannelPlugin.getHonor() != null) {//若荣耀渠道
            openHonorAppDetailPage(thisActivity, appLink, MARKET_PACKAGE_HONOR);
        } else if (ChannelPlugin.getOppo() != null) {//若oppo渠道
            openAppInAppMarket(thisActivity, appLink, MARKET_PACKAGE_OPPO);
        } else if (ChannelPlugin.getXiaoMi() != null) {//若小米渠道
            openAppInAppMarket(thisActivity, appLink, MARKET_PACKAGE_XIAOMI);
        } else if (ChannelPlugin.getYingYongBao() != null) {//若应用宝渠道
            openAppInAppMarket(thisActivity, appLink, MARKET_PACKAGE_YINGYONGBAO);
        } else {//其他渠道
            openAppInAppMarket(thisActivity, appLink, "");
        }
    }


    /* end 打开应用市场 */

    /* start 打开APP */

    /**
     * 打开一个APP
     *
     * @param thisActivity
     * @param appLink       若手机上有安装,直接打开的app的包名
     * @param disappearLink 未在手机上安装,需要打开的其他app或者打开的url
     */
    public void openApp(Activity thisActivity, String appLink, String disappearLink) {
        // Three-step fallback: launch the app if installed, else open its page in the channel
        // market if that market resolves a details intent, else open disappearLink as a URI.
        if (thisActivity == null) {
            return;
        }
        PlatformDataReport.sharedInstance().i("打开应用-调用",
                "appLink: " + appLink + " scheme: " + disappearLink);

        // Even when the app is installed, openInstalledApp falls back to disappearLink if it
        // cannot be launched.
        if (canOpenApp(thisActivity, appLink)) {//当前手机已安装需要打开的APP
            openInstalledApp(thisActivity, appLink, disappearLink);
        } else if (canOpenAppMarket(thisActivity, getChannelMarketPackage())) {//当前手机没有安装需要打开的APP,但有安装对应的应用市场
            // canOpenAppMarket returns false for the empty package of the default channel, so
            // default channels skip the market step and go straight to the URL.
            openAppInAppMarket(thisActivity, appLink);
        } else {//当前手机没有安装需要打开的APP,且没有安装对应的应用市场
            // An empty disappearLink makes openUrl return without doing anything.
            openUrl(thisActivity, disappearLink);
        }
    }

    /**
     * 手机上是否已安装这个app
     *
     * @param thisActivity
     * @param appLink      跳转的app的包名
     * @return
     */
    public boolean canOpenApp(Activity thisActivity, String appLink) {
        // An empty package counts as not installed, and no package lookup is made.
        if (TextUtils.isEmpty(appLink)) {
            return false;
        }
        boolean result;
        try {
            // getPackageInfo throws for an unknown package, so the catch turns "not found" into
            // false.
            result = thisActivity.getPackageManager().getPackageInfo(appLink, 0) != null;
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    /**
     * 打开已安装的APP
     *
     * @param thisActivity
     * @param appLink      打开的APP包名
     */
    private void openInstalledApp(final Activity thisActivity, final String appLink, final String disappearLink) {
        // Launches the app through its launcher intent and falls back to openUrl with
        // disappearLink when it cannot be started.
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean isOpenApp = false;
                try {
                    PackageManager packageManager = thisActivity.getPackageManager();
                    PackageInfo packageInfo = packageManager.getPackageInfo(appLink, 0);
                    if (packageInfo != null) {
                        // Null when the package has no launcher activity. isOpenApp then stays
                        // false and the URL fallback runs.
                        Intent intent = packageManager.getLaunchIntentForPackage(appLink);
                        if (intent != null) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            thisActivity.startActivity(intent);
                            isOpenApp = true;
                            PlatformDataReport.sharedInstance().i("打开应用-成功", "appLink: " + appLink);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Covers both a missing launcher intent and any exception thrown while looking up
                // or starting the app.
                if (!isOpenApp) {
                    PlatformDataReport.sharedInstance().w("打开应用-失败", "appLink: " + appLink);
                    openUrl(thisActivity, disappearLink);
                }
            }
        });
    }

    /**
     * 是否可以打开应用市场
     *
     * @param thisActivity
     * @param marketAddress 打开对应应用市场的包名
     */
    public boolean canOpenAppMarket(Activity thisActivity, String marketAddress) {
        // Tests whether the given market would answer a details intent, using this app's own
        // package as a probe so the result does not depend on the target app.
        if (thisActivity == null || TextUtils.isEmpty(marketAddress)) {
            return false;
        }
        boolean result;
        try {
            //获取自己APP包名
            String thisPackageName = thisActivity.getPackageName();
            // Only the market's ability to resolve the intent matters here; the id in the URI is
            // just a placeholder to build a valid details URI.
            Uri uri = Uri.parse("market://details?id=" + thisPackageName);//自己APP的包名
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage(marketAddress);
            List<ResolveInfo> resolveInfos = thisActivity.getPackageManager()
                    .queryIntentActivities(intent, 0);
            // A single matching activity in the named market is enough to return true.
            if (resolveInfos != null && resolveInfos.size() > 0) {
                result = true;
            } else {
                result = false;
            }
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    /**
     * 获取当前渠道对应打开应用市场包名
     *
     * @return
     */
    private String getChannelMarketPackage() {
        // Returns the market package for the first non-null ChannelPlugin getter, in the same
        // order openAppInAppMarket uses.
        if (ChannelPlugin.getHuawei() != null) {//华为渠道
            return MARKET_PACKAGE_HUAWEI;
        } else if (ChannelPlugin.getVivo() != null) {//vivo渠道
            return MARKET_PACKAGE_VIVO;
        } else if (ChannelPlugin.getHonor() != null) {//荣耀渠道
            return MARKET_PACKAGE_HONOR;
        } else if (ChannelPlugin.getOppo() != null) {//oppo渠道
            return MARKET_PACKAGE_OPPO;
        } else if (ChannelPlugin.getXiaoMi() != null) {//小米渠道
            return MARKET_PACKAGE_XIAOMI;
        } else if (ChannelPlugin.getYingYongBao() != null) {//应用宝渠道
            return MARKET_PACKAGE_YINGYONGBAO;
        } else {//其他渠道
            // The empty string marks "no channel market", which canOpenAppMarket treats as false.
            return "";
        }
    }

    /**
     * Empty URLs are ignored quietly. A URI that no app can handle is caught and only reported.
     */
    private void openUrl(final Activity thisActivity, final String url) {
        if (thisActivity == null || TextUtils.isEmpty(url)) {
            return;
        }
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // No NEW_TASK flag is set because the intent starts from an Activity context.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    thisActivity.startActivity(intent);
                    PlatformDataReport.sharedInstance().i("打开链接-成功", "url: " + url);
                } catch (Exception e) {
                    e.printStackTrace();
                    PlatformDataReport.sharedInstance().w("打开链接-失败", "url: " + url);
                }
            }
        });
    }
    /* end 打开APP */


    /**
     * 获取LoadingActivity显示的图片路径
     *
     * @return
     */
    public String getBackgroundImagePath(Context context) {
        // Picks the loading background to show now, or returns "" for none. Any mismatch between
        // config and cached files clears the whole cache and returns "" instead of showing a
        // partial result.
        ArrayList<LoadingInfo> loadingPzInfo = JsonParseUtils.getLoadingPzInfo(context);
        try {
            // pz/loading文件夹下文件个数与启动页配置数量不一致时清除缓存
            String loadingDirPath = context.getFilesDir() + File.separator + "pz/loading";
            // Counts files in filesDir/pz/loading. For example, 3 config entries but 2 files means
            // the cache is out of sync, so it is cleared.
            int localCount = PlatformUtils.calculateFileCount(loadingDirPath);
            // Also catches an empty config with leftover files, since 0 != localCount.
            if (loadingPzInfo.size() != localCount) {
                LoadingPZNetwork.getInstance().clearLoadingPZCache(context);
                return "";
            }
            String path = "";
            for (LoadingInfo loadingInfo : loadingPzInfo) {
                // Entries without a file path are skipped and are not MD5-checked.
                if (TextUtils.isEmpty(loadingInfo.getFilePath())) {
                    continue;
                }
                File bitmapFile = new File(loadingInfo.getFilePath());
                // 校验背景图MD5值是否匹配
                String bitmapMD5 = FileDownloaderUtils.calculateMD5(bitmapFile);
                // Entries are checked in order and the loop stops at the first one in its time
                // window. Entries after that match are therefore never MD5-checked on this call.
                if (!loadingInfo.getImageMd5().equals(bitmapMD5)) {
                    // MD5校验不匹配时，直接清除缓存
                    LoadingPZNetwork.getInstance().clearLoadingPZCache(context);
                    return "";
                }

                // The windows are compared in seconds, so getStartTime and getEndTime are read as
                // epoch seconds.
                long currentTime = System.currentTimeMillis() / 1000;
                PlatformLog.i("背景图片 startTime : " + loadingInfo.getStartTime() +
                        " endTime: " + loadingInfo.getEndTime() + " currentTime: " + currentTime);
                // Both bounds are inclusive. With start 100 and end 200, the times 100 and 200
                // both match and 201 does not.
                if (currentTime >= loadingInfo.getStartTime() && currentTime <= loadingInfo.getEndTime()) {
                    path = loadingInfo.getFilePath();
                    break;
                }
            }
            if (!TextUtils.isEmpty(path)) {
                // Decoding the file confirms it is a readable image. A null bitmap clears the
                // cache and returns "".
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                PlatformLog.i("当前图片路径： " + path);
                if (bitmap != null) {
                    return path;
                } else {
                    LoadingPZNetwork.getInstance().clearLoadingPZCache(context);
                    return "";
                }
            }
            // Here path is "" because no entry's window contained the current time; the cache is
            // kept in that case.
            return path;
        } catch (Throwable e) {
            // Any Throwable, including an error while decoding a bitmap or reading config, is
            // logged and the method returns "".
            PlatformLog.e("DLCore getBackgroundImagePath e: " + e);
        }
        return "";
    }


    /* start 人脸识别 */

    private DLFaceVerifyCallback mFaceVerifyCallback;

    /**
     * 开始人脸识别
     *
     * @param url      后台给的检测URL
     * @param callback 实名检测回调
     */
    public void openFaceVerifyPage(final Activity activity, final String url, final DLFaceVerifyCallback callback) {
        // Starts face verification in a WebView and keeps the callback so other code can fetch it
        // through getFaceVerifyCallback.
        PlatformDataReport.sharedInstance().i("开始人脸核验-调用",
                "activity: " + activity + " url: " + url + " callback: " + callback);

        // The exception report is sent but the callback is not called, so the caller gets no
        // result for a null activity or empty URL.
        if (activity == null || TextUtils.isEmpty(url)) {
            PlatformDataReport.sharedInstance().e("开始人脸核验-调用-异常",
                    "activity: " + activity + " url: " + url);
            return;
        }

        // Uses the untagged repeat check, unlike the other guards here that pass a Code id.
        if (ButtonUtils.isFastDoubleClick()) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The callback is stored on the UI thread right before the WebView starts, so it
                // is in place when the page launches. Each call replaces the previous callback.
                mFaceVerifyCallback = callback;
                WebViewUtils.startFaceVerifyWebView(activity, url);
            }
        });
    }

    /**
     * 关闭人脸识别H5页面
     */
    public void closeFaceVerifyPage() {
        // Closing goes through a SyncObserver event aimed at the face-verify page instead of
        // holding a reference to the WebView.
        PlatformDataReport.sharedInstance().i("关闭人脸核验-调用");
        // 关闭人脸识别WebView
        SyncObserver.getInstance().onSyncUpdate(SyncObserver.TYPE_CLOSE_FACE_VERIFY, null, SyncObserver.PAGE_FACE_VERIFY_PAGE);
    }

    /**
     * Returns the callback from the latest openFaceVerifyPage call, or null if none has been made.
     */
    public DLFaceVerifyCallback getFaceVerifyCallback() {
        return mFaceVerifyCallback;
    }
    /* end 人脸识别 */


    /* start 二次行为验证码 */

    public static final String DLBehaviorCaptchaSceneRegister = "register"; //注册
    public static final String DLBehaviorCaptchaSceneLogin = "login";  //登录
    public static final String DLBehaviorCaptchaSceneSMS = "sms"; //短信发送
    public static final String DLBehaviorCaptchaSceneSocial = "social"; //社区发布
    public static final String DLBehaviorCaptchaSceneAccount = "account";  //账号与安全
    public static final String DLBehaviorCaptchaScenePayment = "payment";  //充值
    public static final String DLBehaviorCaptchaSceneInGame = "game";  //游戏中
    public static final String DLBehaviorCaptchaSceneReward = "reward";  //奖励

    /**
     * Shows the behavior captcha as a fragment for the given scene, usually one of the
     * DLBehaviorCaptchaScene constants above. Every failure before or during display reports
     * result code 2 to the callback.
     */
    public void openBehaviorCaptcha(final Activity activity, final String scene, final DLBehaviorCaptchaCallback callback) {
        // An empty dl_sdk_captcha_appid config is treated the same as an unusable activity.
        String captchaAppid = PlatformSdk.config().getConfigStringValue("dl_sdk_captcha_appid");

        PlatformDataReport.sharedInstance().i("打开行为验证码-调用",
                "activity: " + activity + " captchaAppid: " + captchaAppid + " scene: " + scene + " callback: " + callback);

        // Finishing or destroyed activities are rejected because the fragment transaction needs a
        // live host.
        if (activity == null
                || activity.isFinishing()
                || activity.isDestroyed()
                || TextUtils.isEmpty(captchaAppid)) {
            PlatformDataReport.sharedInstance().e("打开行为验证码-调用-异常",
                    "activity: " + activity + " captchaAppid: " + captchaAppid + " scene: " + scene);
            // The callback may be null; failure then only produces the report.
            if (callback != null) {
                callback.onResult(2);
            }
            return;
        }

        // Unlike the checks above, a repeat call returns without calling the callback.
        if (ButtonUtils.isFastDoubleClick(Code.ID_9.getId())) {
            return;
        }

        // The fragment transaction needs a FragmentActivity, so any other Activity gets code 2.
        if (!(activity instanceof FragmentActivity)) {
            PlatformDataReport.sharedInstance().e("打开行为验证码-调用-异常", "activity 不是 FragmentActivity");
            if (callback != null) {
                callback.onResult(2);
            }
            return;
        }

        // The fragment is added on the UI thread, so an exception during creation is handled here,
        // not by the caller.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // setData passes the app id, scene and callback to the fragment, so the
                    // fragment delivers later results itself.
                    BehaviorCaptchaDialogFragment behaviorCaptchaDialogFragment = new BehaviorCaptchaDialogFragment().setData(captchaAppid, scene, callback);
                    PlatformUtils.addBeginTransaction((FragmentActivity) activity,
                            behaviorCaptchaDialogFragment, "BehaviorCaptchaDialogFragment", new Bundle());
                } catch (Exception e) {
                    // A failure while building or adding the fragment is reported and turned into
                    // code 2.
                    PlatformDataReport.sharedInstance().e("打开行为验证码-展示异常", "e: " + e);
                    if (callback != null) {
                        callback.onResult(2);
                    }
                }
            }
        });
    }
   /* end 二次行为验证码*/


   /* start 单例 */

    private static class SingleHolder {
        /**
         * Holder idiom: the JVM creates INSTANCE lazily and thread-safely on the first
         * sharedInstance() call.
         */
        private static final DLCore INSTANCE = new DLCore();
    }

    /**
     * Static shortcut to the lifecycle singleton, so callers do not need a DLCore instance.
     */
    public static CoreLifecycleImpl lifecycle() {
        return CoreLifecycleImpl.getInstance();
    }

    /**
     * Returns the same ConfigImpl singleton that onAppCreate initializes.
     */
    public static ConfigInterface config() {
        return ConfigImpl.getInstance();
    }

    /**
     * The first call triggers SingleHolder initialization and with it the DLCore constructor.
     */
    public static DLCore sharedInstance() {
        return SingleHolder.INSTANCE;
    }
   /* end 单例 */


    public boolean isFirstInstall() {
        return isFirstInstall;
    }


    /**
     * coreInit only ever passes false. Passing true makes the next isFirstInstall call report a
     * first install again.
     */
    public void setFirstInstall(boolean firstInstall) {
        isFirstInstall = firstInstall;
    }

    /* start 获取FPS */

    private static final Object frameLock = new Object();
    /**
     * The frame times of two frames, in nanoseconds. Both callbacks write them under frameLock.
     */
    static long firstVsync, secondVsync;
    /**
     * Volatile so getFPS can read it without taking frameLock; 0 means no sample has been taken
     * yet.
     */
    static volatile int fps;

    /**
     * 启动FPS监听器
     */
    private void listenFPS() {
        // Runs on the frame after firstCallBack and turns the gap between the two frames into a
        // frame rate, capped at 60.
        final Choreographer.FrameCallback secondCallBack = new Choreographer.FrameCallback() {
            @Override
            public void doFrame(long frameTimeNanos) {
                synchronized (frameLock) {
                    secondVsync = frameTimeNanos;
                    // A gap of zero or less cannot give a rate and would divide by zero, so 60 is
                    // used.
                    if (secondVsync <= firstVsync) {
                        //帧时间未递增时使用默认值60
                        fps = 60;
                        return;
                    }
                    try {
                        // For example, a 20,000,000 ns gap gives 1000000000 / 20000000 = 50 fps. A
                        // 16,666,667 ns gap gives 59, because of integer division.
                        long fpsSigma = (secondVsync - firstVsync);
                        long value = 1000000000 / fpsSigma;
                        // Gaps shorter than about 16.7 ms give rates above 60. For example,
                        // 10,000,000 ns gives 100, which is capped at 60.
                        if (value > 60) {
                            fps = 60;
                        } else {
                            fps = (int) value;
                        }
                    } catch (Exception e) {
                        fps = 60;
                    }

                }
            }
        };

        // Records the first frame's time and schedules secondCallBack for the next frame, so each
        // sample measures two frames in a row.
        final Choreographer.FrameCallback firstCallBack = new Choreographer.FrameCallback() {
            @Override
            public void doFrame(long frameTimeNanos) {
                synchronized (frameLock) {
                    firstVsync = frameTimeNanos;
                    // Posted while holding frameLock. The second callback runs on a later frame
                    // and takes the lock after this one releases it.
                    Choreographer.getInstance().postFrameCallback(secondCallBack);
                }
            }
        };
        // Bound to the Looper of the thread that called onAppCreate, and
        // Choreographer.getInstance() below also belongs to that thread.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Reschedules itself before posting, so a sample starts every 500 ms for the life
                // of the process and the first one starts 500 ms after onAppCreate.
                handler.postDelayed(this, 500);
                Choreographer.getInstance().postFrameCallback(firstCallBack);
            }
        }, 500);
    }


    /**
     * Until the first sample has run, fps is 0 and is reported as 60, and that default is also
     * written back to fps.
     */
    public static int getFPS() {
        if (DLCore.fps == 0) {
            DLCore.fps = 60;
        }
        return DLCore.fps;
    }
   /* end  获取FPS*/
}
