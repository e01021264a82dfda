/*
 * Static entry point that hands out the ConfigImpl and LauncherPlugin singletons and keeps
 * process-wide UI state: the game Activity, one loading dialog and the exit callback. showLoading
 * records the Activity in mActivity and, on that Activity's UI thread, dismisses any previous
 * dialog before creating a new one, so only one dialog reference is held at a time. dismissLoading
 * works through that same mActivity. Permission requests and emulator checks pass on to
 * PlatformPermissions, PlatformSharedUtils and SecurityCheckUtil, and onExit either defers to the
 * registered callback or kills the process.
 */
package com.nortator.games.sdk.core.core;

import android.app.Activity;
import android.content.Context;

import com.nortator.games.sdk.core.config.ConfigImpl;
import com.nortator.games.sdk.core.interfaces.OnExitCallback;
import com.nortator.games.sdk.core.permissions.PlatformPermissions;
import com.nortator.games.sdk.core.permissions.interfaces.OnPermissionsCallback;
import com.nortator.games.sdk.core.plugins.launcher.LauncherPlugin;
import com.nortator.games.sdk.core.ui.LoadingDialog;
import com.nortator.games.sdk.core.utils.PlatformDataReport;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.core.utils.emulator.SecurityCheckUtil;

import java.util.Arrays;

public class PlatformSdk {

    public static ConfigImpl config() {
        return ConfigImpl.getInstance();
    }

    public static LauncherPlugin launcher() {
        return LauncherPlugin.getInstance();
    }

    /**
     * Only stored and returned here. It is separate from mActivity, which is the Activity the
     * loading dialog uses.
     */
    private static Activity gameActivity;

    public static void setGameActivity(Activity activity) {
        gameActivity = activity;
    }

    public static Activity getGameActivity() {
        return gameActivity;
    }

    //加载中
    private static LoadingDialog loadingDialog;
    /**
     * The last Activity passed to showLoading. dismissLoading checks this Activity and posts to
     * it, not to gameActivity.
     */
    private static Activity mActivity;

    /**
     * 显示加载框
     */
    public static void showLoading(Activity activity) {
        PlatformLog.i("showLoading");
        // A null activity throws NullPointerException at the next line, before anything is posted.
        mActivity = activity;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs before loadingDialog is reassigned. Called from the UI thread,
                // runOnUiThread executes immediately, so the old dialog is dismissed while its
                // reference is still held.
                dismissLoading();
                loadingDialog = new LoadingDialog(mActivity);

                // Skips showing when the Activity is already finishing.
                if (!mActivity.isFinishing() && !loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
            }
        });
    }

    /**
     * 显示加载框 自定义文字内容
     *
     * @param title 自定义文字
     */
    public static void showLoading(Activity activity, final String title) {
        mActivity = activity;
        PlatformLog.i("showLoading title:" + title);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                loadingDialog = new LoadingDialog(mActivity);
                // The title is set before show so the dialog appears with the custom text.
                loadingDialog.setTitle(title);

                if (!mActivity.isFinishing() && !loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
            }
        });
    }

    /**
     * 关闭加载框
     */
    public static void dismissLoading() {
        //切换到主线程关闭
        try {
            // Does nothing when showLoading never ran or mActivity is finishing or destroyed; in
            // that case any dialog still open is left as it is.
            if (mActivity != null && !mActivity.isFinishing() && !mActivity.isDestroyed()) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                });
            }

        } catch (Exception e) {
            // Exceptions are logged rather than thrown, so callers may invoke this in any state.
            PlatformLog.e("dismissLoading exception " + e);
        }
    }


    /**
     * 申请权限
     *
     * @param tipText            申请权限的说明文字
     * @param onPermissionResult 申请权限的回调方法
     * @param requestPermissions 申请权限的权限合集
     */
    public static void requestPermissions(Activity activity, String tipText, OnPermissionsCallback onPermissionResult, String... requestPermissions) {
        // Logs the tip text and requested permissions before delegating.
        PlatformDataReport.sharedInstance().i("申请权限-调用", "tipText = " + tipText + " ,requestPermissions = " + Arrays.toString(requestPermissions));
        PlatformPermissions.requestPermissions(activity, tipText, onPermissionResult, requestPermissions);
    }

    private static OnExitCallback exitCallback;

    public static void setExitCallback(OnExitCallback onExitCallback) {
        exitCallback = onExitCallback;
    }

    public static void onExit() {
        PlatformLog.i("onExit");
        // With no registered callback, the process is killed at once and no further lifecycle
        // callbacks run.
        if (exitCallback != null) {
            exitCallback.onExit();
        } else {
            PlatformLog.ee("退出游戏接口为空,直接杀进程退出");
            android.os.Process.killProcess(android.os.Process.myPid());
        }

    }

    /**
     * 检测模拟器
     */
    public static void checkEmulator(Context context) {
        // Root status from SecurityCheckUtil is computed on each call and passed to
        // PlatformSharedUtils.checkEmulator along with the Context.
        PlatformSharedUtils.checkEmulator(context, SecurityCheckUtil.getSingleInstance().isRoot());
    }

    public static boolean isEmulator(Context context) {
        // The answer from PlatformSharedUtils is logged on every call before it is returned.
        boolean isEmulator = PlatformSharedUtils.isEmulator(context);
        PlatformLog.i("isEmulator:" + isEmulator);
        return isEmulator;
    }

}
