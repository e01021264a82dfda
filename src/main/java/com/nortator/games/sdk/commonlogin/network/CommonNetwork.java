/*
 * Sends the account requests behind password login, password reset by SMS code, and one-key phone
 * login with a real-name check. Each of the five request methods follows the same steps. It shows
 * the loading UI through FragmentHandleAble, builds the URL from HttpRequest's base URL, builds
 * headers with HttpUtils.setEncodeHeaders and a parameter map, and logs the request with
 * AccDataReport. It then sends the request with HttpRequest, and onFinish hides the loading UI on
 * the main thread. Login results go to AccountNetwork.createLoginResult, and other non-zero codes
 * go to AccountNetwork.resultErrorManager. findPwdVerificationCode fills the bundle that
 * restPassword reads, and verifyRealNameStatus can go on to mobileNumLogin.
 */
package com.nortator.games.sdk.commonlogin.network;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;

import com.nortator.games.sdk.account.bean.LoginBean;
import com.nortator.games.sdk.account.code.LoginType;
import com.nortator.games.sdk.account.config.AccConfig;
import com.nortator.games.sdk.account.interfaces.FragmentHandleAble;
import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.network.AccountNetwork;
import com.nortator.games.sdk.account.utils.AccDataReport;
import com.nortator.games.sdk.account.utils.AccLog;
import com.nortator.games.sdk.core.code.ErrorResult;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.network.HttpOption;
import com.nortator.games.sdk.core.network.HttpRequest;
import com.nortator.games.sdk.core.network.HttpRequestCallback;
import com.nortator.games.sdk.core.network.HttpUtils;
import com.nortator.games.sdk.core.utils.AESUtils;
import com.nortator.games.sdk.core.utils.BiUtils;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonNetwork {
    /**
     * Static, so every call shares it; getHandler creates it on first use.
     */
    private static Handler mHandler;

    /**
     * Bound to the main looper, so runnables posted here run on the UI thread whatever thread
     * calls dismissLoading.
     */
    private static Handler getHandler() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        return mHandler;
    }


    /**
     * Logs only the bundle's key set, so the account and password values stay out of the debug
     * log. Missing LOGIN_ACCOUNT or PASSWORD keys fall back to "".
     */
    public void commonLogin(final Activity activity, final Bundle authDataBundle, final DialogFragment dialogFragment, final FragmentHandleAble iFragmentHandle, final OnRequestCallback<LoginBean> requestCallback) {
        AccLog.d("通行证登录->" + authDataBundle.keySet());
        showDialog(iFragmentHandle, "");
        String appInfoJson = BiUtils.getInstance().getJson();
        String url = HttpRequest.getInstance().getBaseUrl() + "/sdk/nortator/login";
        // The same map is sent as request headers and its toString goes into the request report,
        // so the names listed here show up in both.
        Map<String, Object> headers = HttpUtils.setEncodeHeaders("user", "password", "deviceid", "device_id");
        HttpOption option = new HttpOption.Builder()
                .setUrl(url)
                .setHeaders(headers)
                .build();

        HashMap<String, Object> requestParams = new HashMap<>();
        // Only the account goes through AESUtils.encode in this method; the password is put in
        // exactly as the bundle holds it.
        requestParams.put("user", AESUtils.encode(authDataBundle.getString("LOGIN_ACCOUNT", "")));
        requestParams.put("password", authDataBundle.getString("PASSWORD", ""));
        requestParams.put("deviceid", PlatformSdk.config().deviceId());
        // 明文
        requestParams.put("gameid", PlatformSdk.config().gameId());
        // json串
        requestParams.put("appinfo", appInfoJson);
        requestParams.put("deviceinfo", BiUtils.getInstance().getDeviceInfo());
        requestParams.put("oaid", BiUtils.getInstance().getOAID());
        // reportParams masks the password in the report copy; requestParams itself still carries
        // the real value when sent.
        AccDataReport.sharedInstance().sdkEventRequest("通行证登录接口-请求", url, reportParams(requestParams), headers.toString());
        HttpRequest.getInstance().request(option, requestParams, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                AccDataReport.sharedInstance().sdkEventResponse("通行证登录接口-响应", result);
                // Parsing the login body, saving state and calling requestCallback all happen in
                // AccountNetwork, with the caller's dialogFragment and bundle passed through
                // unchanged.
                AccountNetwork.getInstance().createLoginResult(activity, result, authDataBundle, dialogFragment, iFragmentHandle, requestCallback);
            }

            @Override
            public void onFailed(int code, String msg) {
                AccDataReport.sharedInstance().e("通行证登录接口-响应失败", "code:" + code + ", message:" + msg);
                // Clears the stored "IS_LOGIN" flag before telling the caller, so a failed login
                // never leaves it set to true from this path.
                PlatformSharedUtils.putAndApply(activity, "IS_LOGIN", false);
                requestCallback.onRequestFailed(code, msg);
                ToastTip(activity, msg);
            }

            @Override
            public void onFinish() {
                // Runs after onSuccess or onFailed, so the loading UI is hidden on both paths.
                dismissLoading(iFragmentHandle);
            }
        });
    }

    /**
     * Function: 验证 验证码
     *
     * @param activity       当前页面.
     * @param authCode       验证码
     * @param authDataBundle 手机号携带参数 bundle
     */
    public void findPwdVerificationCode(final Activity activity,
                                        final String mobileNumber,
                                        final String authCode,
                                        final Bundle authDataBundle,
                                        final DialogFragment dialogFragment,
                                        final FragmentHandleAble iFragmentHandle,
                                        final OnRequestCallback<String> requestCallback) {
        // Unlike commonLogin, this logs the whole bundle's toString, values included.
        AccLog.d("重置密码-验证 验证码->" + authDataBundle.toString());
        showDialog(iFragmentHandle, "");

        Map<String, Object> headers = HttpUtils.setEncodeHeaders("mobilenum");

        String url = HttpRequest.getInstance().getBaseUrl() + "/sdk/mobile/findpwd/forgetpwd";
        HttpOption option = new HttpOption.Builder()
                .setUrl(url)
                .setHeaders(headers)
                .build();
        HashMap<String, Object> requestParams = new HashMap<>();
        // The phone number is AES-encoded while the verification code is sent as typed.
        requestParams.put("mobilenum", AESUtils.encode(mobileNumber));
        requestParams.put("verifycode", authCode);
        // 明文
        requestParams.put("gameid", PlatformSdk.config().gameId());
        // Reported with plain toString; the map has no password, id or name key, so reportParams
        // would not change it.
        AccDataReport.sharedInstance().sdkEventRequest("重置密码-验证验证码接口-请求", url, requestParams.toString(), headers.toString());
        HttpRequest.getInstance().request(option, requestParams, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    AccDataReport.sharedInstance().sdkEventResponse("重置密码-验证验证码接口-响应", result);
                    // new JSONObject throws on a non-JSON body, and getInt throws when "code" is
                    // missing. Both land in the catch and only show the generic error toast;
                    // requestCallback is not called then.
                    JSONObject resultObject = new JSONObject(result);
                    // An empty object "{}" counts as a bad response: toast only, no callback.
                    if (resultObject.length() > 0) {
                        int code = resultObject.getInt("code");
                        if (code == 0) {
                            // Mutates the caller's bundle. restPassword later reads MOBILE and
                            // AUTH_CODE from it, and optString stores "" when the server omits
                            // userid or authcode.
                            authDataBundle.putString("MOBILE", mobileNumber);
                            authDataBundle.putString("USER_ID", resultObject.optString("userid"));
                            authDataBundle.putString("AUTH_CODE", resultObject.optString("authcode"));
                            requestCallback.onRequestSuccess("", authDataBundle);
                        } else {
                            // Any non-zero code is handed to resultErrorManager together with the
                            // caller's callback.
                            AccountNetwork.getInstance().resultErrorManager(activity, result, authDataBundle, dialogFragment, iFragmentHandle, requestCallback);
                        }
                    } else {
                        ToastTip(activity, ErrorResult.RESULT_ERROR.getMessage());
                    }
                } catch (Exception e) {
                    ToastTip(activity, ErrorResult.RESULT_ERROR.getMessage());
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                AccDataReport.sharedInstance().e("重置密码-验证验证码接口-响应失败", "code:" + code + ", message:" + msg);
                // On transport failure this flow only reports and toasts. It does not touch
                // "IS_LOGIN" or call requestCallback.
                ToastTip(activity, msg);
            }

            @Override
            public void onFinish() {
                dismissLoading(iFragmentHandle);
            }
        });
    }


    /**
     * Function: 设置新密码
     */
    public void restPassword(final Activity activity,
                             String newPassword,
                             final Bundle authDataBundle,
                             final DialogFragment dialogFragment,
                             final FragmentHandleAble iFragmentHandle,
                             final OnRequestCallback<String> requestCallback) {
        // Expects the bundle filled by a successful findPwdVerificationCode; without it, MOBILE
        // and AUTH_CODE default to "".
        AccLog.d("设置新密码->" + authDataBundle.toString());
        showDialog(iFragmentHandle, "");
        Map<String, Object> headers = HttpUtils.setEncodeHeaders("mobilenum", "password", "deviceid", "device_id");

        String url = HttpRequest.getInstance().getBaseUrl() + "/sdk/mobile/findpwd/resetpwd";
        String appInfoJson = BiUtils.getInstance().getJson();
        HttpOption option = new HttpOption.Builder()
                .setUrl(url)
                .setHeaders(headers)
                .build();
        HashMap<String, Object> requestParams = new HashMap<>();
        // The mobile number is encoded again from the bundle's plain value, so the bundle must
        // hold it unencoded.
        requestParams.put("mobilenum", AESUtils.encode(authDataBundle.getString("MOBILE", "")));
        requestParams.put("password", newPassword);
        requestParams.put("authcode", authDataBundle.getString("AUTH_CODE", ""));
        requestParams.put("gameid", PlatformSdk.config().gameId());
        requestParams.put("appinfo", appInfoJson);
        requestParams.put("deviceinfo", BiUtils.getInstance().getDeviceInfo());
        // The report masks the new password; the sent map keeps it.
        AccDataReport.sharedInstance().sdkEventRequest("重置密码-设置新密码接口-请求", url, reportParams(requestParams), headers.toString());


        HttpRequest.getInstance().request(option, requestParams, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    AccDataReport.sharedInstance().sdkEventResponse("重置密码-设置新密码接口-响应", result);
                    JSONObject objectJSON = new JSONObject(result);
                    if (objectJSON.length() > 0) {
                        // getInt throws when "code" is absent, which reaches the catch and the
                        // generic toast.
                        int code = objectJSON.getInt("code");
                        if (code == 0) {
                            // Success passes "" plus the unchanged bundle back to the caller.
                            requestCallback.onRequestSuccess("", authDataBundle);
                        } else {
                            AccountNetwork.getInstance().resultErrorManager(activity, result, authDataBundle, dialogFragment, iFragmentHandle, requestCallback);
                        }
                    } else {
                        ToastTip(activity, ErrorResult.RESULT_ERROR.getMessage());
                    }
                } catch (Exception e) {
                    ToastTip(activity, ErrorResult.RESULT_ERROR.getMessage());
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                AccDataReport.sharedInstance().e("重置密码-设置新密码接口-响应失败", "code:" + code + ", message:" + msg);
                ToastTip(activity, msg);
            }

            @Override
            public void onFinish() {
                dismissLoading(iFragmentHandle);
            }
        });
    }

    /**
     * Function: 验证账户实名认证状态
     */
    public void verifyRealNameStatus(final Activity activity, final String token,
                                     final FragmentHandleAble iFragmentHandle,
                                     final OnRequestCallback<String> requestCallback,
                                     final OnRequestCallback<LoginBean> loginCallback) {
        showDialog(iFragmentHandle, "");

        String appInfoJson = BiUtils.getInstance().getJson();

        // A JSONException from put is only logged with the token, and the request still goes out
        // with whichever fields were set.
        JSONObject reqObject = new JSONObject();
        try {
            reqObject.put("type", 1);
            // The appid comes from the SDK config key "dl_sdk_shanyan_appid".
            reqObject.put("appid", PlatformSdk.config().getConfigStringValue("dl_sdk_shanyan_appid"));
            reqObject.put("token", token);
        } catch (JSONException e) {
            AccLog.e("一键登录参数异常： " + token);
        }
        String url = HttpRequest.getInstance().getBaseUrl() + "/sdk/nortator/device/mobile/verify";
        Map<String, Object> headers = HttpUtils.setEncodeHeaders("deviceid", "device_id");
        HttpOption option = new HttpOption.Builder()
                .setUrl(url)
                .setHeaders(headers)
                .build();
        HashMap<String, Object> requestParams = new HashMap<>();
        // The three fields travel as one JSON string value, for example
        // {"type":1,"appid":"...","token":"..."}.
        requestParams.put("authorizationinfo", reqObject.toString());
        // 明文
        requestParams.put("gameid", PlatformSdk.config().gameId());
        requestParams.put("appinfo", appInfoJson);
        requestParams.put("deviceinfo", BiUtils.getInstance().getDeviceInfo());
        // Logged unmasked through toString; this map has no password, id or name key.
        AccDataReport.sharedInstance().sdkEventRequest("一键登录-置换手机号接口-请求", url, requestParams.toString(), headers.toString());
        HttpRequest.getInstance().request(option, requestParams, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    AccDataReport.sharedInstance().sdkEventResponse("一键登录-置换手机号接口-响应", result);
                    // This bundle is handed to requestCallback below and then filled in further,
                    // so the caller's reference sees the later SAFETY_TOKEN and other keys.
                    Bundle bundle = new Bundle();
                    bundle.putString("LOGIN_PAGE", "ONE_KEY_LOGIN");
                    bundle.putBoolean("IS_ONE_KEY_LOGIN", true);
                    // Sets the global login type and notifies requestCallback before the body is
                    // parsed. They run for any body, even one that is empty, has a non-zero code
                    // or is not JSON.
                    AccConfig.nowLoginType = LoginType.COMMON;
                    requestCallback.onRequestSuccess(result, bundle);
                    JSONObject resultObject = new JSONObject(result);
                    if (resultObject.length() > 0) {
                        // optInt gives 0 when "code" is absent, so such a body takes the code == 0
                        // branch.
                        int code = resultObject.optInt("code");
                        if (code == 0) {
                            // Status 0 logs in at once with blank NAME and ID_NUMBER, so
                            // mobileNumLogin takes its branch without ID fields. Any other status
                            // opens the AUTH_REAL_NAME dialog, passing 4 as OPEN_AUTH_LOCATION.
                            int status = resultObject.optInt("status");
                            if (status == 0) {
                                bundle.putString("NAME", "");
                                bundle.putString("ID_NUMBER", "");
                                bundle.putString("SAFETY_TOKEN", resultObject.optString("token"));
                                mobileNumLogin(activity, bundle, iFragmentHandle, loginCallback);
                            } else {
                                bundle.putInt("OPEN_AUTH_LOCATION", 4);
                                bundle.putString("SAFETY_TOKEN", resultObject.optString("token"));
                                iFragmentHandle.switchDialog("AUTH_REAL_NAME", bundle);
                            }
                        } else {
                            // This method has no dialog of its own, so a fresh DialogFragment is
                            // passed, and loginCallback rather than requestCallback receives the
                            // error.
                            AccountNetwork.getInstance().resultErrorManager(activity, result, bundle, new DialogFragment(), iFragmentHandle, loginCallback);
                        }
                    } else {
                        ToastTip(activity, ErrorResult.RESULT_ERROR.getMessage());
                    }
                } catch (Exception e) {
                    ToastTip(activity, ErrorResult.RESULT_ERROR.getMessage());
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                AccDataReport.sharedInstance().e("一键登录-置换手机号接口-响应失败", "code:" + code + ", message:" + msg);
                PlatformSharedUtils.putAndApply(activity, "IS_LOGIN", false);
                ToastTip(activity, msg);
                // Toasts first and then calls requestCallback; loginCallback is not told of this
                // failure.
                requestCallback.onRequestFailed(code, msg);
            }

            @Override
            public void onFinish() {
                dismissLoading(iFragmentHandle);
            }
        });
    }

    /**
     * Function: 一键登录 注册登录
     */
    public void mobileNumLogin(final Activity activity, final Bundle authDataBundle, final FragmentHandleAble iFragmentHandle, final OnRequestCallback<LoginBean> loginCallback) {
        // Called directly by verifyRealNameStatus on status 0, and reachable from outside with a
        // bundle holding SAFETY_TOKEN and, when identity was entered, NAME and ID_NUMBER.
        showDialog(iFragmentHandle, "");
        String appInfoJson = BiUtils.getInstance().getJson();

        String url = HttpRequest.getInstance().getBaseUrl() + "/sdk/nortator/device/mobile/login";
        HashMap<String, Object> requestParams = new HashMap<>();
        // getString without a default puts null into the map when SAFETY_TOKEN is missing.
        requestParams.put("token", authDataBundle.getString("SAFETY_TOKEN"));
        requestParams.put("gameid", PlatformSdk.config().gameId());
        requestParams.put("appinfo", appInfoJson);
        requestParams.put("deviceinfo", BiUtils.getInstance().getDeviceInfo());
        requestParams.put("deviceid", PlatformSdk.config().deviceId());
        Map<String, Object> headers;
        // A non-empty ID_NUMBER adds id, name and bizid and names id and name for
        // setEncodeHeaders. For example, the status-0 path from verifyRealNameStatus stores "", so
        // TextUtils.isEmpty is true and only the two device names are used.
        if (!TextUtils.isEmpty(authDataBundle.getString("ID_NUMBER"))) {
            headers = HttpUtils.setEncodeHeaders("device_id", "deviceid", "id", "name");
            requestParams.put("id", authDataBundle.getString("ID_NUMBER"));
            requestParams.put("name", authDataBundle.getString("NAME"));
            requestParams.put("bizid", PlatformSdk.config().bizId());
        } else {
            headers = HttpUtils.setEncodeHeaders("device_id", "deviceid");
        }
        HttpOption option = new HttpOption.Builder()
                .setUrl(url)
                .setHeaders(headers)
                .build();
        // reportParams masks id and name in the report, while the sent map keeps them.
        AccDataReport.sharedInstance().sdkEventRequest("一键登录-注册登录接口-请求", url, reportParams(requestParams), headers.toString());
        HttpRequest.getInstance().request(option, requestParams, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                AccDataReport.sharedInstance().sdkEventResponse("一键登录-注册登录接口-响应", result);
                // No dialog is passed into this method, so a fresh DialogFragment goes to
                // createLoginResult.
                AccountNetwork.getInstance().createLoginResult(activity, result, authDataBundle, new DialogFragment(), iFragmentHandle, loginCallback);
            }

            @Override
            public void onFailed(int code, String msg) {
                AccDataReport.sharedInstance().e("一键登录-注册登录接口-请求失败", "code:" + code + ", message:" + msg);
                // Clears "IS_LOGIN" and then toasts before loginCallback hears of the failure.
                PlatformSharedUtils.putAndApply(activity, "IS_LOGIN", false);
                ToastTip(activity, msg);
                loginCallback.onRequestFailed(code, msg);
            }

            @Override
            public void onFinish() {
                dismissLoading(iFragmentHandle);
            }
        });
    }


    /**
     * Works on a copy, so the map actually sent still carries the real values. Only the
     * "password", "id" and "name" keys are masked; every other value, including encoded ones, is
     * reported as is.
     */
    private static String reportParams(Map<String, Object> params) {
        // For example, {password=abc, gameid=7} is reported as {password=******, gameid=7}.
        // HashMap toString does not fix key order, so the report order can differ from insertion.
        HashMap<String, Object> reported = new HashMap<>(params);
        for (String key : new String[]{"password", "id", "name"}) {
            if (reported.containsKey(key)) {
                reported.put(key, "******");
            }
        }
        return reported.toString();
    }

    /**
     * Every error toast in this class goes through here, either with the server's failure message
     * or with ErrorResult.RESULT_ERROR's text.
     */
    private void ToastTip(Activity activity, String message) {
        PlatformUtils.showToast(activity, message);
    }

    /**
     * Posted rather than called directly, so the dismissal reaches the main thread whichever
     * thread delivers onFinish.
     */
    private void dismissLoading(final FragmentHandleAble iFragmentHandle) {
        if (iFragmentHandle != null) {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (iFragmentHandle != null) {
                        iFragmentHandle.dismissLoading();
                    }
                }
            });
        }
    }

    /**
     * Unlike dismissLoading, this runs on the caller's thread; a null handle just means no loading
     * UI is shown.
     */
    private void showDialog(FragmentHandleAble iFragmentHandle, String message) {
        if (iFragmentHandle != null) {
            iFragmentHandle.showLoading(message);
        }
    }

    /**
     * The instance is created when SingleHolder is first initialised on the first call, and the
     * JVM runs that class initialisation once.
     */
    public static CommonNetwork getInstance() {
        return SingleHolder.instance;
    }

    private static class SingleHolder {
        private static final CommonNetwork instance = new CommonNetwork();
    }

    /**
     * During SingleHolder's own initialisation, getInstance() reads the still-null field, so the
     * first construction passes. Any later construction, such as one through reflection, sees the
     * instance and throws.
     */
    private CommonNetwork() {
        // 避免通过反射获取私有构造方法
        if (getInstance() != null) {
            throw new RuntimeException("禁止使用反射来创建 CommonNetwork 对象!");
        }
    }
}
