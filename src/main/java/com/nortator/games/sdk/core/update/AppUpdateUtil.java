/*
 * Asks the server whether a newer app build exists, then either starts a silent download or
 * notifies the caller and shows an update dialog. doCheckUpdate stores the activity and callback
 * in static fields, initialises the downloader and posts the request, and every outcome (success,
 * failure or exception) ends in onCheckUpdateResult. That method copies the response into the
 * public static fields before it creates AppUpdateDialog. destroy clears only the stored activity;
 * the callback and update fields keep their values until the next check overwrites them.
 */
package com.nortator.games.sdk.core.update;

import android.app.Activity;
import android.text.TextUtils;

import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.interfaces.DLAppUpdateCallback;
import com.nortator.games.sdk.core.network.HttpOption;
import com.nortator.games.sdk.core.network.HttpRequest;
import com.nortator.games.sdk.core.network.HttpRequestCallback;
import com.nortator.games.sdk.core.network.HttpUtils;
import com.nortator.games.sdk.core.ui.AppUpdateDialog;
import com.nortator.games.sdk.core.utils.PlatformDataReport;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.core.utils.PlatformUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe APP版本更新
 */
public class AppUpdateUtil {
    /**
     * 是否不弹窗，直接下载新版本
     */
    public static boolean appUpdateNoDialog;
    /**
     * Set from the response's versionname on a successful check; null before any such check.
     */
    public static String appUpdateNewVersion;
    public static String appUpdateLog;
    /**
     * 弹窗标题
     */
    public static String appUpdateTitle = "亲爱的玩家，新版本上线啦：";
    /**
     * Taken from apkurl; when appUpdateNoDialog is set it is passed straight to
     * AppDownloadUtil.download.
     */
    public static String appUpdateUrl;
    /**
     * Filled with optString, so a response without apkmd5 leaves an empty string rather than
     * failing the parse.
     */
    public static String appUpdateApkMd5;
    /**
     * Filled with optLong, so it is 0 when the response has no apksize.
     */
    public static long appUpdateApkSize;
    /**
     * 是否需要强制更新
     */
    public static boolean appUpdateForce;
    /**
     * Replaced on each doCheckUpdate and may be null; every use below checks for null first.
     */
    public static DLAppUpdateCallback appUpdateCallback;
    /**
     * Kept so the response handler, which runs later, can show the dialog or toast on it; destroy
     * sets it to null.
     */
    private static Activity thisActivity;

    public static void doCheckUpdate(Activity activity, DLAppUpdateCallback dlAppUpdateCallback) {
        thisActivity = activity;
        // The downloader is initialised before the request goes out, so a silent download started
        // from the response follows an init call.
        AppDownloadUtil.init(thisActivity);
        appUpdateCallback = dlAppUpdateCallback;
        //检查更新
        try {
            Map<String, Object> headers = HttpUtils.setEncodeHeaders("deviceid", "device_id");
            String url = HttpRequest.getInstance().getBaseUrl() + "/sdkop/checkappupdate";
            HttpOption option = new HttpOption.Builder()
                    .setUrl(url)
                    .setHeaders(headers)
                    .build();

            String updateGameId = PlatformSdk.config().updateGameId();
            HashMap<String, Object> params = new HashMap<>();
            // An empty or null updateGameId falls back to the main game id, e.g. updateGameId ""
            // with gameId "100" sends gameid=100.
            params.put("gameid", TextUtils.isEmpty(updateGameId) ? PlatformSdk.config().gameId() : updateGameId);
            params.put("channel", PlatformSdk.config().channel());
            // The version code is joined with "" so the server receives it as a string.
            params.put("versioncode", PlatformUtils.getVersionCode() + "");
            params.put("packagename", PlatformUtils.getPackageName());
            params.put("apksignature", PlatformUtils.getApkSignatureMd5());
            PlatformDataReport.sharedInstance().sdkEventRequest("检查更新接口-请求", "/sdkop/checkappupdate", params.toString());
            HttpRequest.getInstance().requestNoIntercept(false, true, option, params, new HttpRequestCallback() {
                @Override
                public void onSuccess(String json) {
                    onCheckUpdateResult(true, json);
                }

                @Override
                public void onFailed(int what, String message) {
                    // A failed request is reported to the caller the same way as "no update
                    // available".
                    onCheckUpdateResult(false, "");
                }

                @Override
                public void onFinish() {
                    // The loading indicator is dismissed here once the request finishes.
                    PlatformSdk.dismissLoading();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // If building or sending the request throws, the caller still gets the no-update
            // callback.
            onCheckUpdateResult(false, "");
            PlatformDataReport.sharedInstance().e("检查更新接口-请求异常", e.toString());
            PlatformLog.e("版本更新请求异常：" + e.toString());
        }
    }

    /**
     * isSuc true carries the response body; false skips parsing and goes straight to the no-update
     * callback.
     */
    private static void onCheckUpdateResult(boolean isSuc, String json) {
        if (isSuc) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                PlatformDataReport.sharedInstance().sdkEventResponse("检查更新接口-响应", jsonObject.toString());
                // Code 0 means a newer build exists; any other code is treated as already up to
                // date.
                if (jsonObject.getInt("code") == 0) {
                    // getString and getBoolean throw when a field is missing, which jumps to the
                    // catch below, so neither the callback nor the dialog runs.
                    appUpdateLog = jsonObject.getString("description");
                    appUpdateTitle = jsonObject.getString("title");
                    appUpdateForce = jsonObject.getBoolean("force");
                    appUpdateNewVersion = jsonObject.getString("versionname");
                    appUpdateUrl = jsonObject.getString("apkurl");
                    appUpdateApkMd5 = jsonObject.optString("apkmd5");
                    appUpdateApkSize = jsonObject.optLong("apksize");
                    // Silent mode starts the download at once, with no callback and no dialog.
                    if (appUpdateNoDialog) {
                        AppDownloadUtil.download(appUpdateUrl, PlatformSdk.config().appName(), "正在下载新版本", PlatformSdk.config().appName() + "更新", false, appUpdateApkMd5);
                    } else {
                        if (appUpdateCallback != null) {
                            PlatformDataReport.sharedInstance().i("检查更新接口-有新版本-回调", "最新版本号：" + appUpdateNewVersion + "，更新内容：" + appUpdateLog + "，下载地址：" + appUpdateUrl);
                            // The callback runs on whatever thread delivered the response, before
                            // the dialog is queued.
                            appUpdateCallback.onCheckUpdateResultWithUpdate(appUpdateLog, appUpdateNewVersion, appUpdateUrl);
                        }
                        //需要展示版本更新信息
                        if (null != thisActivity && !thisActivity.isFinishing() && !thisActivity.isDestroyed()) {
                            thisActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    PlatformDataReport.sharedInstance().sdkEventPage("检查更新接口-版本信息弹框展示", "最新版本号：" + appUpdateNewVersion + "，更新内容：" + appUpdateLog + "，下载地址：" + appUpdateUrl);
                                    AppUpdateDialog appUpdateDialog = new AppUpdateDialog(thisActivity);
                                    appUpdateDialog.show();
                                }
                            });
                        } else {
                            PlatformLog.ee("APP版本更新时传入的Activity为空");
                        }
                    }
                } else {
                    if (appUpdateNoDialog) {
                        // In silent mode the "already latest" result is only shown as a toast, and
                        // the callback is not invoked.
                        PlatformUtils.showToast(thisActivity, "当前已是最新版本");
                    } else {
                        if (null != appUpdateCallback) {
                            PlatformDataReport.sharedInstance().i("检查更新接口-无新版本-回调");
                            appUpdateCallback.onCheckUpdateResultWithoutUpdate();
                        }
                    }
                }
            } catch (JSONException e) {
                // Parse errors are only printed; no callback fires for them.
                e.printStackTrace();
            }
        } else {
            if (null != appUpdateCallback) {
                PlatformDataReport.sharedInstance().i("检查更新接口-无新版本-回调");
                appUpdateCallback.onCheckUpdateResultWithoutUpdate();
            }
        }
    }

    /**
     * 销毁方法
     */
    public static void destroy() {
        thisActivity = null;
    }
}
