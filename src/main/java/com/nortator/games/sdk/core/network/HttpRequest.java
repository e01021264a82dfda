/*
 * Sends form-encoded GET or POST requests on a new background thread and reports each outcome to
 * an HttpRequestCallback on the main thread. Every public request overload funnels into the
 * six-argument request. That method checks connectivity, the option URL, the parameters and the
 * device id, then starts a worker that opens the connection. A 200 response goes through
 * handleResult; early rejections and other statuses go through handleError. Shared static state is
 * the application context set by init and a lazily created main-looper Handler; host selection
 * prefers a stored server URL over config flags.
 */
package com.nortator.games.sdk.core.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.nortator.games.sdk.commonutils.manager.SyncObserver;
import com.nortator.games.sdk.core.code.ErrorResult;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.ui.fragment.LoginFreezeFragment;
import com.nortator.games.sdk.core.ui.fragment.ServiceErrorFragment;
import com.nortator.games.sdk.core.ui.fragment.TipFragment;
import com.nortator.games.sdk.core.utils.PlatformDataReport;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HttpRequest {

    /**
     * Appended to every host that getBaseUrl, getHost and getAliasHost return; getBaseUrlNoENC and
     * getBaseHost return hosts without it.
     */
    public static final String ENC = "/__enc";
    /**
     * Null until init runs; getBaseUrl() then skips the stored URL and falls back to getHost, and
     * request passes this value to HttpUtils.isNetworkConnected, so init should run before any
     * request.
     */
    private static Context mContext;
    private final String TAG = "DL_SDK_HTTP";
    private final String TYPE = "application/x-www-form-urlencoded; charset=utf-8";
    private static final String BASE_URL = "https://sdk.example";
    private static final String XIUXIAN_BASE_URL = "https://sdk-casual.example";
    private static final String HOST = BASE_URL + ENC;
    /**
     * HttpURLConnection takes milliseconds, so connecting may wait up to 10 s and each read up to
     * another 10 s before an exception ends the request as REQUEST_EXCEPTION.
     */
    private final int CONNECTION_TIMEOUT = 10000;// 连接超时
    private final int TIMEOUT = 10000;

    /**
     * While SingleHolder is initializing, getInstance still returns null, so the first
     * construction passes; any later construction, for example through reflection, finds the
     * instance and throws.
     */
    private HttpRequest() {
        if (HttpRequest.getInstance() != null) {
            throw new RuntimeException("禁止使用反射来创建 HttpRequest 对象!");
        }
    }

    /**
     * Keeps the application context rather than the one passed in, so the static field never holds
     * an Activity.
     */
    public void init(Context context) {
        HttpRequest.mContext = context.getApplicationContext();
    }


    /**
     * A non-empty server URL saved through PlatformSharedUtils wins and gets ENC appended;
     * otherwise getHost chooses a built-in host.
     */
    public String getBaseUrl() {
        if (null != mContext) {
            String url = PlatformSharedUtils.getServerUrl(mContext);
            if (!TextUtils.isEmpty(url)) {
                return url + ENC;
            }
        }
        return getHost();
    }

    public String getHost() {
        // Any nonzero dl_sdk_server_index selects the casual hosts; 0, for example, keeps the
        // default hosts.
        int serverIndex = PlatformSdk.config().getConfigIntValue("dl_sdk_server_index");
        boolean isXiuxianService = serverIndex != 0;
        // With URL aliasing on, the host embeds the configured game id; otherwise one of the two
        // fixed hosts is used.
        if (PlatformSdk.config().isUrlAliasOpen()) {
            return getAliasHost(isXiuxianService);
        } else {
            return isXiuxianService ? XIUXIAN_BASE_URL + ENC : BASE_URL + ENC;
        }
    }

    private String getAliasHost(boolean isXiuxianService) {
        // The game id is spliced between the service-specific prefix and the domain suffix, then
        // ENC is appended.
        return (isXiuxianService ? "https://sdk-casual-" : "https://sdk-") + PlatformSdk.config().gameId() + ".example" + ENC;
    }

    /**
     * Unlike getHost, this ignores dl_sdk_server_index, so both branches use the default service,
     * and no ENC is added.
     */
    public String getBaseHost() {
        if (PlatformSdk.config().isUrlAliasOpen()) {
            return "https://sdk-" + PlatformSdk.config().gameId() + ".example";
        } else {
            return BASE_URL;
        }
    }

    /**
     * Same lookup as getBaseUrl() but with a caller-supplied context; a null context goes straight
     * to getHost.
     */
    public String getBaseUrl(Context context) {
        if (null != context) {
            String url = PlatformSharedUtils.getServerUrl(context);
            if (!TextUtils.isEmpty(url)) {
                return url + ENC;
            }
        }
        return getHost();
    }

    /**
     * Same stored-URL lookup without ENC, falling back to getBaseHost.
     */
    public String getBaseUrlNoENC(Context context) {
        if (null != context) {
            String url = PlatformSharedUtils.getServerUrl(context);
            if (!TextUtils.isEmpty(url)) {
                return url;
            }
        }
        return getBaseHost();

    }

    /**
     * These overloads default to POST and interception on; the two-option form also forces
     * isEncode to true.
     */
    public void request(final boolean isEncode, final HttpOption option, final Map<String, Object> paramsMap, final HttpRequestCallback callback) {
        // 最后一个表示是否执行拦截操作
        request(false, isEncode, option, paramsMap, true, callback);
    }

    public void request(final HttpOption option, final Map<String, Object> paramsMap, final HttpRequestCallback callback) {
        // 最后一个表示是否执行拦截操作
        request(false, true, option, paramsMap, true, callback);
    }

    public void request(final boolean isGetRequest, final boolean isEncode, final HttpOption option, final Map<String, Object> paramsMap, final HttpRequestCallback callback) {
        // 最后一个表示是否执行拦截操作
        request(isGetRequest, isEncode, option, paramsMap, true, callback);
    }

    /**
     * With interception off, handleResult hands every parsed body to onSuccess, including negative
     * codes that would otherwise open a fragment.
     */
    public void requestNoIntercept(final boolean isGetRequest, final boolean isEncode, final HttpOption option, final Map<String, Object> paramsMap, final HttpRequestCallback callback) {
        // 最后一个表示是否执行拦截操作
        request(isGetRequest, isEncode, option, paramsMap, false, callback);
    }


    /**
     * Checks run on the caller's thread; every failure path, including the network one, posts
     * onFinish followed by onFailed to the main thread, so callers see one callback order.
     */
    public void request(final boolean isGetRequest, final boolean isEncode, final HttpOption option, final Map<String, Object> paramsMap, final boolean isIntercept, final HttpRequestCallback callback) {
        // Posted directly rather than through handleError so the caller gets NETWORK_EXCEPTION;
        // handleError would report REQUEST_EXCEPTION.
        if (!HttpUtils.isNetworkConnected(mContext)) {
            getHandler().post(new Runnable() {
                @Override
                public void run() {

                    PlatformDataReport.sharedInstance().e("接口请求失败-request", "网络异常,请检查网络设置");

                    callback.onFinish();
                    callback.onFailed(ErrorResult.NETWORK_EXCEPTION.getCode(), ErrorResult.NETWORK_EXCEPTION.getMessage());
                }
            });
            return;
        }

        if (null == option || TextUtils.isEmpty(option.getUrl())) {
            PlatformDataReport.sharedInstance().e("HttpRequest-失败", "请求 option 为空或Url为空,请求失败");
            PlatformLog.e(TAG, "请求 option 为空或Url为空,请求失败");
            handleError(ErrorResult.REQUEST_EXCEPTION.getCode(), callback);
            return;
        }

        if (null == paramsMap || paramsMap.isEmpty()) {
            PlatformDataReport.sharedInstance().e("HttpRequest-失败", "请求参数为空,请求失败");
            PlatformLog.e(TAG, "请求参数为空,请求失败");
            handleError(ErrorResult.REQUEST_EXCEPTION.getCode(), callback);
            return;
        }

        // Only requests that carry a deviceid or appinfo parameter are blocked by an invalid
        // configured device id; handleError keeps CHECKOUT_DEVICE_ID_ERROR as the reported code.
        if (PlatformUtils.isInvalidDeviceId(PlatformSdk.config().deviceId()) && (paramsMap.containsKey("deviceid") || paramsMap.containsKey("appinfo"))) {
            PlatformDataReport.sharedInstance().e("HttpRequest-失败", "虚拟身份校验失败");
            PlatformLog.e(TAG, "虚拟身份校验失败");
            handleError(ErrorResult.CHECKOUT_DEVICE_ID_ERROR.getCode(), callback);
            return;
        }

        // Each accepted call starts its own thread with no pool, so concurrent requests run in
        // parallel and their callbacks may arrive in any order.
        new Thread() {
            @Override
            public void run() {
                super.run();

                try {
                    if (isGetRequest) { // get 请求
                        requestForGet(isEncode, option, paramsMap, isIntercept, callback);

                    } else { // post 请求
                        requestForPost(isEncode, option, paramsMap, isIntercept, callback);
                    }

                } catch (Exception e) {
                    if (null != option) {
                        PlatformLog.e("请求异常,Url:" + option.getUrl() + ",Exception:" + e.toString());
                    } else {
                        PlatformLog.e("请求异常:" + e.toString());
                    }

                    // Any exception from URL building, connecting, writing, reading or JSON
                    // parsing before the main-thread post ends here as REQUEST_EXCEPTION.
                    PlatformDataReport.sharedInstance().e("接口请求失败-request", "异常信息 e = " + e);

                    getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFinish();
                            callback.onFailed(ErrorResult.REQUEST_EXCEPTION.getCode(), ErrorResult.REQUEST_EXCEPTION.getMessage());
                        }
                    });
                }
            }
        }.start();

    }

    // get 请求 ---s---

    /**
     * get 请求
     *
     * @param isEncode
     * @param option
     * @param paramsMap
     * @param isIntercept 是否执行拦截操作
     * @param callback
     * @throws Exception
     */
    private void requestForGet(final boolean isEncode, final HttpOption option, Map<String, Object> paramsMap, boolean isIntercept, final HttpRequestCallback callback) throws Exception {
        // With isEncode the whole parameter string goes into the single k query parameter;
        // otherwise it is appended as the raw query after a question mark.
        PlatformLog.e(TAG, "get请求参数：" + paramsMap.toString());
        String url = option.getUrl();
        if (isEncode) {
            String ps = HttpUtils.createGetParams(true, paramsMap);
            url += "?k=" + ps;
        } else {
            String ps = HttpUtils.createGetParams(false, paramsMap);
            url += "?" + ps;
        }
        PlatformLog.d(TAG, "get请求Url:" + url);
        URL urlObj = new URL(url);
        HttpURLConnection http = (HttpURLConnection) urlObj.openConnection();
        if (isEncode) {
            // Sent only for encoded requests, before the option's headers are applied.
            http.setRequestProperty("SDK-KEY-ID", "key-id-sdk-aes-ctr-v2");
        }
        /*设置请求头字段*/
        HttpUtils.setRequestHeaders(http, option);

        PlatformLog.i("所有请求头字段 : " + http.getRequestProperties().toString());

        http.setConnectTimeout(CONNECTION_TIMEOUT);// 连接超时
        http.setReadTimeout(TIMEOUT);// 读取超时
        http.setRequestMethod("GET");
        // getResponseCode performs the request; only exactly 200 counts as success, so statuses
        // such as 204 or 404 reach handleError, and the status itself appears only in the log and
        // the data report.
        int responseCode = http.getResponseCode();
        if (responseCode == 200) {
            String result = PlatformUtils.inputStreamToString(http.getInputStream());
            // 请求成功
            handleResult(isEncode, result, isIntercept, callback, http);
        } else {
            handleError(responseCode, callback);
        }
    }
    // get 请求 ---e---

    // post 请求 ---s---
    public void requestForPost(final boolean isEncode, final HttpOption option, Map<String, Object> paramsMap, boolean isIntercept, final HttpRequestCallback callback) throws Exception {
        String url = option.getUrl();
        PlatformLog.d(TAG, "Post请求Url:" + url + ",请求参数:" + paramsMap.toString());
        URL urlObj = new URL(url);
        HttpURLConnection http = (HttpURLConnection) urlObj.openConnection();
        if (isEncode) {
            http.setRequestProperty("SDK-KEY-ID", "key-id-sdk-aes-ctr-v2");
        }
        /*设置请求头字段*/
        HttpUtils.setRequestHeaders(http, option);

        PlatformLog.i("所有请求头字段 : " + http.getRequestProperties().toString());

        http.setConnectTimeout(CONNECTION_TIMEOUT);// 连接超时
        http.setReadTimeout(TIMEOUT);// 读取超时
        http.setRequestMethod("POST");
        // Timeouts, method and setDoOutput must be set before getOutputStream opens the
        // connection; the body is written and closed before getResponseCode reads the reply.
        http.setDoOutput(true);
        OutputStream os = http.getOutputStream();
        String paramsContent = HttpUtils.createPostParams(isEncode, paramsMap);
        os.write(paramsContent.getBytes(StandardCharsets.UTF_8));
        os.flush();
        os.close();
        int responseCode = http.getResponseCode();
        if (responseCode == 200) {
            String result = PlatformUtils.inputStreamToString(http.getInputStream());
            handleResult(isEncode, result, isIntercept, callback, http);
        } else {
            handleError(responseCode, callback);
        }
    }
    // post 请求 ---e---

    /**
     * 处理结果
     */
    private void handleResult(boolean isEncode, String result, final boolean isIntercept, final HttpRequestCallback callback, HttpURLConnection http) throws Exception {
        // 判断当前 服务器 请求响应头 中 是否有 加密的字段, 若有,则需要进行 解密
        HashMap<String, String> responseHeaders = getResponseHeader(http);
        PlatformLog.d(TAG, "请求成功,响应头 : " + responseHeaders.toString());
        List<String> decryptList = getEncryptList(responseHeaders);
        PlatformLog.d(TAG, "请求成功,响应头中的加密字段 : " + decryptList.toString());

        String encodedTemp = "";

        // A null or empty body leaves encodedTemp empty, so parsing it as a JSONObject below
        // throws and the caller gets REQUEST_EXCEPTION.
        if (!TextUtils.isEmpty(result)) {
            encodedTemp = result;
        }

        if (!TextUtils.isEmpty(encodedTemp)) {
            if (isEncode) {
                // Applied only to encoded requests and before JSON parsing, so the encoded body
                // must become JSON text after this step.
                encodedTemp = HttpUtils.Rot47Manager(encodedTemp);
            }
        }
        PlatformLog.d(TAG, "请求成功:" + encodedTemp);
        if (!TextUtils.isEmpty(encodedTemp)) {
            // 解密
            JSONObject encryptJsonObject = new JSONObject(encodedTemp);
            // The decrypted object's string form replaces the raw text and is what onSuccess later
            // receives.
            String decryptResult = String.valueOf(HttpUtils.DecryptJson(encryptJsonObject, decryptList));

            encodedTemp = decryptResult;

            PlatformLog.d(TAG, "请求成功,解密完之后 : " + encodedTemp);
        }
        // 保留常量副本
        final String finalResult = encodedTemp;

        if (null != callback) {
            // Parsed on the worker thread, so a malformed body fails through request's catch
            // rather than the runnable's.
            final JSONObject resultJson = new JSONObject(finalResult);
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // 判断是否拦截
                        if (resultJson.length() > 0 && isIntercept) {
                            int code = resultJson.getInt("code");
                            String msg = resultJson.optString("message");
                            // 异常码和机型切换码都要拦截
                            if (code < 0 || code == 130104) {
                                if (code == HttpError.SERVICE_BUSY_ERROR_CODE) {
                                    // Closes every open fragment before the error fragment is
                                    // shown.
                                    SyncObserver.getInstance().onSyncUpdate(SyncObserver.TYPE_CLOSE_ALL_FRAGMENT, null);
                                    ServiceErrorFragment fragment = new ServiceErrorFragment(PlatformSdk.getGameActivity());
                                    if (resultJson.has("time")) {
                                        // Only a positive time is passed to setTime; zero or a
                                        // missing value leaves the fragment's default.
                                        Long time = resultJson.optLong("time");
                                        if (null != time && time > 0) {
                                            fragment.setTime(time);
                                        }
                                    }
                                    fragment.setMessage(msg).show();
                                    callback.onFinish();
                                    return;
                                } else if (resultJson.has("extrainfo")) {
                                    // 账号冻结
                                    try {
                                        SyncObserver.getInstance().onSyncUpdate(SyncObserver.TYPE_CLOSE_ALL_FRAGMENT, null);
                                        String extrainfo = resultJson.optString("extrainfo");
                                        LoginFreezeFragment fragment = new LoginFreezeFragment(PlatformSdk.getGameActivity());
                                        // When extrainfo is empty, the literal text null, or an
                                        // empty object, the fragment is created but never shown,
                                        // yet onFinish still runs.
                                        if (!TextUtils.isEmpty(extrainfo) && !"null".equalsIgnoreCase(extrainfo)) {
                                            JSONObject jsonObject = new JSONObject(extrainfo);
                                            if (jsonObject.length() > 0) {
                                                String userid = jsonObject.optString("userid");
                                                String violation = jsonObject.optString("violation");// 违规原因文字描述
                                                String description = jsonObject.optString("description");// 冻结原因具体说明
                                                String contacturl = jsonObject.optString("contacturl");
                                                fragment.setMessage(msg).setData(userid, violation, description, contacturl).show();
                                            }
                                        }
                                        callback.onFinish();
                                        return;
                                    } catch (Exception e) {
                                        PlatformLog.e("请求异常:" + e);
                                        PlatformDataReport.sharedInstance().e("接口请求失败-handleResult", "解析异常信息 e = " + e);
                                        callback.onFinish();
                                        callback.onFailed(ErrorResult.REQUEST_EXCEPTION.getCode(), ErrorResult.REQUEST_EXCEPTION.getMessage());
                                        return;
                                    }
                                } else if (code != HttpError.TOKEN_PAST_DUE) {
                                    SyncObserver.getInstance().onSyncUpdate(SyncObserver.TYPE_CLOSE_ALL_FRAGMENT, null);
                                    TipFragment fragment = new TipFragment(PlatformSdk.getGameActivity());
                                    fragment.setMessage(msg).show();
                                    callback.onFinish();
                                    return;
                                }
                            }
                        }
                        // onFinish always runs before onSuccess or onFailed, on every path.
                        callback.onFinish();
                        callback.onSuccess(finalResult);

                    } catch (Exception e) {
                        PlatformLog.e("请求异常:" + e);
                        PlatformDataReport.sharedInstance().e("接口请求失败-handleResult", "异常信息 e = " + e);
                        callback.onFinish();
                        callback.onFailed(ErrorResult.REQUEST_EXCEPTION.getCode(), ErrorResult.REQUEST_EXCEPTION.getMessage());
                    }

                }
            });
        }
    }

    /**
     * 处理错误信息
     *
     * @param errorCode
     */
    private void handleError(final int errorCode, final HttpRequestCallback callback) {
        PlatformLog.d(TAG, "请求失败:" + errorCode);

        PlatformDataReport.sharedInstance().e("接口请求失败-request", "errorCode = " + errorCode);

        if (null != callback) {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    callback.onFinish();
                    if (errorCode == ErrorResult.CHECKOUT_DEVICE_ID_ERROR.getCode()) {
                        callback.onFailed(ErrorResult.CHECKOUT_DEVICE_ID_ERROR.getCode(), ErrorResult.CHECKOUT_DEVICE_ID_ERROR.getMessage());
                    } else {
                        callback.onFailed(ErrorResult.REQUEST_EXCEPTION.getCode(), ErrorResult.REQUEST_EXCEPTION.getMessage());
                    }
                }
            });
        }
    }

    /**
     * 获取加密字段列表
     *
     * @param map
     * @return
     */
    private List<String> getEncryptList(HashMap<String, String> map) {
        ArrayList<String> encryptList = new ArrayList<>();
        if (null != map && map.size() > 0) {
            Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> next = iterator.next();
                String key = next.getKey();
                if (!TextUtils.isEmpty(key)) {
                    if (key.equals("DECRYPT-FIELD-LIST")) {
                        String value = next.getValue();
                        if (!TextUtils.isEmpty(value)) {
                            if (value.contains(",")) {
                                String[] split = value.split(",");
                                if (null != split && split.length > 0) {
                                    for (int i = 0; i < split.length; i++) {
                                        encryptList.add(split[i]);
                                    }
                                }
                            } else {
                                encryptList.add(value);
                            }
                        }
                        break;
                    }
                }
            }
        }
        return encryptList;
    }

    /**
     * 获取响应头
     *
     * @param conn
     * @return
     */
    private HashMap<String, String> getResponseHeader(HttpURLConnection conn) {
        // One value per header name; when a name repeats, the later line overwrites the earlier
        // one.
        HashMap<String, String> responseHeaders = new HashMap<>();
        if (null == conn) {
            return responseHeaders;
        }

        Map<String, List<String>> headerFields = conn.getHeaderFields();
        if (null != headerFields && headerFields.size() > 0) {
            // Iterates by index until no header line remains; index 0 is usually the status line
            // with a null key, and the empty-key check skips it.
            for (int i = 0; conn.getHeaderField(i) != null; i++) {
                String headerKey = conn.getHeaderFieldKey(i);
                if (!TextUtils.isEmpty(headerKey)) {
                    responseHeaders.put(headerKey, conn.getHeaderField(i));
                }
            }
        }
        return responseHeaders;
    }

    /**
     * True only when the resolved base URL differs from both getHost and the default host with
     * ENC. With no stored server URL, getBaseUrl returns getHost, so the result is false.
     */
    public boolean isDebugByUrl(Context context) {
        String baseUrl = HttpRequest.getInstance().getBaseUrl(context);
        return !baseUrl.equals(HttpRequest.getInstance().getHost()) && !baseUrl.equals(BASE_URL + ENC);
    }

    /**
     * Holder idiom: the instance is built on the first getInstance call, and the JVM's class
     * initialization makes that happen once.
     */
    private static class SingleHolder {
        private final static HttpRequest instance = new HttpRequest();
    }


    public static HttpRequest getInstance() {
        return HttpRequest.SingleHolder.instance;
    }

    private static Handler mHandler;

    /**
     * Created on first use by whichever thread calls first, caller or worker; binding it to the
     * main looper makes every posted runnable run on the UI thread.
     */
    private static Handler getHandler() {
        if (null == mHandler) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        return mHandler;
    }
}
