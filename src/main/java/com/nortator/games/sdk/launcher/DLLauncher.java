/*
 * Static entry point for the launcher's privacy and permission screens. Agreement pages are opened
 * by DLLauncherPageType after PrivacyConfig has been loaded once, so URLs from configuration
 * replace the enum defaults. Clipboard reads and writes are gated on a flag from
 * PlatformSharedUtils and can show a dialog that leads to the permission screen. The class also
 * stores privacy consent, maps DLAuthorizeType ids to permission checks, and shows or removes a
 * shade image view held in one static field.
 */
package com.nortator.games.sdk.launcher;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;
import com.nortator.games.sdk.launcher.config.DLAuthorizeType;
import com.nortator.games.sdk.launcher.config.DLLauncherPageType;
import com.nortator.games.sdk.launcher.config.PrivacyConfig;
import com.nortator.games.sdk.launcher.interfaces.DLDisauthorizeCallback;
import com.nortator.games.sdk.launcher.network.LauncherNetwork;
import com.nortator.games.sdk.launcher.privacy.PrivacyUrl;
import com.nortator.games.sdk.launcher.ui.CommonDialog;
import com.nortator.games.sdk.launcher.utils.LauncherSharedUtils;
import com.nortator.games.sdk.launcher.utils.MyUtils;
import com.nortator.games.sdk.launcher.utils.PermissionUtils;
import com.nortator.games.sdk.launcher.utils.ShadeViewUtils;

/**
 * 隐私协议启动页对外接口
 */

public class DLLauncher {

    /**
     * Set by each showShadeImageView call and cleared by removeShadeImageView, so removal acts on
     * the most recently shown instance.
     */
    private static ShadeViewUtils shadeViewUtils;

    /**
     * These three private helpers each send one fixed page type through showPage.
     */
    private static void showPrivacyAgreement(Activity activity) {
        showPage(activity, DLLauncherPageType.POLICY);
    }

    private static void showPrivacyGuide(Activity activity) {
        showPage(activity, DLLauncherPageType.PRIVACY_GUIDE);
    }

    private static void showPrivacyGuideChildren(Activity activity) {
        showPage(activity, DLLauncherPageType.PRIVACY_CHILDREN);
    }

    /**
     * @param activity
     * @param type     DLLauncherPageType 指定页面
     */
    public static void showPage(Activity activity, DLLauncherPageType type) {
        // PrivacyConfig.init must run before type.getUrl() is read, because it overwrites the enum
        // URLs with configured values; without it the built-in defaults would open.
        if (!PrivacyConfig.isInit) {
            PrivacyConfig.init(activity.getApplicationContext());
        }
        // Pages are compared by id. ICP opens its URL directly, with two extra flags and the ICP
        // colour, and gets no session-version suffix.
        if (type.getId() == DLLauncherPageType.ICP.getId()) {
            MyUtils.startWebView(activity, type.getUrl(), true, true, R.color.dl_sdk_launcher_icp_color);
        } else if (type.getId() == DLLauncherPageType.INFORMATION_COLLECTION.getId()) {
            // The information-collection page does not open its enum URL here; the activity is
            // handed to LauncherNetwork.getPrivacyUrl instead.
            LauncherNetwork.getInstance().getPrivacyUrl(activity);
        } else {
            // Every other page opens with its URL passed through PrivacyUrl.appendSessionVersion.
            MyUtils.startWebView(activity, PrivacyUrl.appendSessionVersion(activity, type.getUrl()));
        }
    }

    /**
     * Differs from showPage only for ordinary pages, which get appendDialogVersion. ICP and
     * information collection are delegated to showPage, whose own init check is skipped because
     * isInit is already true.
     */
    public static void showDialogPage(Activity activity, DLLauncherPageType type) {
        if (!PrivacyConfig.isInit) {
            PrivacyConfig.init(activity.getApplicationContext());
        }
        if (type.getId() == DLLauncherPageType.ICP.getId() || type.getId() == DLLauncherPageType.INFORMATION_COLLECTION.getId()) {
            showPage(activity, type);
        } else {
            MyUtils.startWebView(activity, PrivacyUrl.appendDialogVersion(activity, type.getUrl()));
        }

    }


    /**
     * 显示系统授权框
     *
     * @param activity
     */
    public static void showPermissionView(Activity activity) {
        MyUtils.showPermissionDialog(activity);
    }

    /**
     * 当隐私协议不同意，提示关闭应用
     *
     * @param activity
     */
    public static void disauthorize(Activity activity) {
        // Passes a null callback, so only the tip is shown.
        MyUtils.showDisauthorizeTip(activity, null);
    }

    /**
     * 当隐私协议不同意，提示关闭应用,提供回调处理
     *
     * @param activity
     */
    public static void disauthorize(Activity activity, DLDisauthorizeCallback callback) {
        MyUtils.showDisauthorizeTip(activity, callback);
    }

    /**
     * 获取剪切板内容
     *
     * @param activity
     * @param slient   true 无权限时不弹提示框; false 无权限时弹出提示框
     */
    public static String getCopyText(final Activity activity, boolean slient) {
        // The decision rests on the flag returned by PlatformSharedUtils.getClipBoardPermission,
        // not on a platform permission check.
        boolean hasPermission = PlatformSharedUtils.getClipBoardPermission(activity);
        if (hasPermission) {
            return MyUtils.getClipBoardContent(activity);
        } else {
            if (!slient) {
                showClipBoardCloseTipDialog(activity);
            }
        }
        // Reached only when the flag is false, whether or not the dialog was shown. Callers must
        // compare the result against this fixed string to tell it apart from clipboard text.
        return "PERMISSION_NOT_ALLOWED";
    }

    /**
     * 复制内容到剪切板
     *
     * @param activity
     * @param content  复制的内容
     * @param slient   true 无权限时不弹提示框; false 无权限时弹出提示框
     */
    public static boolean copyText(Activity activity, String content, boolean slient) {
        // Same gate as getCopyText. When the flag is set, the result from MyUtils is returned as
        // is, so false can mean either no permission or a failed copy.
        boolean hasPermission = PlatformSharedUtils.getClipBoardPermission(activity);
        if (hasPermission) {
            return MyUtils.copyContentToClipBoard(activity, content);
        } else {
            if (!slient) {
                showClipBoardCloseTipDialog(activity);
            }
        }
        return false;
    }

    /**
     * 同意或不同意隐私协议
     *
     * @param activity
     * @param nFlag    0 取消隐私权限; 非0 同意隐私权限;
     */
    public static void setPrivacyCheckBox(Activity activity, int nFlag) {
        // Any nonzero value, for example 1 or -1, stores agreement; only 0 stores refusal.
        LauncherSharedUtils.setPrivacyIsAgree(activity, nFlag != 0);
    }

    public static Intent getLauncherIntent() {
        return MyUtils.getLauncherIntent();
    }

    /**
     *  显示遮罩图层
     */
    public static void showShadeImageView(Activity activity) {
        // ResourcesUtil is initialised with this activity before the shade view is built.
        ResourcesUtil.init(activity);
        shadeViewUtils = new ShadeViewUtils();
        shadeViewUtils.showShadeImageView(activity);
    }

    public static void removeShadeImageView() {
        // The null check makes repeated calls harmless, and clearing the field means a second call
        // does nothing.
        if (shadeViewUtils != null) {
            shadeViewUtils.removeShadeImageView();
            shadeViewUtils = null;
        }
    }

    private static void showClipBoardCloseTipDialog(final Activity activity) {
        // The dialog is built and shown on the UI thread, so this can be called from any thread.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // No negative text but a close control, so the dialog offers one action; the
                // positive button opens the permission dialog and the negative handler does
                // nothing.
                CommonDialog dialog = new CommonDialog.Builder(activity)
                        .setContent("当前剪切板权限处于关闭状态，无法获取剪切板内容，请先打开相应权限。")
                        .setNegativeText("")
                        .setIsShowClose(true)
                        .setPositiveText("前往打开")
                        .setOnClickListener(new CommonDialog.OnCommonClickListener() {
                            @Override
                            public void onClickPositionBtn() {
                                MyUtils.showPermissionDialog(activity);
                            }

                            @Override
                            public void onClickNegativeBtn() {
                            }
                        })
                        .build();
                dialog.show();

            }
        });
    }

    /**
     * 查看指定类型权限是否开启
     *
     * @return true 开启
     */
    public static boolean isPermissionAuthorized(Context context, DLAuthorizeType type) {
        // Switches on the numeric id. For FILE (1), both write and read storage permissions must
        // be granted. CLIPBOARD (3) uses the stored clipboard flag, and NOTIFICATION (4) uses the
        // notification check. For LOCATION (5), both fine and coarse location must be granted,
        // although the enum lists only the coarse one.
        switch (type.getId()) {
            case 1://文件权限
                return PermissionUtils.isPermissionGranted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) && PermissionUtils.isPermissionGranted(context, Manifest.permission.READ_EXTERNAL_STORAGE);
            case 3://剪切板
                boolean auth = PlatformSharedUtils.getClipBoardPermission(context);
                return auth;
            case 4://通知权限
                boolean result = PermissionUtils.hasNotificationPermission(context);
                return result;
            case 5://定位
              boolean auth1 = PermissionUtils.isPermissionGranted(context, Manifest.permission.ACCESS_FINE_LOCATION) && PermissionUtils.isPermissionGranted(context, Manifest.permission.ACCESS_COARSE_LOCATION);
              return auth1;
            default:
                // The remaining ids use the enum's permission name; for example, CAMERA (2) checks
                // Manifest.permission.CAMERA.
                return PermissionUtils.isPermissionGranted(context, type.getPermissionName());
        }
    }

}
