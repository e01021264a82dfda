/*
 * Static helpers that report whether the app holds a permission or may show notifications, list
 * the permissions its manifest requests, and open the app's own settings screens. The query
 * methods return false or an empty list on bad input or a package lookup failure, without
 * throwing. Both screen openers go through startSettings, which adds a new-task flag and only logs
 * if no screen can be started.
 */
package com.nortator.games.sdk.launcher.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 权限状态查询及系统设置页跳转
 */
public class PermissionUtils {

    /**
     * 权限是否已授予；修改系统设置、安装未知来源应用两项按各自的系统开关判断
     */
    public static boolean isPermissionGranted(Context context, String permission) {
        if (context == null || TextUtils.isEmpty(permission)) {
            return false;
        }
        // WRITE_SETTINGS is granted through a system settings switch, not the runtime dialog, so
        // from API 23 Settings.System.canWrite decides; below API 23 the ordinary check runs.
        if (Manifest.permission.WRITE_SETTINGS.equals(permission) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.System.canWrite(context);
        }
        // From API 26 installing unknown apps is a per-app switch that canRequestPackageInstalls
        // reads; older versions fall through to the ordinary check.
        if (Manifest.permission.REQUEST_INSTALL_PACKAGES.equals(permission) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return context.getPackageManager().canRequestPackageInstalls();
        }
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 通知是否开启
     */
    public static boolean hasNotificationPermission(Context context) {
        // Reads the app's notification switch in system settings rather than a runtime permission
        // grant; a null context gives false.
        return context != null && NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * 清单中声明的权限
     */
    public static List<String> getManifestPermissions(Activity activity) {
        try {
            // GET_PERMISSIONS fills requestedPermissions, which is null when the manifest requests
            // none; that case ends in the empty list below.
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                // Arrays.asList gives a fixed-size view over the array, so callers cannot add to
                // or remove from this list, while the fallback ArrayList is mutable.
                return Arrays.asList(info.requestedPermissions);
            }
        } catch (Exception e) {
            LauncherLog.e("读取清单权限异常 " + e);
        }
        return new ArrayList<>();
    }

    /**
     * 打开本应用的通知设置页
     */
    public static void requestNotify(Activity activity) {
        Intent intent;
        // API 26 added a per-app notification settings screen; older versions open the app details
        // screen instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null));
        }
        startSettings(activity, intent);
    }

    /**
     * 打开本应用的系统设置页
     */
    public static void GoToSetting(Activity activity) {
        startSettings(activity, new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null)));
    }

    private static void startSettings(Activity activity, Intent intent) {
        // If the screen cannot be resolved or started, for example ActivityNotFoundException on a
        // device without it, the error is only logged and the caller gets no signal.
        try {
            // The settings screen is started in its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            LauncherLog.e("打开系统设置页异常 " + e);
        }
    }
}
