/*
 * Reports an app-activation event once per first install. upload checks and clears the
 * first-install flag on DLCore, then sets encoded headers and the request URL in an HttpOption. It
 * builds a JSON log record from SDK config, formatted timestamps and install data, and posts it
 * with msgtype 2. The outcome is only logged, and the flag is cleared before sending, so a failed
 * upload is not repeated by a later call.
 */
package com.nortator.games.sdk.core.network;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.nortator.games.sdk.core.DLCore;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.utils.BiCoreUtils;
import com.nortator.games.sdk.core.utils.DLTime;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class ActiveLogNetwork {
    private static final String TAG = "ActiveLogNetwork";

    private static final String REQUEST_URL = "http://event.gamesdk.example/__enc/bigdata/log/client/sdk";

    private static final String EVENT_TYPE_VALUE = "app_activate";

    private static final String TAG_VALUE = "event_client";

    public static void upload(Context context) {
        if (!DLCore.sharedInstance().isFirstInstall()) {
            return;
        }
        // Clearing the flag before the request means any further call in this process returns
        // early, even while this upload is still pending or after it fails.
        DLCore.sharedInstance().setFirstInstall(false);
        Map<String, Object> headers = HttpUtils.setEncodeHeaders("appinfo.oaid", "appinfo.device_id");
        HttpOption option = new HttpOption.Builder()
                .setUrl(REQUEST_URL)
                .setHeaders(headers)
                .build();

        HashMap<String, Object> requestParams = new HashMap<>();
        requestParams.put("loginfo", getLogInfo(context));
        requestParams.put("msgtype", 2);
        // getLogInfo runs a second time here, so the logged record has its own time and a
        // different random start_id from the record that is actually sent.
        PlatformLog.i("激活日志开始上报，上传参数 loginfo:" + getLogInfo(context));
        HttpRequest.getInstance().request(option, requestParams, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                PlatformLog.i("激活日志上传成功 result:" + result);
            }

            @Override
            public void onFailed(int errorCode, String message) {
                PlatformLog.i("激活日志上传失败 errorCode:" + errorCode + ",message:" + message);
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Formats the current wall-clock time in the device's default time zone, the same way as the
     * start and install times, so all three fields share one format.
     */
    private static String getTime() {
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        return new DLTime(curDate, TimeZone.getDefault()).getTime();
    }

    /**
     * DLCore.startTime is read as epoch milliseconds and formatted like getTime.
     */
    private static String getStartTime() {
        Date curDate = new Date(DLCore.startTime);
        return new DLTime(curDate, TimeZone.getDefault()).getTime();
    }

    /**
     * Each call draws a new UUID for start_id, so no two records share one. A JSONException is
     * rethrown unchecked and reaches the caller of upload. appinfo is stored as a plain string,
     * not as a nested object.
     */
    private static JSONObject getLogInfo(Context context) {
        JSONObject advertisingInfo = new JSONObject();
        String startInfo = BiCoreUtils.getInstance().getStartAppInfo();

        try {
            advertisingInfo.put("tag", TAG_VALUE);
            advertisingInfo.put("time", getTime());
            advertisingInfo.put("game_id", PlatformSdk.config().gameId());
            advertisingInfo.put("start_id", UUID.randomUUID().toString());
            advertisingInfo.put("start_time", getStartTime());
            advertisingInfo.put("install_id", PlatformSharedUtils.getInstallId(context));
            advertisingInfo.put("install_time", getInstallTime(context));
            advertisingInfo.put("event_type", EVENT_TYPE_VALUE);
            advertisingInfo.put("channel", PlatformSdk.config().channel());
            advertisingInfo.put("channel_group", PlatformSdk.config().getChannelGroup());
            advertisingInfo.put("appinfo", startInfo);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return advertisingInfo;
    }

    /**
     * Reads the package's firstInstallTime from PackageManager. Any exception, such as the package
     * not being found, is logged and yields an empty string, so the record is still built without
     * an install time.
     */
    private static String getInstallTime(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            long installTime = packageInfo.firstInstallTime;
            PlatformLog.d(TAG, "First Install Time: " + packageInfo.firstInstallTime);
            return new DLTime(new Date(installTime), TimeZone.getDefault()).getTime();
        } catch (Exception e) {
            PlatformLog.d(TAG, "Exception occurred in getting app version");
        }

        return "";
    }
}
