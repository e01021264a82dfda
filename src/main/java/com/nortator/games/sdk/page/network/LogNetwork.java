/*
 * Sends an error report to a fixed endpoint. requestReportLog builds one JSON object from the game
 * id, a device and app snapshot from generateAppInfo, and the caller's map under extra. It sends
 * that object as the single log parameter through the shared HttpRequest, with encoded headers.
 * All three response callbacks are empty and any exception is only logged, so callers learn
 * nothing about delivery. getTime supplies the snapshot's local timestamp.
 */
package com.nortator.games.sdk.page.network;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.nortator.games.sdk.core.DLCore;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.network.HttpOption;
import com.nortator.games.sdk.core.network.HttpRequest;
import com.nortator.games.sdk.core.network.HttpRequestCallback;
import com.nortator.games.sdk.core.network.HttpUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.page.utils.PageLog;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LogNetwork {
    /**
     * Public and not final, so other code can send reports elsewhere by assigning it before a
     * call.
     */
    public static String RELEASE_URL = "https://event.duolegame.com.cn/__enc/event/error";
    public static void requestReportLog(Activity activity,HashMap<String,Object> object) {
        try {
            Map<String, Object> headers = HttpUtils.setEncodeHeaders("");
            String url = RELEASE_URL;
            HttpOption hp = new HttpOption.Builder().setUrl(url).setHeaders(headers).build();
            Map<String, Object> map = new HashMap<>();
            map.put("gameid", PlatformSdk.config().gameId());
            map.put("appinfo", generateAppInfo(activity));
            // The caller's map is converted along with everything else when the JSONObject is
            // built below.
            map.put("extra",object);
            HashMap<String, Object> params = new HashMap<>();
            // The log value is the JSONObject itself, not its string form; serializing it is left
            // to HttpRequest.
            params.put("log", new JSONObject(map));
            HttpRequest.getInstance().requestNoIntercept(false,true,hp, params, new HttpRequestCallback() {
                @Override
                public void onSuccess(String message) {
                }
                @Override
                public void onFailed(int code, String message) {
                }
                @Override
                public void onFinish() {

                }
            });
        } catch (Exception e) {
            PageLog.e("日志上报请求异常 : " + e);
        }
    }
    /**
     * Builds the snapshot field by field; a JSONException stops the filling but still returns the
     * fields added so far, never null.
     */
    private static JSONObject generateAppInfo(Activity activity){
        JSONObject json = new JSONObject();
        try {
            json.put("device_id", PlatformSdk.config().deviceId());
            json.put("sdk_webView_version", PlatformUtils.getValue(activity,"page_sdk_version"));
            json.put("app_name", PlatformSdk.config().getConfigStringValue("app_name"));//应用名称
            json.put("channel", PlatformSdk.config().channel());//渠道号
            json.put("platform", "Android");//平台
            json.put("game_id", PlatformSdk.config().gameId());//游戏ID
            json.put("device_model",  PlatformUtils.getProduct() + " " + PlatformUtils.getModel());//设备型号
            json.put("local_time", getTime());//本地时间
            json.put("app_version_code", "" + PlatformSdk.config().getVersionCode());//版本code
            json.put("app_version", PlatformSdk.config().getVersionName());//版本号
            json.put("system_version", Build.VERSION.RELEASE);//Android系统版本号
            // Uses the primary ABI, and falls back to the secondary one only when the primary is
            // empty.
            json.put("hardware_name", TextUtils.isEmpty(Build.CPU_ABI) ? Build.CPU_ABI2 : Build.CPU_ABI);//硬件名称cpu
            json.put("screen_size", PlatformUtils.getResolution(activity));//屏幕尺寸
            json.put("screen_resolution", PlatformUtils.getResolution(activity));//屏幕像素
            json.put("network", HttpUtils.getNetType(activity));//网络类型
            json.put("channel_group", PlatformSdk.config().getChannelGroup());//渠道组
            // Encoded as 1 or 0 rather than as a boolean.
            json.put("emulator",DLCore.config().isEmulator(activity) ? 1 : 0);//是否模拟器
            json.put("package_name", activity.getPackageName());
        }catch (JSONException e) {
        }
        return json;
    }
    /**
     * Formats the current time as year-month-day hours:minutes:seconds on a 24-hour clock, in the
     * device's default time zone; the empty check falls back to an empty string.
     */
    public static String getTime() {
        @SuppressLint("SimpleDateFormat") String dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis());//产生形如 yyyy-MM-dd HH:mm:ss 的时间字符串
        return TextUtils.isEmpty(dateFormat) ? "" : dateFormat;
    }
}
