/*
 * Downloads an update package with DownloadManager and installs it when the matching completion
 * broadcast arrives. All state is static: init stores the activity and registers the completion
 * receiver once. download records the target file, the expected MD5 and the download id, and the
 * receiver hands only that id on to the MD5 check and the install. destroy unregisters the
 * receiver and drops the activity, after which download returns -1 until init runs again.
 */
package com.nortator.games.sdk.core.update;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.nortator.games.sdk.core.utils.FileDownloaderUtils;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.core.utils.PlatformUtils;

import java.io.File;

/**
 * APP 版本更新：用系统 DownloadManager 下载安装包，完成后校验 MD5 并拉起安装。
 * 安装包经 AppUpdateFileProvider（authority 为 "应用包名.appupdate.fileprovider"）交给安装器。
 */
public class AppDownloadUtil {

    private static Activity mActivity;
    /**
     * The value -1 means no download is tracked; each new download call replaces the tracked id,
     * file and MD5, so only the latest download is installed on completion.
     */
    private static long mDownloadId = -1;
    private static File mApkFile;
    private static String mApkMd5;
    private static BroadcastReceiver mReceiver;

    public static void init(Activity activity) {
        mActivity = activity;
        // The receiver is created and registered only once, on the application context, so later
        // init calls just swap the stored activity.
        if (mReceiver == null) {
            mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                    if (id != -1 && id == mDownloadId) {
                        // The id is reset before handling, so a repeated broadcast for the same id
                        // is ignored.
                        mDownloadId = -1;
                        onDownloadComplete();
                    }
                }
            };
            IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            Context app = activity.getApplicationContext();
            // From API 33 on, a receiver registered at runtime must state whether it is exported.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                app.registerReceiver(mReceiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                app.registerReceiver(mReceiver, filter);
            }
        }
    }

    /**
     * 后台静默下载（无弹窗）
     */
    public static void download(String url, String title, String description, String fileName, boolean wifiOnly, String md5) {
        download(url, title, description, fileName, wifiOnly, false, md5);
    }

    /**
     * @param fileName     安装包文件名（不含扩展名）
     * @param wifiOnly     仅在 WiFi 下载
     * @param allowRoaming 漫游时也可下载
     * @return 下载任务 id；-1 下载失败；-2 安装包已下载过并已拉起安装，无需再下载
     */
    public static long download(String url, String title, String description, String fileName,
                                boolean wifiOnly, boolean allowRoaming, String md5) {
        if (mActivity == null || TextUtils.isEmpty(url)) {
            PlatformLog.e("下载安装包参数异常 activity: " + mActivity + " url: " + url);
            return -1;
        }
        try {
            File dir = mActivity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            // Falls back to internal storage when external app storage is unavailable.
            if (dir == null) dir = new File(mActivity.getFilesDir(), Environment.DIRECTORY_DOWNLOADS);
            // Example: fileName "game_v2" gives game_v2.apk, while an empty or null name gives
            // update.apk.
            mApkFile = new File(dir, (TextUtils.isEmpty(fileName) ? "update" : fileName) + ".apk");
            mApkMd5 = md5;
            if (mApkFile.exists()) {
                // An existing file whose MD5 equals md5, ignoring case, is installed at once and
                // the call returns -2; otherwise, including when md5 is empty, the file is deleted
                // and downloaded again.
                if (!TextUtils.isEmpty(md5) && md5.equalsIgnoreCase(FileDownloaderUtils.calculateMD5(mApkFile))) {
                    install(mApkFile);
                    return -2;
                }
                mApkFile.delete();
            }
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setTitle(title);
            request.setDescription(description);
            // Downloads over WiFi only, or over WiFi plus mobile data when wifiOnly is false.
            request.setAllowedNetworkTypes(wifiOnly ? DownloadManager.Request.NETWORK_WIFI
                    : DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
            request.setAllowedOverRoaming(allowRoaming);
            request.setMimeType("application/vnd.android.package-archive");
            request.setDestinationUri(Uri.fromFile(mApkFile));
            DownloadManager manager = (DownloadManager) mActivity.getSystemService(Context.DOWNLOAD_SERVICE);
            mDownloadId = manager.enqueue(request);
            return mDownloadId;
        } catch (Exception e) {
            PlatformLog.e("下载安装包异常: " + e);
            PlatformUtils.showToast(mActivity, "下载失败，请稍后重试");
            return -1;
        }
    }

    /**
     * 更新弹窗关闭后继续在后台下载
     */
    public static void inBack() {
        // Only informs the user; the enqueued download continues on its own, and the receiver
        // still installs it when it completes.
        PlatformUtils.showToast(mActivity, "新版本正在后台下载，完成后将提示安装");
    }

    public static void destroy() {
        if (mReceiver != null && mActivity != null) {
            try {
                mActivity.getApplicationContext().unregisterReceiver(mReceiver);
            } catch (Exception e) {
                PlatformLog.e("AppDownloadUtil destroy: " + e);
            }
        }
        // Cleared even when unregistering failed, so the next init registers a fresh receiver.
        mReceiver = null;
        mActivity = null;
    }

    private static void onDownloadComplete() {
        // The completion broadcast also fires for failed downloads, so a missing file is reported
        // here as a failure.
        if (mApkFile == null || !mApkFile.exists()) {
            PlatformUtils.showToast(mActivity, "下载失败，请稍后重试");
            return;
        }
        // A mismatch deletes the file so that the next download starts clean; an empty MD5 skips
        // the check.
        if (!TextUtils.isEmpty(mApkMd5) && !mApkMd5.equalsIgnoreCase(FileDownloaderUtils.calculateMD5(mApkFile))) {
            mApkFile.delete();
            PlatformUtils.showToast(mActivity, "安装包校验失败，请重新下载");
            return;
        }
        install(mApkFile);
    }

    private static void install(File apk) {
        Context context = mActivity.getApplicationContext();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        // From API 24 on, a file Uri cannot be passed to another app, so a FileProvider content
        // Uri with a read grant is used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".appupdate.fileprovider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // This flag is needed because the activity is started from the application context rather
        // than from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            PlatformLog.e("拉起安装失败: " + e);
        }
    }
}
