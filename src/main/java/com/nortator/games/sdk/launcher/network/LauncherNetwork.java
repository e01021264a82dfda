/*
 * Process-wide singleton that sends the two privacy-related HTTP requests of the launcher.
 * fetchPrivacyVersion posts game_id, channel and, when present, app_version to the ysxy endpoint,
 * and hands the raw body or the failure message to a PrivacyCallback without parsing it.
 * PrivacyUpdateManager owns that parsing and the retry logic. doGetPrivacyVersion only forwards to
 * PrivacyUpdateManager.startRound, which in turn calls back into fetchPrivacyVersion.
 * getPrivacyUrl needs a stored sdk token, shows a loading view, requests the agreement URL and
 * opens it in a web view, and falls back to a generic toast on any failure; the loading view is
 * closed only from onFinish.
 */
package com.nortator.games.sdk.launcher.network;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.nortator.games.sdk.core.code.ErrorResult;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.network.HttpOption;
import com.nortator.games.sdk.core.network.HttpRequest;
import com.nortator.games.sdk.core.network.HttpRequestCallback;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.launcher.privacy.PrivacyUpdateManager;
import com.nortator.games.sdk.launcher.utils.LauncherLog;
import com.nortator.games.sdk.launcher.utils.MyUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LauncherNetwork {

    private static final String SUPPORT_YSXY = "/sdkop/support/ysxy";
    private static final String PRIVACY_URL = "/sdk/v2/privacy/info"; //隐私协议url

    /**
     * Holder idiom: the instance is built on the first getInstance call, and the JVM's class
     * initialization makes that creation thread-safe.
     */
    private static class SingleHolder {
        private static final LauncherNetwork instance = new LauncherNetwork();
    }

    public static LauncherNetwork getInstance() {
        return LauncherNetwork.SingleHolder.instance;
    }

    /**
     * 获取隐私协议版本号回调
     */
    public interface PrivacyCallback {
        /**
         * Receives the response body as an unparsed string; onFailed receives only the message,
         * because the HTTP error code is dropped by fetchPrivacyVersion.
         */
        void onSuccess(String result);
        void onFailed(String msg);
    }

    /**
     * 获取隐私协议版本号
     */
    public void doGetPrivacyVersion(Activity activity) {
        // A null activity is ignored. The application context is passed on so the manager can keep
        // it across retries without holding the Activity. false marks this as a non-baseline
        // round, and startRound does nothing if a round already started in this process.
        if (activity == null) return;
        PrivacyUpdateManager.startRound(activity.getApplicationContext(), false);
    }

    /**
     * 获取隐私协议版本号（游戏id，渠道，app_version）
     */
    public void fetchPrivacyVersion(final Context context, PrivacyCallback callback) {
        LauncherLog.d("开始请求隐私协议版本号: " + SUPPORT_YSXY);

        String url = HttpRequest.getInstance().getBaseUrl() + SUPPORT_YSXY;
        HttpOption option = new HttpOption.Builder().setUrl(url).build();

        HashMap<String, Object> params = new HashMap<>();
        // Both values default to empty strings, so the request is still sent with empty
        // game_id/channel when reading the config throws or returns null.
        String gameId = "";
        String channel = "";
        try {
            gameId = PlatformSdk.config().gameId();
            channel = PlatformSdk.config().channel();
        } catch (Exception e) {
            LauncherLog.e("读取 ysxy 请求参数失败:" + e);
        }
        if (gameId == null) gameId = "";
        if (channel == null) channel = "";
        params.put("game_id", gameId);
        params.put("channel", channel);

        /*  拼接 app_version */
        String appVersion = readAppVersion();
        // app_version is omitted entirely when empty, which is also what readAppVersion returns
        // after an exception.
        if (!TextUtils.isEmpty(appVersion)){
            params.put("app_version", appVersion);
        }

        HttpRequest.getInstance().request(true, true, option, params, new HttpRequestCallback() {

            @Override
            public void onSuccess(String result) {
                LauncherLog.d("请求隐私协议版本号成功 result = " + result);
                // The callback may be null, in which case results are only logged.
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                if (callback != null) {
                    // Only the message is forwarded; the numeric code is discarded.
                    callback.onFailed(msg);
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /** 读取 app_version */
    private static String readAppVersion() {
        try {
            // Any exception while reading the config becomes "", which the caller treats as
            // absent.
            return PlatformSdk.config().getConfigStringValue("app_version");
        } catch (Exception e) {
            LauncherLog.e("读取 app_version 失败:" + e);
            return "";
        }
    }

    public void getPrivacyUrl(Activity activity) {
        LauncherLog.d("开始获取协议url: " + PRIVACY_URL);

        // An empty token means no logged-in session. The method returns before showing the loading
        // view, so no dismiss or toast is needed on this path.
        String sdkToken = PlatformSharedUtils.getSdkToken(activity);
        if (TextUtils.isEmpty(sdkToken)) {
            PlatformLog.e("获取sdktoken异常，请登录后请求");
            return;
        }

        // Must stay paired with dismissLoading in onFinish below; every request outcome relies on
        // that callback to close it.
        PlatformSdk.showLoading(activity);

        String url = HttpRequest.getInstance().getBaseUrl() + PRIVACY_URL;
        HttpOption option = new HttpOption.Builder().setUrl(url).build();

        HashMap<String, Object> params = new HashMap<>();
        params.put("sdktoken", sdkToken);

        HttpRequest.getInstance().requestNoIntercept(true, true, option, params, new HttpRequestCallback() {

            @Override
            public void onSuccess(String result) {
                LauncherLog.d("获取协议url成功 result = " + result);
                try {
                    JSONObject resultObject = new JSONObject(result);
                    // An empty JSON object, a non-zero code, a JSON parse error and an HTTP
                    // failure all end in the same generic REQUEST_EXCEPTION toast.
                    if (resultObject.length() > 0) {
                        int code = resultObject.optInt("code");
                        if (code == 0) {
                            // This local url shadows the request URL of the enclosing method and
                            // holds the agreement page address from the response.
                            String url = resultObject.optString("url");
                            MyUtils.startWebView(activity, url);
                        } else {
                            PlatformUtils.showToast(activity, ErrorResult.REQUEST_EXCEPTION.getMessage());
                        }
                    } else {
                        PlatformUtils.showToast(activity, ErrorResult.REQUEST_EXCEPTION.getMessage());
                    }
                } catch (JSONException e) {
                    LauncherLog.e("获取协议url成功后解析异常:" + e);
                    PlatformUtils.showToast(activity, ErrorResult.REQUEST_EXCEPTION.getMessage());
                }

            }

            @Override
            public void onFailed(int code, String msg) {
                LauncherLog.e("获取协议url失败:" + msg);
                // The server's msg is only logged; the user sees the generic message.
                PlatformUtils.showToast(activity, ErrorResult.REQUEST_EXCEPTION.getMessage());

            }

            @Override
            public void onFinish() {
                PlatformSdk.dismissLoading();
            }
        });
    }

}
