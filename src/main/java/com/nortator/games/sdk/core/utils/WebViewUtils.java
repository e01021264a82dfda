/*
 * Helpers for the SDK's built-in WebView pages. shouldOverrideUrl decides how each navigation is
 * handled: payment-app links go to an external activity, nortator-sdk commands from the page
 * become actions on the hosting Activity, and only http and https load in place. The commands use
 * openURL and changeOrientation, which post their work to the UI thread. handleWebViewDir gives
 * each process its own WebView storage and replaces a lock file it cannot lock.
 * startFaceVerifyWebView opens the WebView activity in face-verification mode.
 */
package com.nortator.games.sdk.core.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;

import com.nortator.games.sdk.core.DLCore;
import com.nortator.games.sdk.core.base.WebViewActivityPort;
import com.nortator.games.sdk.core.interfaces.DLFaceVerifyCallback;
import com.nortator.games.sdk.core.ui.DLALInstallTipDialog;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.channels.FileLock;

import org.json.JSONObject;

public class WebViewUtils {

    /**
     * Sensor-based orientations, so the screen can still turn between the two landscape or the two
     * portrait directions.
     */
    public static final int LAND = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
    public static final int PORT = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;

    /**
     * Follows the WebViewClient rule that true stops the WebView from loading the URL itself. An
     * empty URL, payment links, nortator-sdk commands and other unknown schemes return true; http,
     * https and any URL whose parsing throws return false.
     */
    public static boolean shouldOverrideUrl(final Activity context, final String url, final View closeButton) {
        PlatformLog.d("shouldOverrideUrlLoading->url = " + url);
        if (!TextUtils.isEmpty(url)) {
            // The URL is handed to the system as a VIEW intent. If no activity can take it,
            // startActivity throws and an install-tip dialog is shown instead; either of its
            // buttons finishes the hosting Activity.
            if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                try {
                    Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    context.startActivity(intent1);
                } catch (Exception e) {
                    // 无法打开支付宝时，弹出安装提示
                    PlatformDataReport.sharedInstance().sdkEventPage("DLALInstallTipDialog-展示");
                    new DLALInstallTipDialog(context)
                            .setLeftClickListener(new DLALInstallTipDialog.onLeftClickListener() {
                                @Override
                                public void onClick() {
                                    context.finish();
                                }
                            })
                            .setRightClickListener(new DLALInstallTipDialog.onRightClickListener() {
                                @Override
                                public void onClick() {
                                    context.finish();
                                }
                            }).show();
                }
                // Returned whether or not the dialog appeared, so the WebView never loads the
                // payment link.
                return true;
            } else {
                try {
                    URI uri = new URI(url);
                    String scheme = uri.getScheme();
                    // A command URL carries a Base64-encoded JSON object in its query, for example
                    // {"name":"close-page"}. The name picks the action, and the optional data
                    // field holds a second JSON object stored as a string.
                    if ("nortator-sdk".equals(scheme)) {
                        PlatformLog.d("DWebView->url >>> " + url);
                        String query = uri.getQuery();
                        // query 为 Base64 编码的 JSON
                        byte[] bytes = Base64.decode(query, 10);
                        String dataStr = new String(bytes);
                        PlatformLog.d("DWebView->url data >>> " + dataStr);
                        JSONObject jsonObject = new JSONObject(dataStr);
                        String name = jsonObject.optString("name");
                        PlatformLog.d("shouldOverrideUrl-name: " + name);
                        // Any name not listed leaves type at -1 and falls to the default branch,
                        // which only logs; the method still returns true.
                        int type = -1;
                        switch (name) {
                            case "face-verification-success":
                                type = 0;
                                break;
                            case "close-page":
                                type = 1;
                                break;
                            case "manager-close-button":
                                type = 2;
                                break;
                            case "set-orientation":
                                type = 3;
                                break;
                            case "open-browser":
                                type = 4;
                                break;
                            case "log":
                                type = 5;
                                break;
                        }
                        switch (type) {
                            case 0:
                                // The callback may be null, but the page is finished either way.
                                DLFaceVerifyCallback faceVerifyCallback = DLCore.sharedInstance().getFaceVerifyCallback();
                                PlatformDataReport.sharedInstance().i("内置webview页面-通信-人脸校验成功",
                                        "faceVerifyCallback: " + faceVerifyCallback);
                                if (faceVerifyCallback != null) {
                                    faceVerifyCallback.onSuccess();
                                }
                                context.finish();
                                break;
                            case 1:
                                PlatformDataReport.sharedInstance().i("内置webview页面-通信-关闭页面");
                                context.finish();
                                break;
                            case 2:
                                // 管理关闭按钮
                                dataStr = jsonObject.optString("data");
                                JSONObject data = new JSONObject(dataStr);
                                String status = data.optString("status"); // hide show
                                if ("hide".equals(status)) {
                                    PlatformDataReport.sharedInstance().i("内置webview页面-通信-隐藏关闭按钮");
                                    closeButton.setVisibility(View.INVISIBLE);
                                } else {
                                    PlatformDataReport.sharedInstance().i("内置webview页面-通信-展示关闭按钮");
                                    closeButton.setVisibility(View.VISIBLE);
                                }
                                break;
                            case 3:
                                dataStr = jsonObject.optString("data");
                                JSONObject dataObject = new JSONObject(dataStr);
                                String orientation = dataObject.optString("orientation");
                                // changeOrientation treats every value except portrait as
                                // landscape.
                                changeOrientation(context, orientation);
                                break;
                            case 4:
                                dataStr = jsonObject.optString("data");
                                data = new JSONObject(dataStr);
                                String safeUrl = data.optString("url");
                                PlatformDataReport.sharedInstance().i("内置webview页面-通信-打开外链", "url=" + safeUrl);
                                // The link opens outside this WebView, and since the method
                                // returns true, the WebView stays on its current page.
                                openURL(context, safeUrl);
                                break;
                            case 5:
                                dataStr = jsonObject.optString("data");
                                dataObject = new JSONObject(dataStr);
                                String content = dataObject.optString("content");
                                PlatformDataReport.sharedInstance().i("内置webview页面-通信-网页日志", "log content=" + content);
                                PlatformLog.d(content);
                                break;
                            default:
                                PlatformLog.d("当前类型不支持，请更新sdk");
                                break;
                        }

                        return true;
                    }
                    // Web schemes are left to the WebView; any other scheme is logged and blocked.
                    if (url.startsWith("http://") || url.startsWith("https://")) {
                        return false;
                    }
                    PlatformLog.e("不支持的协议：" + scheme);
                    // 未知协议，不加载
                    return true;
                } catch (URISyntaxException ex) {
                    // A URL that java.net.URI cannot parse is left for the WebView to handle, and
                    // so is a command whose Base64 or JSON decoding throws in the next catch.
                    PlatformDataReport.sharedInstance().e("交互异常", "url->uri Exception = " + ex);
                    PlatformLog.e("url->uri Exception = " + ex);
                    return false;
                } catch (Exception ex) {
                    PlatformDataReport.sharedInstance().e("交互异常", "url->解析 Exception = " + ex);
                    PlatformLog.e("url->解析 Exception = " + ex);
                    return false;
                }
            }
        }
        PlatformDataReport.sharedInstance().e("交互异常", "重定向url为空,不执行");
        PlatformLog.e("重定向url为空,不执行.");
        // Reached only for a null or empty URL, which is blocked.
        return true;
    }

    /**
     * Runs on the UI thread; if no app can view the URL, the exception is logged and dropped.
     */
    private static void openURL(final Activity context, final String url) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    context.startActivity(intent);
                } catch (Exception e) {
                    PlatformLog.e("WebViewUtils", "openURL error:" + e);
                }
            }
        });
    }

    /**
     * portrait holds the requested word: "portrait" picks sensor portrait, and any other value,
     * null included, picks sensor landscape.
     */
    public static void changeOrientation(final Activity context, String portrait) {
        int requestedOrientation;
        if ("portrait".equals(portrait)) {
            PlatformDataReport.sharedInstance().i("内置webview页面-通信-旋转页面为竖屏");
            requestedOrientation = PORT;
        } else {
            PlatformDataReport.sharedInstance().i("内置webview页面-通信-旋转页面为横屏");
            requestedOrientation = LAND;
        }
        // A repeated command that matches the current request posts nothing.
        if (context.getRequestedOrientation() != requestedOrientation) {
            final int finalOri = requestedOrientation;
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    context.setRequestedOrientation(finalOri);
                }
            });
        }
    }

    /**
     * From Android 9 several processes of one app may not share a WebView data directory, so each
     * process whose name differs from the package gets its own directory suffix. This has to
     * happen before any WebView is created in that process.
     */
    public static void handleWebViewDir(Context context) {
        // Application.getProcessName exists only from API 28, so older versions return early.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        try {
            String processName = Application.getProcessName();
            String suffix = "";
            if (!TextUtils.equals(context.getPackageName(), processName)) {
                if (TextUtils.isEmpty(processName)) {
                    processName = context.getPackageName();
                }
                WebView.setDataDirectorySuffix(processName);
                // For a process named pkg:web the lock is looked for under app_webview_pkg:web,
                // while the main process uses plain app_webview.
                suffix = "_" + processName;
            }
            tryLockOrRecreateFile(context, suffix);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If the lock file exists but tryLock returns null because another process holds it, the file
     * is deleted and created again empty; a lock that was free is released at once. An exception
     * while locking also leads to delete and recreate.
     */
    private static void tryLockOrRecreateFile(Context context, String suffix) {
        String pathPrefix = context.getDataDir().getAbsolutePath();
        String filePath = pathPrefix + "/app_webview" + suffix + "/webview_data.lock";
        File f = new File(filePath);
        if (f.exists()) {
            try {
                FileLock fileLock = new RandomAccessFile(f, "rw").getChannel().tryLock();
                if (fileLock != null) {
                    fileLock.close();
                } else {
                    createFile(f, f.delete());
                }
            } catch (Exception e) {
                e.printStackTrace();
                createFile(f, f.exists() ? f.delete() : false);
            }
        }
    }

    /**
     * Creates the file only when the delete succeeded and the file is still absent, so a failed
     * delete leaves the existing file alone.
     */
    private static void createFile(File f, boolean delete) {
        try {
            if (delete && !f.exists()) {
                f.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转到这个人脸识别页面，让用户完成人脸识别
     */
    public static void startFaceVerifyWebView(Activity context, String url) {
        // The page view is reported first; then the activity starts with the URL and a
        // face-verification flag as extras.
        PlatformDataReport.sharedInstance().i("刷脸页面-展示");
        Intent intent = new Intent(context, WebViewActivityPort.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("CORE_WEBVIEW_UEL", url);
        intent.putExtra("IS_FACE_VERIFY", true);
        context.startActivity(intent);
        PlatformUtils.startAnim(context);
    }
}
