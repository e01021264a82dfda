package com.nortator.games.sdk.account.network;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.nortator.games.sdk.account.base.BaseCommonLoginFragment;
import com.nortator.games.sdk.account.base.BaseSwitchFragment;
import com.nortator.games.sdk.account.bean.AccountSafetyInfo;
import com.nortator.games.sdk.account.bean.ChangeDataBean;
import com.nortator.games.sdk.account.bean.LoginBean;
import com.nortator.games.sdk.account.bean.SafetyPerCheckInfo;
import com.nortator.games.sdk.account.bean.account.UserInfo;
import com.nortator.games.sdk.account.code.LoginError;
import com.nortator.games.sdk.account.code.LoginType;
import com.nortator.games.sdk.account.config.AccConfig;
import com.nortator.games.sdk.account.core.Account;
import com.nortator.games.sdk.account.interfaces.FragmentHandleAble;
import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.interfaces.OnUserInfoRequestCallback;
import com.nortator.games.sdk.account.plugins.LoginCommon;
import com.nortator.games.sdk.account.storage.SqliteUtils;
import com.nortator.games.sdk.account.utils.AccDataReport;
import com.nortator.games.sdk.account.utils.AccLog;
import com.nortator.games.sdk.account.utils.AccSharedUtils;
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.account.utils.AuthTimer;
import com.nortator.games.sdk.core.bean.login.RealNameInfo;
import com.nortator.games.sdk.core.code.ErrorResult;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.network.HttpOption;
import com.nortator.games.sdk.core.network.HttpRequest;
import com.nortator.games.sdk.core.network.HttpRequestCallback;
import com.nortator.games.sdk.core.network.HttpUtils;
import com.nortator.games.sdk.core.network.LoadingPZNetwork;
import com.nortator.games.sdk.core.utils.AESUtils;
import com.nortator.games.sdk.core.utils.BiUtils;
import com.nortator.games.sdk.core.utils.JsonParseUtils;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton with no per-request fields. Each request method builds its own parameter map and
 * anonymous callback, so the only state shared between calls is the two static fields below,
 * AccConfig.nowLoginType, and the Bundle objects that callers pass in and that several methods
 * modify in place.
 */
public class AccountNetwork {

    /**
     * Created on first use by getHandler and bound to the main Looper. commonVerifyLogin posts its
     * dismissLoading call through it, so the dialog is dismissed on the UI thread whichever thread
     * runs onFinish.
     */
    private static Handler mHandler;

    /**
     * Counts credential errors reported by resultErrorManager while a BaseCommonLoginFragment on
     * the COMMON_LOGIN page is showing. It is static, so the count carries over between requests
     * and dialogs. It goes back to 0 when it reaches 3, right after PASSWORD_ERROR_TIP is
     * requested, and whenever loginSuccessManager gets past the anti-addiction check. Example: two
     * wrong passwords followed by a successful login leave it at 0, so a later wrong password
     * counts as the first again.
     */
    private static int passwordError = 0;

    /**
     * Lower-case parameter and Bundle key names whose values maskParams replaces with "***" before
     * anything is logged or reported. The key is lowercased before the lookup, so Bundle keys such
     * as SDK_TOKEN, PASSWORD, OP_TOKEN, ID_NUMBER and NAME match sdk_token, password, op_token,
     * id_number and name. The plain id and name entries cover the ID-number and name parameters of
     * the real-name requests. A new token, code or identity key sent or kept in a Bundle has to be
     * listed here in lower case to be masked.
     */
    private static final Set<String> MASKED_KEYS = new HashSet<>(Arrays.asList(
            "password", "sdktoken", "sdk_token", "quicklogintoken", "quick_token", "optoken", "op_token",
            "verifytoken", "verify_token", "safetytoken", "safety_token", "authcode", "auth_code",
            "webcast_auth_code", "verifycode", "id", "id_number", "name"));

    /**
     * Private, so normally only SingleHolder constructs the object. While SingleHolder is being
     * initialised its field still reads null, so that first construction passes the check. Any
     * later construction, for example through reflection, finds an existing instance and throws
     * RuntimeException.
     */
    private AccountNetwork() {
        if (getInstance() != null) {
            throw new RuntimeException("禁止使用反射来创建 AccountNetwork 对象!");
        }
    }

    /**
     * Returns the single shared instance. The JVM initialises SingleHolder once, on the first
     * call, under its class-initialisation lock, so concurrent first calls still get the same
     * object without explicit synchronisation.
     */
    public static AccountNetwork getInstance() {
        return SingleHolder.instance;
    }

    private static class SingleHolder {
        private static final AccountNetwork instance = new AccountNetwork();
    }

    /**
     * Builds the main-thread Handler on the first call and returns the same one afterwards.
     */
    private static Handler getHandler() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        return mHandler;
    }

    /**
     * Builds a printable copy of a parameter map with sensitive values replaced. The caller's map
     * is left untouched, so the real values are still sent. A null map yields the text "null".
     * Example: {sdktoken="abc", gameid=7, Password="p"} becomes a string containing sdktoken=***,
     * gameid=7 and Password=***. The entry order follows HashMap iteration and is not fixed.
     */
    private static String maskParams(Map<String, ?> values) {
        if (values == null) {
            return "null";
        }
        Map<String, Object> copy = new HashMap<>();
        for (Map.Entry<String, ?> entry : values.entrySet()) {
            String key = entry.getKey();
            // A null key is kept with its value, because lowercasing it would throw. Locale.ROOT
            // makes the lowercasing independent of the device language: under a Turkish locale,
            // "ID" would otherwise lowercase to a dotless form and miss the "id" entry.
            boolean masked = key != null && MASKED_KEYS.contains(key.toLowerCase(Locale.ROOT));
            copy.put(key, masked ? "***" : entry.getValue());
        }
        return copy.toString();
    }

    /**
     * Renders a Bundle for logs by copying every key and value into a map and passing it through
     * maskParams, so Bundle keys are masked by the same case-insensitive list. Example: a Bundle
     * holding PASSWORD="x" and LOGIN_PAGE="COMMON_LOGIN" prints as Bundle{PASSWORD=***,
     * LOGIN_PAGE=COMMON_LOGIN}, in either order.
     */
    private static String maskBundle(Bundle bundle) {
        if (bundle == null) {
            return "null";
        }
        Map<String, Object> values = new HashMap<>();
        for (String key : bundle.keySet()) {
            values.put(key, bundle.get(key));
        }
        return "Bundle" + maskParams(values);
    }

    /**
     * 快速登录
     *
     * @param activity         Activity
     * @param dialogFragment   DialogFragment
     * @param dataBundle       带过来的参数
     * @param activityListener Account回调
     * @param listener         请求网络回调
     */
    public void quickLogin(final Activity activity, final DialogFragment dialogFragment, final Bundle dataBundle, final FragmentHandleAble activityListener, final OnRequestCallback<LoginBean> listener) {
        // Only the masked form of the incoming Bundle is logged. The loading indicator shown next
        // is dismissed again in the callback's onFinish.
        AccLog.d("快速登录->" + maskBundle(dataBundle));
        AccUtils.showLoading(activityListener, "");
        String bi = BiUtils.getInstance().getJson();
        // A QUICK_TOKEN in the Bundle takes precedence. When it is absent or empty
        // (TextUtils.isEmpty covers both), the token stored through PlatformSharedUtils is used
        // instead, and the log records only whether that token is empty, never its value.
        String quickToken = dataBundle.getString("QUICK_TOKEN");
        if (TextUtils.isEmpty(quickToken)) {
            quickToken = PlatformSharedUtils.getQuickToken(activity);
            AccLog.d("快速登录token: " + (TextUtils.isEmpty(quickToken) ? "empty" : "***"));
        }
        // The header map is built from the parameter names deviceid and device_id. The same map is
        // set on the HttpOption and logged with the request report as is.
        Map<String, Object> headers = HttpUtils.setEncodeHeaders("deviceid", "device_id");
        String requestUrl = HttpRequest.getInstance().getBaseUrl() + "/sdk/quicklogin";
        //请求addHeader需要的参数
        HttpOption httpOption = new HttpOption.Builder()
                .setUrl(requestUrl)
                .setHeaders(headers)
                .build();

        // The BI JSON string and device info describe the client. quicklogintoken is the only
        // credential in the map, and it is masked in the report below.
        HashMap<String, Object> params = new HashMap<>();
        params.put("quicklogintoken", quickToken);
        params.put("deviceid", PlatformSdk.config().deviceId());
        params.put("gameid", PlatformSdk.config().gameId());
        params.put("appinfo", bi);
        params.put("deviceinfo", BiUtils.getInstance().getDeviceInfo());

        AccDataReport.sharedInstance().sdkEventRequest("快速登录接口-请求", requestUrl, maskParams(params), headers.toString());
        HttpRequest.getInstance().request(httpOption, params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                AccDataReport.sharedInstance().sdkEventResponse("快速登录接口-响应", result);
                // A transport-level success can still carry a non-zero code. createLoginResult
                // decides between login success, a real-name page and resultErrorManager, so code
                // checking for this call lives there.
                createLoginResult(activity, result, dataBundle, dialogFragment, activityListener, listener);
            }

            @Override
            public void onFailed(int errorCode, String message) {
                AccDataReport.sharedInstance().e("快速登录接口-响应失败", "errorCode:" + errorCode + ",message:" + message);
                PlatformUtils.showToast(activity, message);
                // On a transport failure the message is shown and the listener is told, and
                // IS_LOGIN is stored as false so nothing treats the user as logged in.
                listener.onRequestFailed(errorCode, message);
                PlatformSharedUtils.putAndApply(activity, "IS_LOGIN", false);
            }

            @Override
            public void onFinish() {
                AccUtils.dismissLoading(activityListener);
            }
        });
    }

    /**
     * 自动登录
     *
     * @param activity         Activity
     * @param dialogFragment   DialogFragment
     * @param dataBundle       带过来的参数
     * @param activityListener Account回调
     * @param listener         请求网络回调
     */
    public void autoLogin(final Activity activity, final DialogFragment dialogFragment, final Bundle dataBundle, final FragmentHandleAble activityListener, final OnRequestCallback<LoginBean> listener) {
        // Same flow as quickLogin against /sdk/autologin, with the stored sdk token as the only
        // credential instead of a quick token. The Bundle does not change what is sent; it only
        // travels on to createLoginResult, where LOGIN_PAGE decides how the stored account and
        // password are restored.
        AccLog.d("自动登录->" + maskBundle(dataBundle));
        AccUtils.showLoading(activityListener, "");
        String bi = BiUtils.getInstance().getJson();
        Map<String, Object> headers = HttpUtils.setEncodeHeaders("deviceid", "device_id");
        String requestUrl = HttpRequest.getInstance().getBaseUrl() + "/sdk/autologin";
        //请求addHeader需要的参数
        HttpOption httpOption = new HttpOption.Builder()
                .setUrl(requestUrl)
                .setHeaders(headers)
                .build();

        HashMap<String, Object> params = new HashMap<>();
        params.put("sdktoken", AccSharedUtils.getSdkToken(activity));
        params.put("deviceid", PlatformSdk.config().deviceId());
        params.put("gameid", PlatformSdk.config().gameId());
        params.put("appinfo", bi);
        params.put("deviceinfo", BiUtils.getInstance().getDeviceInfo());

        AccDataReport.sharedInstance().sdkEventRequest("自动登录接口-请求", requestUrl, maskParams(params), headers.toString());
        HttpRequest.getInstance().request(httpOption, params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                AccDataReport.sharedInstance().sdkEventResponse("自动登录接口-响应", result);
                // Replies from quickLogin, autoLogin and commonVerifyLogin all go to
                // createLoginResult, so the three logins share one path for real-name checks,
                // anti-addiction and errors.
                createLoginResult(activity, result, dataBundle, dialogFragment, activityListener, listener);
            }

            @Override
            public void onFailed(int errorCode, String message) {
                AccDataReport.sharedInstance().e("自动登录接口-响应失败", "errorCode:" + errorCode + ",message:" + message);
                PlatformUtils.showToast(activity, message);
                // Failure handling matches quickLogin: a toast, a listener failure and IS_LOGIN
                // set to false.
                listener.onRequestFailed(errorCode, message);
                PlatformSharedUtils.putAndApply(activity, "IS_LOGIN", false);
            }

            @Override
            public void onFinish() {
                AccUtils.dismissLoading(activityListener);
            }
        });
    }

    /**
     * 发送验证码
     *
     * @param activity         Activity
     * @param phoneNum         手机号
     * @param dataBundle       带过来的参数
     * @param dialogFragment   DialogFragment
     * @param activityListener Account回调
     * @param listener         请求网络回调
     */
    public void sendVerifyCode(final Activity activity, String phoneNum, final Bundle dataBundle, final DialogFragment dialogFragment, final FragmentHandleAble activityListener, final OnRequestCallback<String> listener) {

        // Requests a verification code for the given phone number. The endpoint and extra
        // parameters depend on the page that asked. Success reports an empty string and leaves the
        // Bundle unchanged for the caller's next step.
        AccLog.d("发送验证码->" + maskBundle(dataBundle));
        String requestUrl = "";
        HashMap<String, Object> params = new HashMap<>();
        // ACCOUNT_PAGE_TAG must be present, because the equals calls below are made on it
        // directly. REGISTER_COMMON and VERIFY_PHONE send gameid, UPGRADE_GUEST sends the stored
        // sdk token instead, and COMMON_VERIFY_LOGIN also adds BI and device info. Any other tag
        // leaves requestUrl empty, so the request goes to the bare base URL with only mobilenum.
        String accountPageTag = dataBundle.getString("ACCOUNT_PAGE_TAG");

        if (accountPageTag.equals("REGISTER_COMMON")) {
            params.put("gameid", PlatformSdk.config().gameId());
            requestUrl = "/sdk/register/user/verifycode";
        } else if (accountPageTag.equals("UPGRADE_GUEST")) {
            params.put("sdktoken", AccSharedUtils.getSdkToken(activity));
            requestUrl = "/sdk/guestupgrade/verifycode";
        } else if (accountPageTag.equals("VERIFY_PHONE")) {
            params.put("gameid", PlatformSdk.config().gameId());
            requestUrl = "/sdk/mobile/findpwd/verifycode";
        } else if (accountPageTag.equals("COMMON_VERIFY_LOGIN")) {
            params.put("gameid", PlatformSdk.config().gameId());
            params.put("appinfo", BiUtils.getInstance().getJson());
            params.put("deviceinfo", BiUtils.getInstance().getDeviceInfo());
            requestUrl = "/sdk/nortator/verifycode/login/code";
        }
        //显示loading弹框
        AccUtils.showLoading(activityListener, "");

        String finalRequestUrl = HttpRequest.getInstance().getBaseUrl() + requestUrl;

        Map<String, Object> headers;
        // Only the verify-code login page adds deviceid and device_id to the encode header list;
        // every other tag lists mobilenum alone.
        if (accountPageTag.equals("COMMON_VERIFY_LOGIN")) {
            //设置加密参数
            headers = HttpUtils.setEncodeHeaders("mobilenum", "deviceid", "device_id");
        } else {
            //设置加密参数
            headers = HttpUtils.setEncodeHeaders("mobilenum");
        }

        //请求addHeader需要的参数
        HttpOption httpOption = new HttpOption.Builder()
                .setUrl(finalRequestUrl)
                .setHeaders(headers)
                .build();
        // The phone number is passed through AESUtils.encode before it is sent. Adding it after
        // the headers and option are built makes no difference, because params is only read when
        // request is called.
        params.put("mobilenum", AESUtils.encode(phoneNum));

        AccDataReport.sharedInstance().sdkEventRequest("发送验证码接口-请求", finalRequestUrl, maskParams(params), headers.toString());
        HttpRequest.getInstance().request(httpOption, params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    AccDataReport.sharedInstance().sdkEventResponse("发送验证码接口-响应", result);
                    JSONObject jsonObject = new JSONObject(result);
                    // An empty JSON object, a body that is not JSON, or a body without an integer
                    // code (getInt throws) all end in the generic RESULT_ERROR toast. On those
                    // paths the listener is not called.
                    if (jsonObject.length() > 0) {
                        int code = jsonObject.getInt("code");
                        if (code == 0) {
                            // Success carries no payload; the caller goes on with the Bundle it
                            // passed in.
                            listener.onRequestSuccess("", dataBundle);
                        } else {
                            // Non-zero codes go to the page-aware resultErrorManager with this
                            // call's Bundle. There, LOGIN_PAGE and the fragment type choose
                            // between a toast, a dialog switch and a listener failure.
                            resultErrorManager(activity, result, dataBundle, dialogFragment, activityListener, listener);
                        }
                    } else {
                        PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                    }
                } catch (Exception e) {
                    PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                }
            }

            @Override
            public void onFailed(int errorCode, String message) {
                AccDataReport.sharedInstance().e("发送验证码接口-响应失败", "errorCode:" + errorCode + ",message:" + message);
                // A transport failure only shows its message as a toast.
                PlatformUtils.showToast(activity, message);
            }

            @Override
            public void onFinish() {
                AccUtils.dismissLoading(activityListener);
            }
        });
    }


    /**
     * 注册或升级验证验证码接口
     *
     * @param activity         Activity
     * @param dataBundle       带过来的参数
     * @param activityListener Account回调
     * @param listener         请求网络回调
     */
    public void verificationCode(final Activity activity, final String phoneNum, final String password, String code, final Bundle dataBundle, final DialogFragment dialogFragment, final FragmentHandleAble activityListener, final OnRequestCallback<String> listener) {

        // Checks the entered code for registration, guest upgrade or verify-code login. On success
        // it stores in the shared Bundle what the next step needs.
        AccLog.d("注册或升级通行证 验证 验证码->" + maskBundle(dataBundle));
        String requestUrl = "";
        HashMap<String, Object> params = new HashMap<>();
        // Same tag rules as sendVerifyCode, except that VERIFY_PHONE has no branch here: it and
        // any other unlisted tag leave requestUrl empty. The tag must not be null, because equals
        // is called on it.
        String accountPageTag = dataBundle.getString("ACCOUNT_PAGE_TAG");
        if (accountPageTag.equals("REGISTER_COMMON")) {
            params.put("gameid", PlatformSdk.config().gameId());
            requestUrl = "/sdk/register/user/verify";
        } else if (accountPageTag.equals("UPGRADE_GUEST")) {
            params.put("sdktoken", AccSharedUtils.getSdkToken(activity));
            requestUrl = "/sdk/guestupgrade/verify";
        } else if (accountPageTag.equals("COMMON_VERIFY_LOGIN")) {
            params.put("gameid", PlatformSdk.config().gameId());
            params.put("appinfo", BiUtils.getInstance().getJson());
            params.put("deviceinfo", BiUtils.getInstance().getDeviceInfo());
            requestUrl = "/sdk/nortator/verifycode/login/verify";
        }

        //显示loading弹框
        AccUtils.showLoading(activityListener, "");

        String finalRequestUrl = HttpRequest.getInstance().getBaseUrl() + requestUrl;

        Map<String, Object> headers;
        // For registration and guest upgrade the password is sent along with the code, so it joins
        // mobilenum in the encode header list. Verify-code login sends no password and lists the
        // device id names instead.
        if (accountPageTag.equals("COMMON_VERIFY_LOGIN")) {
            //设置加密参数
            headers = HttpUtils.setEncodeHeaders("mobilenum", "deviceid", "device_id");
        } else {
            //设置加密参数
            headers = HttpUtils.setEncodeHeaders("mobilenum", "password");
        }

        //请求addHeader需要的参数
        HttpOption httpOption = new HttpOption.Builder()
                .setUrl(finalRequestUrl)
                .setHeaders(headers)
                .build();
        // phoneNum is put exactly as received, without the AESUtils.encode call that
        // sendVerifyCode applies. registerAuthVerify later runs the MOBILE value stored from it
        // through AESUtils.decode.
        params.put("mobilenum", phoneNum);
        // The password parameter is left out only for COMMON_VERIFY_LOGIN, matching the header
        // list chosen above.
        if (!accountPageTag.equals("COMMON_VERIFY_LOGIN")) {
            params.put("password", password);
        }
        params.put("verifycode", code);

        AccDataReport.sharedInstance().sdkEventRequest("注册或升级通行证-验证验证码接口-请求", finalRequestUrl, maskParams(params), headers.toString());
        HttpRequest.getInstance().request(httpOption, params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    AccDataReport.sharedInstance().sdkEventResponse("注册或升级通行证-验证验证码接口-响应", result);
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.length() > 0) {
                        int code = jsonObject.getInt("code");
                        if (code == 0) {
                            // These keys feed the following requests: registerAuthVerify and
                            // commonVerifyLogin read MOBILE and AUTH_CODE from the Bundle they
                            // receive, so this Bundle must be carried forward. STATUS is stored
                            // here as a String taken from optString, not as a number.
                            dataBundle.putString("MOBILE", phoneNum);
                            dataBundle.putString("PASSWORD", password);
                            dataBundle.putString("AUTH_CODE", jsonObject.optString("authcode"));
                            dataBundle.putString("STATUS", jsonObject.optString("status"));
                            // The result is an empty string, as in sendVerifyCode; everything the
                            // next page uses is in the Bundle.
                            listener.onRequestSuccess("", dataBundle);
                        } else {
                            resultErrorManager(activity, result, dataBundle, dialogFragment, activityListener, listener);
                        }
                    } else {
                        PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                    }
                } catch (Exception e) {
                    PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                }
            }

            @Override
            public void onFailed(int errorCode, String message) {
                AccDataReport.sharedInstance().e("注册或升级通行证-验证验证码接口-响应失败", "errorCode:" + errorCode + ",message:" + message);
                PlatformUtils.showToast(activity, message);
            }

            @Override
            public void onFinish() {
                AccUtils.dismissLoading(activityListener);
            }
        });
    }

    /**
     * 实名认证触发或者注册接口
     *
     * @param activity         Activity
     * @param name             姓名
     * @param idNumber         身份证号
     * @param dataBundle       带过来的参数
     * @param dialogFragment   DialogFragment
     * @param activityListener Account回调
     * @param listener         请求网络回调
     */
    public void registerAuthVerify(final Activity activity, final DialogFragment dialogFragment, String name, String idNumber, final Bundle dataBundle, final FragmentHandleAble activityListener, final OnRequestCallback<LoginBean> listener) {

        // Final step of registration or guest upgrade. It submits name and ID number together with
        // the phone number and auth code that verificationCode left in the Bundle, and on success
        // starts a common login.
        AccLog.d("通行证升级注册触发实名->" + maskBundle(dataBundle));
        String requestUrl = "";
        HashMap<String, Object> params = new HashMap<>();
        // REGISTER_COMMON sends gameid and UPGRADE_GUEST sends the stored sdk token. Any other tag
        // leaves the path empty, and a null tag throws at the first equals.
        String accountPageTag = dataBundle.getString("ACCOUNT_PAGE_TAG");
        if (accountPageTag.equals("REGISTER_COMMON")) {
            params.put("gameid", PlatformSdk.config().gameId());
            requestUrl = "/sdk/register/user/commit";
        } else if (accountPageTag.equals("UPGRADE_GUEST")) {
            params.put("sdktoken", AccSharedUtils.getSdkToken(activity));
            requestUrl = "/sdk/guestupgrade/commit";
        }
        //显示loading弹框
        AccUtils.showLoading(activityListener, "");

        String finalRequestUrl = HttpRequest.getInstance().getBaseUrl() + requestUrl;

        //设置加密参数
        Map<String, Object> headers = HttpUtils.setEncodeHeaders("mobilenum", "id", "name", "deviceid");
        //请求addHeader需要的参数
        HttpOption httpOption = new HttpOption.Builder()
                .setUrl(finalRequestUrl)
                .setHeaders(headers)
                .build();
        // MOBILE and AUTH_CODE default to empty strings, so the request is still sent when
        // verificationCode has not filled them in. The device id and bizid come from the SDK
        // config.
        params.put("mobilenum", dataBundle.getString("MOBILE", ""));
        params.put("authcode", dataBundle.getString("AUTH_CODE", ""));
        params.put("id", idNumber);
        params.put("name", name);
        params.put("deviceid", PlatformSdk.config().deviceId());
        params.put("bizid", PlatformSdk.config().bizId());

        // The report masks id and name as well as authcode, since all three are listed in
        // MASKED_KEYS.
        AccDataReport.sharedInstance().sdkEventRequest("注册或通行证升级接口-请求", finalRequestUrl, maskParams(params), headers.toString());
        HttpRequest.getInstance().request(httpOption, params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    AccDataReport.sharedInstance().sdkEventResponse("注册或通行证升级接口-响应", result);
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.length() > 0) {
                        int code = jsonObject.getInt("code");
                        if (code == 0) {
                            // MOBILE is passed through AESUtils.decode to get the plain number.
                            // The follow-up login uses that number as its account.
                            String mobile = AESUtils.decode(dataBundle.getString("MOBILE", ""));
                            dataBundle.putString("LOGIN_ACCOUNT", mobile);
                            // LOGIN_PAGE COMMON_LOGIN and nowLoginType COMMON make the chained
                            // login look like a manual account login. If it reaches
                            // loginSuccessManager, LOGIN_ACCOUNT is then saved as the common
                            // account, and resultErrorManager applies its COMMON_LOGIN rules to
                            // errors.
                            dataBundle.putString("LOGIN_PAGE", "COMMON_LOGIN");
                            AccConfig.nowLoginType = LoginType.COMMON;
                            // The caller's listener is handed on to LoginCommon.commonLogin, so it
                            // receives the outcome of that login rather than of this request.
                            LoginCommon.getInstance().commonLogin(activity, dataBundle, dialogFragment, activityListener, listener);
                        } else {
                            resultErrorManager(activity, result, dataBundle, dialogFragment, activityListener, listener);
                        }
                    } else {
                        PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                    }
                } catch (Exception e) {
                    PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                }
            }

            @Override
            public void onFailed(int errorCode, String message) {
                AccDataReport.sharedInstance().e("注册或通行证升级接口-响应失败", "errorCode:" + errorCode + ",message:" + message);
                PlatformUtils.showToast(activity, message);
            }

            @Override
            public void onFinish() {
                AccUtils.dismissLoading(activityListener);
            }
        });

    }

    /**
     * 通行证验证码登录
     *
     * @param activity         Activity
     * @param dataBundle       带过来的参数
     * @param dialogFragment   DialogFragment
     * @param activityListener Account回调
     * @param listener         请求网络回调
     */
    public void commonVerifyLogin(final Activity activity, final Bundle dataBundle, final DialogFragment dialogFragment, final FragmentHandleAble activityListener, final OnRequestCallback<LoginBean> listener) {
        // Logs in with a phone number checked by verificationCode, also sending name and ID number
        // from the Bundle. The reply is handled exactly like quick and auto login.
        AccLog.d("通行证验证码登录->" + maskBundle(dataBundle));
        // Calls showLoading on the listener directly, guarded by a null check, instead of going
        // through AccUtils.showLoading. The matching dismissal goes through the main-thread
        // Handler in onFinish.
        if (activityListener != null) {
            activityListener.showLoading("");
        }
        String bi = BiUtils.getInstance().getJson();
        String requestUrl = HttpRequest.getInstance().getBaseUrl() + "/sdk/nortator/verifycode/login";
        //设置加密参数
        Map<String, Object> headers = HttpUtils.setEncodeHeaders("mobilenum", "id", "name", "deviceid", "device_id");
        //请求addHeader需要的参数
        HttpOption httpOption = new HttpOption.Builder()
                .setUrl(requestUrl)
                .setHeaders(headers)
                .build();
        HashMap<String, Object> params = new HashMap<>();
        // All four values come from the Bundle with empty-string defaults. MOBILE and AUTH_CODE
        // are the ones verificationCode stores; ID_NUMBER and NAME are whatever an earlier step or
        // parseData left there.
        String mobileNum = dataBundle.getString("MOBILE", "");
        String authCode = dataBundle.getString("AUTH_CODE", "");
        String idNumber = dataBundle.getString("ID_NUMBER", "");
        String name = dataBundle.getString("NAME", "");

        params.put("mobilenum", mobileNum);
        params.put("authcode", authCode);
        params.put("id", idNumber);
        params.put("name", name);
        params.put("bizid", PlatformSdk.config().bizId());

        params.put("deviceid", PlatformSdk.config().deviceId());
        params.put("gameid", PlatformSdk.config().gameId());
        params.put("appinfo", bi);
        params.put("deviceinfo", BiUtils.getInstance().getDeviceInfo());
        // Set before the request so that loginSuccessManager records this session as a COMMON
        // login and applies the manual-account branch.
        AccConfig.nowLoginType = LoginType.COMMON;
        AccDataReport.sharedInstance().sdkEventRequest("通行证验证码登录接口-请求", requestUrl, maskParams(params), headers.toString());
        HttpRequest.getInstance().request(httpOption, params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                AccDataReport.sharedInstance().sdkEventResponse("通行证验证码登录接口-响应", result);
                // getInstance() returns this same object, so this is the createLoginResult that
                // the other login calls use.
                AccountNetwork.getInstance().createLoginResult(activity, result, dataBundle, dialogFragment, activityListener, listener);
            }

            @Override
            public void onFailed(int errorCode, String message) {
                AccDataReport.sharedInstance().e("通行证验证码登录接口-响应失败", "errorCode:" + errorCode + ",message:" + message);
                // On a transport failure, IS_LOGIN is cleared, then the toast is shown and the
                // listener is told: the same three steps quickLogin takes, in a different order.
                PlatformSharedUtils.putAndApply(activity, "IS_LOGIN", false);
                PlatformUtils.showToast(activity, message);
                listener.onRequestFailed(errorCode, message);

            }

            @Override
            public void onFinish() {
                if (activityListener != null) {
                    // Posting through the main-thread Handler makes the dismissal run on the UI
                    // thread whichever thread calls onFinish. The inner null check repeats the
                    // outer one inside the posted Runnable.
                    getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (activityListener != null) {
                                activityListener.dismissLoading();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 实名认证
     *
     * @param activity         Activity
     * @param userName         姓名
     * @param idNumber         身份证号
     * @param dataBundle       带过来的参数
     * @param dialogFragment   DialogFragment
     * @param activityListener Account回调
     * @param listener         请求网络回调
     */
    public void authVerify(final Activity activity, String userName, String idNumber, final Bundle dataBundle, final DialogFragment dialogFragment, final FragmentHandleAble activityListener, final OnRequestCallback<RealNameInfo> listener) {
        // Submits real-name data for the account identified by the Bundle's SDK_TOKEN and hands
        // the parsed RealNameInfo to the listener.
        AccLog.d("实名认证请求->" + maskBundle(dataBundle));
        //显示loading弹框
        AccUtils.showLoading(activityListener, "");
        String requestUrl = HttpRequest.getInstance().getBaseUrl() + "/sdk/realname/auth";
        //设置加密参数
        Map<String, Object> headers = HttpUtils.setEncodeHeaders("name", "id");
        //请求addHeader需要的参数
        HttpOption httpOption = new HttpOption.Builder()
                .setUrl(requestUrl)
                .setHeaders(headers)
                .build();
        HashMap<String, Object> params = new HashMap<>();
        // Uses SDK_TOKEN from the Bundle, not the stored token that most other calls read through
        // AccSharedUtils. An absent key sends an empty string.
        params.put("sdktoken", dataBundle.getString("SDK_TOKEN", ""));
        params.put("name", userName);
        params.put("id", idNumber);
        params.put("bizid", PlatformSdk.config().bizId());

        AccDataReport.sharedInstance().sdkEventRequest("实名认证接口-请求", requestUrl, maskParams(params), headers.toString());
        HttpRequest.getInstance().request(httpOption, params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    AccDataReport.sharedInstance().sdkEventResponse("实名认证接口-响应", result);
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.length() > 0) {
                        int code = jsonObject.getInt("code");
                        if (code == 0) {

                            JSONObject antiindulgenceinfoObject;
                            String antiIndulgenceDesc = "";
                            long status = 0;
                            long interval = 0;
                            long leftTime = 0;
                            // antiindulgenceinfo is read as text and parsed again. When it is
                            // absent or an empty object, the status, interval and left time stay 0
                            // and the description stays empty, and RealNameInfo receives those
                            // values.
                            if (!TextUtils.isEmpty(jsonObject.optString("antiindulgenceinfo"))) {
                                antiindulgenceinfoObject = new JSONObject(jsonObject.optString("antiindulgenceinfo"));
                                if (antiindulgenceinfoObject.length() > 0) {
                                    status = antiindulgenceinfoObject.optInt("status");
                                    interval = antiindulgenceinfoObject.optInt("interval");
                                    leftTime = antiindulgenceinfoObject.optInt("lefttime");
                                    antiIndulgenceDesc = antiindulgenceinfoObject.optString("desc");
                                }
                            }

                            // The real-name fields come from the top level of the reply. Example:
                            // a reply with status 1, times 2, adult true and no antiindulgenceinfo
                            // yields a RealNameInfo with those values and with anti-addiction
                            // status, interval and left time all 0.
                            RealNameInfo realNameInfo = new RealNameInfo(jsonObject.optString("id"),
                                    jsonObject.optString("name"),
                                    jsonObject.optString("freshtime"),
                                    jsonObject.optInt("status"), jsonObject.optString("desc"),
                                    jsonObject.optInt("times"),
                                    jsonObject.optBoolean("adult"), status, interval, leftTime, antiIndulgenceDesc);

                            listener.onRequestSuccess(realNameInfo, dataBundle);
                        } else {
                            resultErrorManager(activity, result, dataBundle, dialogFragment, activityListener, listener);
                        }
                    } else {
                        PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                    }
                } catch (Exception e) {
                    PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                }
            }

            @Override
            public void onFailed(int errorCode, String message) {
                AccDataReport.sharedInstance().e("实名认证接口-响应失败", "errorCode:" + errorCode + ",message:" + message);
                PlatformUtils.showToast(activity, message);
            }

            @Override
            public void onFinish() {
                AccUtils.dismissLoading(activityListener);
            }
        });
    }

    /**
     * 账号安全预检测接口
     *
     * @param activity         Activity
     * @param action           账号安全操作项
     * @param dataBundle       带过来的参数
     * @param dialogFragment   DialogFragment
     * @param activityListener Account回调
     * @param listener         请求网络回调
     */
    public void safetyPerCheck(final Activity activity, int action, final Bundle dataBundle, final DialogFragment dialogFragment, final FragmentHandleAble activityListener, final OnRequestCallback<SafetyPerCheckInfo> listener) {
        // Asks the server how an account-safety action must be verified. No loading indicator is
        // shown before this request.
        String requestUrl = HttpRequest.getInstance().getBaseUrl() + "/sdk/account/safety/precheck";
        //设置加密参数
        Map<String, Object> headers = HttpUtils.setEncodeHeaders("deviceid");
        //请求addHeader需要的参数
        HttpOption httpOption = new HttpOption.Builder()
                .setUrl(requestUrl)
                .setHeaders(headers)
                .build();
        HashMap<String, Object> params = new HashMap<>();
        params.put("sdktoken", AccSharedUtils.getSdkToken(activity));
        // action is sent as its decimal string, so 2 becomes "2".
        params.put("action", "" + action);
        params.put("deviceid", PlatformSdk.config().deviceId());

        AccDataReport.sharedInstance().sdkEventRequest("账号安全预检测接口-请求", requestUrl, maskParams(params), headers.toString());
        HttpRequest.getInstance().request(httpOption, params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    AccDataReport.sharedInstance().sdkEventResponse("账号安全预检测接口-响应", result);
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.length() > 0) {
                        int code = jsonObject.getInt("code");
                        if (code == 0) {
                            // safetytype, safetytoken, verifytoken and action from the reply
                            // become a SafetyPerCheckInfo. Through the opt getters, absent numbers
                            // read as 0 and absent strings as empty.
                            SafetyPerCheckInfo safetyPerCheckInfo = new SafetyPerCheckInfo(jsonObject.optInt("safetytype"),
                                    jsonObject.optString("safetytoken"),
                                    jsonObject.optString("verifytoken"),
                                    jsonObject.optInt("action"));
                            listener.onRequestSuccess(safetyPerCheckInfo, dataBundle);
                        } else {
                            resultErrorManager(activity, result, dataBundle, dialogFragment, activityListener, listener);
                        }
                    } else {
                        PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                    }
                } catch (Exception e) {
                    PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                }
            }

            @Override
            public void onFailed(int errorCode, String message) {
                AccDataReport.sharedInstance().e("账号安全预检测接口-响应失败", "errorCode:" + errorCode + ",message:" + message);
                PlatformUtils.showToast(activity, message);
            }

            @Override
            public void onFinish() {
                AccUtils.dismissLoading(activityListener);
            }
        });
    }

    /**
     * 获取安全验证验证码
     *
     * @param activity         Activity
     * @param dataBundle       带过来的参数
     * @param dialogFragment   DialogFragment
     * @param activityListener Account回调
     * @param listener         请求网络回调
     */
    public void safetySendVerifyCode(final Activity activity, final Bundle dataBundle, final DialogFragment dialogFragment, final FragmentHandleAble activityListener, final OnRequestCallback<String> listener) {
        //显示loading弹框
        AccUtils.showLoading(activityListener, "");

        // No encode headers are set for this call, so the HttpOption carries only the URL.
        HashMap<String, Object> params = new HashMap<>();
        String requestUrl = HttpRequest.getInstance().getBaseUrl() + "/sdk/account/safety/verifycode";
        //请求addHeader需要的参数
        HttpOption httpOption = new HttpOption.Builder()
                .setUrl(requestUrl)
                .build();

        params.put("sdktoken", AccSharedUtils.getSdkToken(activity));
        // SAFETY_VERIFY_TOKEN must have been put into the Bundle by the caller. getString has no
        // default here, so an absent key is put into params as null.
        params.put("verifytoken", dataBundle.getString("SAFETY_VERIFY_TOKEN"));

        AccDataReport.sharedInstance().sdkEventRequest("账号安全-获取验证码接口-请求", requestUrl, maskParams(params));
        HttpRequest.getInstance().request(httpOption, params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    AccDataReport.sharedInstance().sdkEventResponse("账号安全-获取验证码接口-响应", result);
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.length() > 0) {
                        int code = jsonObject.getInt("code");
                        if (code == 0) {
                            // Success reports an empty string; the next step,
                            // safetyVerificationCode, reads the same verify token from the Bundle
                            // again.
                            listener.onRequestSuccess("", dataBundle);
                        } else {
                            resultErrorManager(activity, result, dataBundle, dialogFragment, activityListener, listener);
                        }
                    } else {
                        PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                    }
                } catch (Exception e) {
                    PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                }
            }

            @Override
            public void onFailed(int errorCode, String message) {
                AccDataReport.sharedInstance().e("账号安全-获取验证码接口-响应失败", "errorCode:" + errorCode + ",message:" + message);
                PlatformUtils.showToast(activity, message);
            }

            @Override
            public void onFinish() {
                AccUtils.dismissLoading(activityListener);
            }
        });
    }

    /**
     * 安全验证验证验证码
     *
     * @param activity         Activity
     * @param code             验证码
     * @param dataBundle       带过来的参数
     * @param dialogFragment   DialogFragment
     * @param activityListener Account回调
     * @param listener         请求网络回调
     */
    public void safetyVerificationCode(final Activity activity, String code, final Bundle dataBundle, final DialogFragment dialogFragment, final FragmentHandleAble activityListener, final OnRequestCallback<Integer> listener) {
        //显示loading弹框
        AccUtils.showLoading(activityListener, "");
        HashMap<String, Object> params = new HashMap<>();
        String requestUrl = HttpRequest.getInstance().getBaseUrl() + "/sdk/account/safety/verify";
        //请求addHeader需要的参数
        HttpOption httpOption = new HttpOption.Builder()
                .setUrl(requestUrl)
                .build();

        // The entered code is sent with the same verify token used to request it, so
        // SAFETY_VERIFY_TOKEN must stay in the Bundle between safetySendVerifyCode and this call.
        params.put("sdktoken", AccSharedUtils.getSdkToken(activity));
        params.put("verifycode", code);
        params.put("verifytoken", dataBundle.getString("SAFETY_VERIFY_TOKEN"));

        AccDataReport.sharedInstance().sdkEventRequest("账号安全-验证验证码接口-请求", requestUrl, maskParams(params));
        HttpRequest.getInstance().request(httpOption, params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    AccDataReport.sharedInstance().sdkEventResponse("账号安全-验证验证码接口-响应", result);
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.length() > 0) {
                        int code = jsonObject.getInt("code");
                        if (code == 0) {
                            // The safety token from the reply is stored under SAFETY_TOKEN in this
                            // Bundle. changeMobileSendVerifyCode, changeMobileVerificationCode,
                            // safetyChangePassword and setAccount all read it from there, so they
                            // must receive this Bundle.
                            dataBundle.putString("SAFETY_TOKEN", jsonObject.optString("safetytoken"));
                            // The listener gets the action number returned by the server, or 0
                            // when the reply has none.
                            listener.onRequestSuccess(jsonObject.optInt("action"), dataBundle);
                        } else {
                            resultErrorManager(activity, result, dataBundle, dialogFragment, activityListener, listener);
                        }
                    } else {
                        PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                    }
                } catch (Exception e) {
                    PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                }
            }

            @Override
            public void onFailed(int errorCode, String message) {
                AccDataReport.sharedInstance().e("账号安全-验证验证码接口-响应失败", "errorCode:" + errorCode + ",message:" + message);
                PlatformUtils.showToast(activity, message);
            }

            @Override
            public void onFinish() {
                AccUtils.dismissLoading(activityListener);
            }
        });
    }


    /**
     * 获取换绑或绑定手机号验证码
     *
     * @param activity         Activity
     * @param mobile           新手机号
     * @param dataBundle       带过来的参数
     * @param dialogFragment   DialogFragment
     * @param activityListener Account回调
     * @param listener         请求网络回调
     */
    public void changeMobileSendVerifyCode(final Activity activity, String mobile, final Bundle dataBundle, final DialogFragment dialogFragment, final FragmentHandleAble activityListener, final OnRequestCallback<String> listener) {
        // Requests a code for the new phone number, authorised by the safety token that
        // safetyVerificationCode stored.
        AccLog.d("换绑或绑定新手机号-获取验证码->" + maskBundle(dataBundle));
        // 显示loading
        AccUtils.showLoading(activityListener, "");
        String requestUrl = HttpRequest.getInstance().getBaseUrl() + "/sdk/account/mobile/bind/verifycode";
        //设置加密参数
        Map<String, Object> headers = HttpUtils.setEncodeHeaders("mobile");
        //请求addHeader需要的参数
        HttpOption httpOption = new HttpOption.Builder()
                .setUrl(requestUrl)
                .setHeaders(headers)
                .build();
        HashMap<String, Object> params = new HashMap<>();
        params.put("sdktoken", AccSharedUtils.getSdkToken(activity));

        // As in sendVerifyCode, the new number is passed through AESUtils.encode and named in the
        // encode headers, here under mobile.
        params.put("mobile", AESUtils.encode(mobile));
        // A Bundle without SAFETY_TOKEN puts null into params, because getString has no default
        // here.
        params.put("safetytoken", dataBundle.getString("SAFETY_TOKEN"));

        AccDataReport.sharedInstance().sdkEventRequest("账号安全-换绑或绑定手机号-获取验证码接口-请求", requestUrl, maskParams(params), headers.toString());
        HttpRequest.getInstance().request(httpOption, params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    AccDataReport.sharedInstance().sdkEventResponse("账号安全-换绑或绑定手机号-获取验证码接口-响应", result);
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.length() > 0) {
                        int code = jsonObject.getInt("code");
                        if (code == 0) {
                            listener.onRequestSuccess("", dataBundle);
                        } else {
                            resultErrorManager(activity, result, dataBundle, dialogFragment, activityListener, listener);
                        }
                    } else {
                        PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                    }
                } catch (Exception e) {
                    PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                }
            }

            @Override
            public void onFailed(int errorCode, String message) {
                AccDataReport.sharedInstance().e("账号安全-换绑或绑定手机号-获取验证码接口-响应失败", "errorCode:" + errorCode + ",message:" + message);
                PlatformUtils.showToast(activity, message);
            }

            @Override
            public void onFinish() {
                AccUtils.dismissLoading(activityListener);
            }
        });
    }

    /**
     * 换绑或绑定新手机号
     *
     * @param activity         FragmentActivity
     * @param number           新手机号
     * @param code             新手机号验证码
     * @param dataBundle       带过来的参数
     * @param dialogFragment   DialogFragment
     * @param activityListener Account回调
     * @param listener         请求网络回调
     */
    public void changeMobileVerificationCode(final FragmentActivity activity, final String number, String code, final Bundle dataBundle, final DialogFragment dialogFragment, final FragmentHandleAble activityListener, final OnRequestCallback listener) {
        // Completes binding or rebinding a phone number. SAFETY_ACTION in the Bundle decides which
        // of the two success paths runs.
        AccLog.d("换绑或绑定新手机号-->" + maskBundle(dataBundle));
        //显示loading弹框
        AccUtils.showLoading(activityListener, "");
        String requestUrl = HttpRequest.getInstance().getBaseUrl() + "/sdk/account/mobile/bind";
        //请求addHeader需要的参数
        HttpOption httpOption = new HttpOption.Builder()
                .setUrl(requestUrl)
                .build();
        // The new number is not sent to this endpoint; only the code and the safety token go with
        // the sdk token. The number parameter is used locally after success.
        HashMap<String, Object> params = new HashMap<>();
        params.put("sdktoken", AccSharedUtils.getSdkToken(activity));

        params.put("verifycode", code);
        params.put("safetytoken", dataBundle.getString("SAFETY_TOKEN"));
        AccDataReport.sharedInstance().sdkEventRequest("账号安全-换绑或绑定新手机号接口-请求", requestUrl, maskParams(params));
        HttpRequest.getInstance().request(httpOption, params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    AccDataReport.sharedInstance().sdkEventResponse("账号安全-换绑或绑定新手机号接口-响应", result);
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.length() > 0) {
                        int code = jsonObject.getInt("code");
                        if (code == 0) {
                            String mobile = jsonObject.optString("mobile");
                            String quickLoginToken = jsonObject.optString("quicklogintoken");

                            // getInt returns 0 when SAFETY_ACTION is absent, which takes the
                            // rebind path; only the value 1 counts as a first binding. Example:
                            // SAFETY_ACTION 1 stores the new quick token and returns the mobile to
                            // the listener, while 2 or 0 runs the full rebind sequence.
                            int source = dataBundle.getInt("SAFETY_ACTION");

                            if (1 == source) {
                                /**
                                 * 绑定手机号
                                 */

                                PlatformSharedUtils.setQuickToken(activity, quickLoginToken);
                                // For a first binding, only the quick token is saved locally, and
                                // the listener receives the mobile string from the reply.
                                listener.onRequestSuccess(mobile, dataBundle);
                            } else {
                                /**
                                 * 换绑手机号
                                 */
                                PlatformUtils.showToast(activity, "绑定手机号成功");
                                // Closes the ACCOUNT_SAFETY fragment first. The database, the
                                // cached login data and the saved account list then take the new
                                // number and quick login token.
                                AccUtils.closeFragment(activity, "ACCOUNT_SAFETY");

                                //数据库更新信息 绑定新手机号
                                SqliteUtils.getInstance().bindMobile(activity, mobile);
                                //数据库更新信息 修改quicktoken
                                SqliteUtils.getInstance().changePassword(activity, quickLoginToken);

                                //登录缓存中的用户信息
                                JsonParseUtils.updateMobileNumber(activity, mobile);

                                //更新本地保存的登录账号
                                String oldPhone = dataBundle.getString("OLD_PHONE");
                                // The saved common login account becomes number, the value that
                                // was entered. The database and cache above receive mobile from
                                // the reply instead.
                                AccSharedUtils.setCommonLoginAccount(activity, number);
                                PlatformSharedUtils.setQuickToken(activity, quickLoginToken);
                                //更新已保存账号信息中的手机号
                                AccUtils.modifyAccountInfoMobile(activity, oldPhone, number, quickLoginToken);
                                // A quick login with the same Bundle and listener follows, so the
                                // session is set up again with the new credentials. quickLogin
                                // uses a QUICK_TOKEN already in the Bundle when present, and
                                // otherwise the stored token set just above.
                                quickLogin(activity, dialogFragment, dataBundle, activityListener, listener);
                            }
                        } else {
                            resultErrorManager(activity, result, dataBundle, dialogFragment, activityListener, listener);
                        }
                    } else {
                        PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                    }
                } catch (Exception e) {
                    PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                }
            }

            @Override
            public void onFailed(int errorCode, String message) {
                AccDataReport.sharedInstance().e("账号安全-换绑或绑定新手机号接口-响应失败", "errorCode:" + errorCode + ",message:" + message);
                PlatformUtils.showToast(activity, message);
            }

            @Override
            public void onFinish() {
                AccUtils.dismissLoading(activityListener);
            }
        });
    }


    /**
     * 账号安全修改密码
     *
     * @param activity         Activity
     * @param password         密码
     * @param dataBundle       带过来的参数
     * @param dialogFragment   DialogFragment
     * @param activityListener Account回调
     * @param listener         请求网络回调
     */
    public void safetyChangePassword(final Activity activity, String password, final Bundle dataBundle, final DialogFragment dialogFragment, final FragmentHandleAble activityListener, final OnRequestCallback<String> listener) {
        //显示loading弹框
        AccUtils.showLoading(activityListener, "");

        HashMap<String, Object> params = new HashMap<>();
        String requestUrl = HttpRequest.getInstance().getBaseUrl() + "/sdk/account/password/modify";
        //设置加密参数
        Map<String, Object> headers = HttpUtils.setEncodeHeaders("password");
        //请求addHeader需要的参数
        HttpOption httpOption = new HttpOption.Builder()
                .setUrl(requestUrl)
                .setHeaders(headers)
                .build();

        // The password is sent as given and named in the encode headers. SAFETY_TOKEN defaults to
        // an empty string when the Bundle has none.
        params.put("sdktoken", AccSharedUtils.getSdkToken(activity));
        params.put("password", password);
        params.put("safetytoken", dataBundle.getString("SAFETY_TOKEN", ""));

        AccDataReport.sharedInstance().sdkEventRequest("账号安全-修改密码接口-请求", requestUrl, maskParams(params), headers.toString());
        HttpRequest.getInstance().request(httpOption, params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    AccDataReport.sharedInstance().sdkEventResponse("账号安全-修改密码接口-响应", result);
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.length() > 0) {
                        int code = jsonObject.getInt("code");
                        if (code == 0) {
                            // On success the listener receives the quicklogintoken from the reply,
                            // or an empty string when there is none.
                            listener.onRequestSuccess(jsonObject.optString("quicklogintoken"), dataBundle);
                        } else {
                            resultErrorManager(activity, result, dataBundle, dialogFragment, activityListener, listener);
                        }
                    } else {
                        PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                    }
                } catch (Exception e) {
                    PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                }
            }

            @Override
            public void onFailed(int errorCode, String message) {
                AccDataReport.sharedInstance().e("账号安全-修改密码接口-响应失败", "errorCode:" + errorCode + ",message:" + message);
                PlatformUtils.showToast(activity, message);
            }

            @Override
            public void onFinish() {
                AccUtils.dismissLoading(activityListener);
            }
        });
    }

    /**
     * 账号安全设置自定义账号
     *
     * @param activity         Activity
     * @param password         密码
     * @param dataBundle       带过来的参数
     * @param dialogFragment   DialogFragment
     * @param activityListener Account回调
     * @param listener         请求网络回调
     */
    public void setAccount(final Activity activity, String password, final Bundle dataBundle, final DialogFragment dialogFragment, final FragmentHandleAble activityListener, final OnRequestCallback<String> listener) {
        //显示loading弹框
        AccUtils.showLoading(activityListener, "");

        String requestUrl = HttpRequest.getInstance().getBaseUrl() + "/sdk/account/refid/setup";
        //设置加密参数
        Map<String, Object> headers = HttpUtils.setEncodeHeaders("password");
        //请求addHeader需要的参数
        HttpOption httpOption = new HttpOption.Builder()
                .setUrl(requestUrl)
                .setHeaders(headers)
                .build();
        HashMap<String, Object> params = new HashMap<>();
        params.put("sdktoken", AccSharedUtils.getSdkToken(activity));

        // refid is the custom account name the caller put under CUSTOM_ACCOUNT. It is sent with
        // the new password and authorised by SAFETY_TOKEN, which becomes null in params when
        // absent.
        params.put("refid", dataBundle.getString("CUSTOM_ACCOUNT"));
        params.put("password", password);
        params.put("safetytoken", dataBundle.getString("SAFETY_TOKEN"));
        AccDataReport.sharedInstance().sdkEventRequest("账号安全-设置自定义账号接口-请求", requestUrl, maskParams(params), headers.toString());
        HttpRequest.getInstance().request(httpOption, params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    AccDataReport.sharedInstance().sdkEventResponse("账号安全-设置自定义账号接口-响应", result);
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.length() > 0) {
                        int code = jsonObject.getInt("code");
                        if (code == 0) {
                            // As in safetyChangePassword, the new quick login token is the success
                            // value.
                            listener.onRequestSuccess(jsonObject.optString("quicklogintoken"), dataBundle);
                        } else {
                            resultErrorManager(activity, result, dataBundle, dialogFragment, activityListener, listener);
                        }
                    } else {
                        PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                    }
                } catch (Exception e) {
                    PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                }
            }

            @Override
            public void onFailed(int errorCode, String message) {
                AccDataReport.sharedInstance().e("账号安全-设置自定义账号接口-响应失败", "errorCode:" + errorCode + ",message:" + message);
                PlatformUtils.showToast(activity, message);
            }

            @Override
            public void onFinish() {
                AccUtils.dismissLoading(activityListener);
            }
        });

    }


    /**
     * 修改昵称
     *
     * @param activity         Activity
     * @param dataBundle       带过来的参数
     * @param dialogFragment   DialogFragment
     * @param activityListener Account回调
     * @param listener         请求网络回调
     */
    public void modifyUserNike(final Activity activity, final Bundle dataBundle, final DialogFragment dialogFragment, final FragmentHandleAble activityListener, final OnUserInfoRequestCallback listener) {
        //显示loading弹框
        AccUtils.showLoading(activityListener, "");
        String requestUrl = HttpRequest.getInstance().getBaseUrl() + "/sdk/modify/info";
        //请求addHeader需要的参数
        HttpOption httpOption = new HttpOption.Builder()
                .setUrl(requestUrl)
                .build();
        HashMap<String, Object> params = new HashMap<>();
        params.put("sdktoken", AccSharedUtils.getSdkToken(activity));
        // NEW_NICK and USER_INFO_COST come from the Bundle. The cost is sent as an int, 0 when
        // absent.
        params.put("nick", dataBundle.getString("NEW_NICK"));
        params.put("cost", dataBundle.getInt("USER_INFO_COST"));
        AccDataReport.sharedInstance().sdkEventRequest("修改昵称接口-请求", requestUrl, maskParams(params));
        HttpRequest.getInstance().request(httpOption, params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    AccDataReport.sharedInstance().sdkEventResponse("修改昵称接口-响应", result);
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.length() > 0) {
                        int code = jsonObject.getInt("code");
                        if (code == 0) {
                            // LOCAL_DATA must hold the current ChangeDataBean. Its avatar fields
                            // are always read below, so a null bean ends in the catch with the
                            // generic error toast and a log entry.
                            ChangeDataBean localUserInfo = (ChangeDataBean) dataBundle.getSerializable("LOCAL_DATA");
                            // Each field takes the reply's value and falls back to the local bean.
                            // The reply's names differ from the stored ones: time is the user-info
                            // time, cost the user-info cost and balance the coin count. Example: a
                            // reply {code:0, nick:"A", balance:90} keeps local gender, time and
                            // cost, and sets the nick to "A" and the coin to 90.
                            long gender = jsonObject.has("gender") ? jsonObject.optLong("gender") : localUserInfo.getGender();
                            String nick = jsonObject.has("nick") ? jsonObject.getString("nick") : localUserInfo.getNick();
                            long userinfotime = jsonObject.has("time") ? jsonObject.optLong("time") : localUserInfo.getUserInfoTime();
                            long userinfocost = jsonObject.has("cost") ? jsonObject.optLong("cost") : localUserInfo.getUserInfoCost();
                            long coin = jsonObject.has("balance") ? jsonObject.optLong("balance") : localUserInfo.getCoin();

                            // The map reported to both callbacks holds nick, time, cost and coin;
                            // gender only goes to the database record.
                            Map<String, Object> changeDataMap = new HashMap<>();
                            changeDataMap.put("nick", nick);
                            changeDataMap.put("time", userinfotime);
                            changeDataMap.put("cost", userinfocost);
                            changeDataMap.put("coin", coin);

                            // Avatar and avatar URL always come from the local bean, since this
                            // reply is not read for them.
                            UserInfo userInfo = new UserInfo(gender, nick, userinfotime, userinfocost, coin, localUserInfo.getAvatar(), localUserInfo.getAvatarUrl());
                            SqliteUtils.getInstance().updateUserInfo(activity, userInfo);

                            // The saved account list is updated with the new nickname too.
                            AccUtils.modifyAccountUserName(activity, nick);
                            if (activityListener != null) {
                                // activityListener is optional here, while listener is used
                                // without a null check and must be provided.
                                activityListener.modifyUserNikeSuccess(changeDataMap);
                            }
                            listener.onRequestSuccess(changeDataMap, dataBundle);
                        } else {
                            // OnUserInfoRequestCallback is not an OnRequestCallback, so an adapter
                            // forwards only failures to it; nothing reaches its success method
                            // from this path.
                            resultErrorManager(activity, result, dataBundle, dialogFragment, activityListener, new OnRequestCallback() {
                                @Override
                                public void onRequestSuccess(Object result, Bundle dataBundle) {

                                }

                                @Override
                                public void onRequestFailed(int code, String message) {
                                    listener.onRequestFailed(code, message);
                                }
                            });
                        }
                    } else {
                        PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                    }
                } catch (Exception e) {
                    PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                    AccLog.e("修改用户信息出现异常: " + e.toString());
                }
            }

            @Override
            public void onFailed(int errorCode, String message) {
                AccDataReport.sharedInstance().e("修改昵称接口-响应失败", "errorCode: " + errorCode + ", message: " + message);
                PlatformUtils.showToast(activity, message);
            }

            @Override
            public void onFinish() {
                AccUtils.dismissLoading(activityListener);
            }
        });
    }


    /**
     * 修改性别
     *
     * @param activity Activity
     * @param gender   性别
     * @param listener 请求网络回调
     */
    public void modifyUserGender(final Activity activity, int gender, final OnUserInfoRequestCallback listener) {
        // Runs outside the account dialog: it uses the SDK-wide loading indicator and reports
        // through OnUserInfoRequestCallback with a null Bundle.
        PlatformSdk.showLoading(activity);

        String requestUrl = HttpRequest.getInstance().getBaseUrl() + "/sdk/modify/info";
        //请求addHeader需要的参数
        HttpOption httpOption = new HttpOption.Builder()
                .setUrl(requestUrl)
                .build();
        HashMap<String, Object> params = new HashMap<>();
        params.put("sdktoken", AccSharedUtils.getSdkToken(activity));
        params.put("gender", gender);
        AccDataReport.sharedInstance().sdkEventRequest("修改性别接口-请求", requestUrl, maskParams(params));
        HttpRequest.getInstance().request(httpOption, params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    AccDataReport.sharedInstance().sdkEventResponse("修改性别接口-响应", result);
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.length() > 0) {
                        int code = jsonObject.getInt("code");
                        if (code == 0) {
                            ChangeDataBean usergender;
                            // 本地用户信息
                            usergender = SqliteUtils.getInstance().getChangeData(activity.getApplicationContext());

                            if (usergender == null) {
                                usergender = AccUtils.getChangeDataBean(activity);
                            }
                            // Gender takes the reply's value. Otherwise the local value is cast to
                            // int; if that read throws, gender stays 0 and the error is logged.
                            int gender = 0;
                            if (jsonObject.has("gender")) {
                                gender = jsonObject.optInt("gender");
                            } else {
                                try {
                                    gender = (int) usergender.getGender();
                                } catch (Exception e) {
                                    AccLog.e("gender error: " + e.toString());
                                }
                            }
                            // 昵称
                            String userNike = jsonObject.has("nick") ? jsonObject.getString("nick") : usergender.getNick();

                            long userInfoTime = jsonObject.has("time") ? jsonObject.optLong("time") : usergender.getUserInfoTime();
                            long userInfoCost = jsonObject.has("cost") ? jsonObject.optLong("cost") : usergender.getUserInfoCost();
                            long allCoin = jsonObject.has("balance") ? jsonObject.optLong("balance") : usergender.getCoin();

                            // Avatar fields are kept from local data. The other fields follow the
                            // same reply-first rule and reply names as in modifyUserNike.
                            UserInfo userInfo = new UserInfo(gender, userNike, userInfoTime, userInfoCost, allCoin, usergender.getAvatar(), usergender.getAvatarUrl());
                            SqliteUtils.getInstance().updateUserInfo(activity, userInfo);
                            Map<String, Object> changeDataMap = new HashMap<>();
                            changeDataMap.put("gender", gender);
                            // Only the new gender is reported, with a null Bundle.
                            listener.onRequestSuccess(changeDataMap, null);
                        } else {
                            // A non-zero code goes to the three-argument resultErrorManager. It
                            // shows non-negative codes as a toast and, for TOKEN_PAST_DUE, opens
                            // the re-login tip.
                            resultErrorManager(activity, result, new Bundle());
                        }
                    } else {
                        PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                        // An empty reply or a parse failure reports RESULT_ERROR to the listener
                        // as well as in a toast.
                        listener.onRequestFailed(ErrorResult.RESULT_ERROR.getCode(), ErrorResult.RESULT_ERROR.getMessage());
                    }
                } catch (Exception e) {
                    AccLog.e("修改用户信息出现异常: " + e.toString());
                    PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                    listener.onRequestFailed(ErrorResult.RESULT_ERROR.getCode(), ErrorResult.RESULT_ERROR.getMessage());
                }
            }

            @Override
            public void onFailed(int errorCode, String message) {
                AccDataReport.sharedInstance().e("修改性别接口-响应失败", "errorCode: " + errorCode + ", message: " + message);
                PlatformUtils.showToast(activity, message);
            }

            @Override
            public void onFinish() {
                PlatformSdk.dismissLoading();
            }
        });
    }

    /**
     * 获取随机昵称
     *
     * @param activity         Activity
     * @param dataBundle       带过来的参数
     * @param dialogFragment   DialogFragment
     * @param activityListener Account回调
     * @param listener         请求网络回调
     */
    public void getRandomNick(final Activity activity, final Bundle dataBundle, final DialogFragment dialogFragment, final FragmentHandleAble activityListener, final OnRequestCallback<String> listener) {

        // Fetches a random nickname. No loading indicator is shown, and onFinish does nothing.
        String requestUrl = HttpRequest.getInstance().getBaseUrl() + "/sdk/random/nick";
        //请求addHeader需要的参数
        HttpOption httpOption = new HttpOption.Builder()
                .setUrl(requestUrl)
                .build();
        HashMap<String, Object> params = new HashMap<>();
        params.put("sdktoken", AccSharedUtils.getSdkToken(activity));
        AccDataReport.sharedInstance().sdkEventRequest("获取随机昵称接口-请求", requestUrl, maskParams(params));
        // Uses the four-argument request overload with both flags true, as getUnregisterUrl,
        // getFeedbackUrl and getAntiAddictionInfo do.
        HttpRequest.getInstance().request(true, true, httpOption, params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    AccDataReport.sharedInstance().sdkEventResponse("获取随机昵称接口-响应", result);
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.length() > 0) {
                        int code = jsonObject.getInt("code");
                        if (code == 0) {
                            // The success value is the nick from the reply, or an empty string.
                            listener.onRequestSuccess(jsonObject.optString("nick"), dataBundle);
                        } else {
                            resultErrorManager(activity, result, dataBundle, dialogFragment, activityListener, listener);
                        }
                    } else {
                        PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                    }
                } catch (Exception e) {
                    PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                }
            }

            @Override
            public void onFailed(int errorCode, String message) {
                AccDataReport.sharedInstance().e("获取随机昵称接口-响应失败", "errorCode: " + errorCode + ", message: " + message);
                PlatformUtils.showToast(activity, message);
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * 系统头像设置
     *
     * @param activity Activity
     * @param avatar   头像地址
     * @param listener 请求网络回调
     */
    public void modifySystemAvatar(final Activity activity, String avatar, final OnUserInfoRequestCallback listener) {
        PlatformSdk.showLoading(activity);

        // Sets the account to the given system avatar and reports the result through
        // OnUserInfoRequestCallback.
        String requestUrl = HttpRequest.getInstance().getBaseUrl() + "/sdk/modify/avatar/internal";
        //请求addHeader需要的参数
        HttpOption httpOption = new HttpOption.Builder()
                .setUrl(requestUrl)
                .build();

        HashMap<String, Object> params = new HashMap<>();
        params.put("sdktoken", AccSharedUtils.getSdkToken(activity));
        params.put("avatar", avatar);
        AccDataReport.sharedInstance().sdkEventRequest("设置系统头像接口-请求", requestUrl, maskParams(params));
        HttpRequest.getInstance().request(httpOption, params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    AccDataReport.sharedInstance().sdkEventResponse("设置系统头像接口-响应", result);
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.length() > 0) {
                        int code = jsonObject.getInt("code");
                        if (code == 0) {
                            String picAvatar = jsonObject.optString("avatar");
                            String avatarUrl = jsonObject.optString("avatarurl");
                            // The avatar and avatarurl from the reply, not the requested value, go
                            // into the database and the saved account list and are returned to the
                            // listener.
                            SqliteUtils.getInstance().updateAvatar(activity.getApplicationContext(), picAvatar, avatarUrl);
                            AccUtils.modifyAccountAvatarUrl(activity, avatarUrl);
                            Map<String, Object> changeDataMap = new HashMap<>();
                            changeDataMap.put("avatar", picAvatar);
                            changeDataMap.put("avatarurl", avatarUrl);
                            AccLog.i("设置系统头像成功,回调数据 avatarUrl: " + avatarUrl + ", newAvatar:" + picAvatar);
                            listener.onRequestSuccess(changeDataMap, null);
                        } else {
                            resultErrorManager(activity, result, new Bundle());
                        }
                    } else {
                        PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                        listener.onRequestFailed(ErrorResult.RESULT_ERROR.getCode(), ErrorResult.RESULT_ERROR.getMessage());
                    }
                } catch (Exception e) {
                    AccLog.e("设置系统头像出现异常:" + e.toString());
                    PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                    listener.onRequestFailed(ErrorResult.RESULT_ERROR.getCode(), ErrorResult.RESULT_ERROR.getMessage());
                }
            }

            @Override
            public void onFailed(int errorCode, String message) {
                AccDataReport.sharedInstance().e("设置系统头像接口-响应失败", "errorCode: " + errorCode + ", message: " + message);
                PlatformUtils.showToast(activity, message);
            }

            @Override
            public void onFinish() {
                PlatformSdk.dismissLoading();
            }
        });
    }

    /**
     * 自定义头像设置
     *
     * @param activity   Activity
     * @param avatarData 自定义头像base64数据
     * @param listener   请求网络回调
     */
    public void modifyCustomAvatar(final Activity activity, String avatarData, final OnUserInfoRequestCallback listener) {
        PlatformSdk.showLoading(activity);

        String requestUrl = HttpRequest.getInstance().getBaseUrl() + "/sdk/modify/avatar/custom";
        //请求addHeader需要的参数
        HttpOption httpOption = new HttpOption.Builder()
                .setUrl(requestUrl)
                .build();
        HashMap<String, Object> params = new HashMap<>();
        params.put("sdktoken", AccSharedUtils.getSdkToken(activity));
        // avatardata is the base64 image data from the caller.
        params.put("avatardata", avatarData);
        // The report uses a copy without avatardata, so the image data is not written to the event
        // log; the real params still carry it.
        HashMap<String, Object> reportParams = new HashMap<>(params);
        reportParams.remove("avatardata");
        AccDataReport.sharedInstance().sdkEventRequest("设置自定义头像接口-请求", requestUrl, maskParams(reportParams));
        HttpRequest.getInstance().request(httpOption, params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    AccDataReport.sharedInstance().sdkEventResponse("设置自定义头像接口-响应", result);
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.length() > 0) {
                        int code = jsonObject.getInt("code");
                        if (code == 0) {
                            String picAvatar = jsonObject.optString("avatar");
                            String avatarUrl = jsonObject.optString("avatarurl");
                            // Success handling matches modifySystemAvatar.
                            SqliteUtils.getInstance().updateAvatar(activity, picAvatar, avatarUrl);
                            AccUtils.modifyAccountAvatarUrl(activity, avatarUrl);
                            Map<String, Object> changeDataMap = new HashMap<>();
                            changeDataMap.put("avatar", picAvatar);
                            changeDataMap.put("avatarurl", avatarUrl);
                            AccLog.i("设置个人头像成功,回调数据 avatarUrl: " + avatarUrl + ", newAvatar:" + picAvatar);
                            listener.onRequestSuccess(changeDataMap, null);
                        } else {
                            resultErrorManager(activity, result, new Bundle());
                        }
                    } else {
                        PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                        listener.onRequestFailed(ErrorResult.RESULT_ERROR.getCode(), ErrorResult.RESULT_ERROR.getMessage());
                    }
                } catch (Exception e) {
                    PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                    listener.onRequestFailed(ErrorResult.RESULT_ERROR.getCode(), ErrorResult.RESULT_ERROR.getMessage());
                }
            }

            @Override
            public void onFailed(int errorCode, String message) {
                AccDataReport.sharedInstance().e("设置自定义头像接口-响应失败", "errorCode: " + errorCode + ", message: " + message);
                PlatformUtils.showToast(activity, message);
            }

            @Override
            public void onFinish() {
                PlatformSdk.dismissLoading();
            }
        });
    }

    /**
     * 获取注销账号的H5地址
     *
     * @param activity Activity
     * @param listener 请求网络回调
     */
    public void getUnregisterUrl(final Activity activity, final OnRequestCallback<String> listener) {
        PlatformSdk.showLoading(activity);
        // Fetches the web page address for account cancellation. The listener gets the url from
        // the reply with a null Bundle; errors only produce toasts or the re-login page.
        String requestUrl = HttpRequest.getInstance().getBaseUrl() + "/sdk/account/cancel";
        HttpOption httpOption = new HttpOption.Builder()
                .setUrl(requestUrl)
                .build();
        HashMap<String, Object> params = new HashMap<>();
        params.put("sdktoken", AccSharedUtils.getSdkToken(activity));
        AccDataReport.sharedInstance().sdkEventRequest("获取注销账号地址接口-请求", requestUrl, maskParams(params));
        HttpRequest.getInstance().request(true, true, httpOption, params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    AccDataReport.sharedInstance().sdkEventResponse("获取注销账号地址接口-响应", result);
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.length() > 0) {
                        int code = jsonObject.getInt("code");
                        if (code == 0) {
                            listener.onRequestSuccess(jsonObject.optString("url"), null);
                        } else {
                            resultErrorManager(activity, result, new Bundle());
                        }
                    } else {
                        PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                    }
                } catch (Exception e) {
                    PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                }
            }

            @Override
            public void onFailed(int errorCode, String message) {
                AccDataReport.sharedInstance().e("获取注销账号地址接口-响应失败", "errorCode: " + errorCode + ", message: " + message);
                PlatformUtils.showToast(activity, message);
            }

            @Override
            public void onFinish() {
                PlatformSdk.dismissLoading();
            }
        });
    }

    /**
     * 获取意见反馈的H5地址
     *
     * @param activity     Activity
     * @param attachGameId 关联游戏id
     * @param listener     请求网络回调
     */
    public void getFeedbackUrl(final Activity activity, final String attachGameId, final OnRequestCallback<String> listener) {
        PlatformSdk.showLoading(activity);

        String requestUrl = HttpRequest.getInstance().getBaseUrl() + "/sdk/feedback/info";
        HttpOption httpOption = new HttpOption.Builder()
                .setUrl(requestUrl)
                .build();
        HashMap<String, Object> params = new HashMap<>();
        params.put("sdktoken", AccSharedUtils.getSdkToken(activity));
        // attachgameid is sent only when it is non-empty, so an empty or null id leaves the
        // parameter out.
        if (!TextUtils.isEmpty(attachGameId)) {
            params.put("attachgameid", attachGameId);
        }
        AccDataReport.sharedInstance().sdkEventRequest("获取意见反馈地址接口-请求", requestUrl, maskParams(params));
        HttpRequest.getInstance().request(true, true, httpOption, params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    AccDataReport.sharedInstance().sdkEventResponse("获取意见反馈地址接口-响应", result);
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.length() > 0) {
                        int code = jsonObject.getInt("code");
                        if (code == 0) {
                            listener.onRequestSuccess(jsonObject.optString("url"), null);
                        } else {
                            resultErrorManager(activity, result, new Bundle());
                        }
                    } else {
                        PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                    }
                } catch (Exception e) {
                    PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                }
            }

            @Override
            public void onFailed(int errorCode, String message) {
                AccDataReport.sharedInstance().e("获取意见反馈地址接口-响应失败", "errorCode: " + errorCode + ", message: " + message);
                PlatformUtils.showToast(activity, message);
            }

            @Override
            public void onFinish() {
                PlatformSdk.dismissLoading();
            }
        });
    }

    /**
     * 防沉迷查询
     */
    public void getAntiAddictionInfo() {
        // Takes no arguments and has no callback. It uses the game Activity from PlatformSdk, and
        // its only effects are on AuthTimer and, when play time has run out, the TIP page.
        Activity activity = PlatformSdk.getGameActivity();
        String requestUrl = HttpRequest.getInstance().getBaseUrl() + "/sdk/antiindulgence/info";
        HttpOption httpOption = new HttpOption.Builder()
                .setUrl(requestUrl)
                .build();
        HashMap<String, Object> params = new HashMap<>();
        params.put("sdktoken", AccSharedUtils.getSdkToken(activity));

        AccDataReport.sharedInstance().sdkEventRequest("获取防沉迷信息接口-请求", requestUrl, maskParams(params));
        HttpRequest.getInstance().request(true, true, httpOption, params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    AccDataReport.sharedInstance().sdkEventResponse("获取防沉迷信息接口-响应", result);
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.length() > 0) {
                        int code = jsonObject.getInt("code");
                        // A non-zero code or an empty reply is ignored without any toast.
                        if (code == 0) {
                            int status = jsonObject.optInt("status");
                            // status 0 cancels the timer. Otherwise lefttime decides: above 0, the
                            // timer is refreshed with interval and lefttime; 0 or below opens the
                            // TIP page with NO_GAME_TIME. Example: status 1, interval 60, lefttime
                            // 120 calls refreshTime(60, 120); status 1, lefttime 0 shows the tip.
                            if (status == 0) {
                                //无防沉迷限制
                                AuthTimer.getInstance().cancelTimer();
                            } else {

                                int leftTime = jsonObject.optInt("lefttime");
                                if (leftTime > 0) {
                                    //还有剩余时间
                                    int interval = jsonObject.optInt("interval");
                                    AuthTimer.getInstance().refreshTime(interval, leftTime);
                                } else {
                                    //无剩余游戏时长
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("ERROR_CODE", ErrorResult.NO_GAME_TIME.getCode());
                                    bundle.putString("ERROR_MSG", ErrorResult.NO_GAME_TIME.getMessage());
                                    AccUtils.startAccountActivity(activity, "TIP", bundle);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Parse failures are only logged.
                    AccLog.e("定时请求防沉迷信息解析异常 : " + e.toString());
                }
            }

            @Override
            public void onFailed(int errorCode, String message) {
                AccDataReport.sharedInstance().e("获取防沉迷信息接口-响应失败", "errorCode: " + errorCode + ", message: " + message);
                AccLog.e("定时请求防沉迷失败 : " + message);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * 获取授权登录url
     *
     * @param redirectUri 重定向url
     * @param listener    请求网络回调
     */
    public void getBrowserUrl(String redirectUri, final OnRequestCallback<String> listener) {
        // Uses the game Activity from PlatformSdk for the stored token, the loading indicator and
        // toasts.
        Activity activity = PlatformSdk.getGameActivity();
        PlatformSdk.showLoading(activity);
        String requestUrl = HttpRequest.getInstance().getBaseUrl() + "/sdk/h5/login/auth";
        HttpOption httpOption = new HttpOption.Builder()
                .setUrl(requestUrl)
                .build();
        HashMap<String, Object> params = new HashMap<>();
        params.put("sdktoken", AccSharedUtils.getSdkToken(activity));
        params.put("gameid", PlatformSdk.config().gameId());
        params.put("redirecturi", redirectUri);

        AccDataReport.sharedInstance().sdkEventRequest("获取授权登录url接口-请求", requestUrl, maskParams(params));
        // The first flag is false here, while getRandomNick and the other URL calls pass true for
        // both.
        HttpRequest.getInstance().request(false, true, httpOption, params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    AccDataReport.sharedInstance().sdkEventResponse("获取授权登录url接口-响应", result);
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.length() > 0) {
                        int code = jsonObject.getInt("code");
                        if (code == 0) {
                            // getString throws when redirecturi is absent, which ends in the catch
                            // toast, and an empty value gets the same toast, so the listener only
                            // sees a non-empty address. This local shadows the redirectUri
                            // parameter.
                            String redirectUri = jsonObject.getString("redirecturi");
                            AccLog.d("解析后的redirecturi: " + redirectUri);
                            if (!TextUtils.isEmpty(redirectUri)) {
                                listener.onRequestSuccess(redirectUri, new Bundle());
                            } else {
                                PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                            }
                        } else {
                            resultErrorManager(activity, result, new Bundle());
                        }
                    } else {
                        PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                    }
                } catch (Exception e) {
                    PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                }
            }

            @Override
            public void onFailed(int errorCode, String message) {
                AccDataReport.sharedInstance().e("获取授权登录url接口-响应失败", "errorCode: " + errorCode + ", message: " + message);
                PlatformUtils.showToast(activity, message);
            }

            @Override
            public void onFinish() {
                PlatformSdk.dismissLoading();
            }
        });
    }

    /**
     * 登录成功后的处理逻辑
     *
     * @param activity         主Activity
     * @param jsonData         参数
     * @param dataBundle       带过来的参数
     * @param dialogFragment   DialogFragment
     * @param activityListener Account回调
     * @param listener         请求网络回调
     */
    public void createLoginResult(final Activity activity, String jsonData, Bundle dataBundle, final DialogFragment dialogFragment, final FragmentHandleAble activityListener, final OnRequestCallback<LoginBean> listener) {
        // Any exception thrown here, including one from resultErrorManager or loginSuccessManager,
        // ends in the catch below, which shows the generic error toast and clears IS_LOGIN.
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            if (jsonObject.length() > 0) {
                int code = jsonObject.getInt("code");
                if (code == 0) {
                    // parseData fills dataBundle in place and returns it, and the raw reply is
                    // saved as the login result.
                    dataBundle = parseData(dataBundle, jsonObject);
                    PlatformSharedUtils.setLoginResult(activity, jsonData);
                    //实名等级
                    long realNameLevel = dataBundle.getLong("REAL_NAME_LEVEL");
                    //实名状态
                    long status = dataBundle.getLong("STATUS");
                    //开启账号功能时检查实名
                    if (PlatformSdk.config().isAccountEnable()) {
                        // With account features on, STATUS 0 or 3 may lead to real-name entry, but
                        // REAL_NAME_LEVEL 0 or 1 lets the login through. Examples: STATUS 0 at
                        // level 2 opens AUTH_REAL_NAME; STATUS 3 at level 2 opens
                        // REAL_NAME_RESULT; STATUS 3 at level 1, or STATUS 1 at any level, goes to
                        // loginSuccessManager. Keys that parseData did not write read as 0.
                        if (status == 0 || status == 3) {
                            //实名等级为0和1时不弹实名框
                            if (realNameLevel != 0 && realNameLevel != 1) {
                                //需要提交实名认证
                                AccDataReport.sharedInstance().i("当前实名等级为" + realNameLevel + "，需要实名认证");
                                AccLog.e("用户未实名或认证失败,需要实名认证,即将跳转实名页面");
                                String realNamePage;
                                if (status == 0) {
                                    //未实名需要进实名
                                    realNamePage = "AUTH_REAL_NAME";
                                } else {
                                    realNamePage = "REAL_NAME_RESULT";
                                }
                                //跳转实名页面
                                dataBundle.putInt("OPEN_AUTH_LOCATION", 1);
                                PlatformSharedUtils.putAndApply(activity, "IS_LOGIN", false);
                                if (activityListener != null) {
                                    activityListener.switchDialog(realNamePage, dataBundle);
                                }
                                if (dialogFragment != null && dialogFragment.isVisible()) {
                                    dialogFragment.dismissAllowingStateLoss();
                                }

                            } else {
                                //不弹实名框
                                AccDataReport.sharedInstance().w("当前实名等级为" + realNameLevel + "，不弹实名认证");
                                AccLog.d("用户未实名或认证失败,服务器返回不弹实名框,处理登录成功逻辑");
                                loginSuccessManager(activity, dataBundle, dialogFragment, activityListener);
                            }
                        } else {
                            AccLog.d("实名认证成功,处理登录成功逻辑");
                            loginSuccessManager(activity, dataBundle, dialogFragment, activityListener);
                        }
                    } else {
                        AccLog.d("实名认证成功,处理登录成功逻辑");
                        loginSuccessManager(activity, dataBundle, dialogFragment, activityListener);
                    }
                } else {
                    // ERROR_IS_LOGIN marks the Bundle as coming from a login request before the
                    // shared error handler runs, and IS_LOGIN is cleared.
                    dataBundle.putBoolean("ERROR_IS_LOGIN", true);

                    PlatformSharedUtils.putAndApply(activity, "IS_LOGIN", false);
                    resultErrorManager(activity, jsonData, dataBundle, dialogFragment, activityListener, listener);
                }
            } else {
                PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                // For an empty reply, the listener is told only when AccUtils.isNoPage accepts
                // LOGIN_PAGE; otherwise the toast is the only feedback.
                if (AccUtils.isNoPage(dataBundle.getString("LOGIN_PAGE")) && listener != null) {
                    listener.onRequestFailed(ErrorResult.RESULT_ERROR.getCode(), ErrorResult.RESULT_ERROR.getMessage());
                }
                PlatformSharedUtils.putAndApply(activity, "IS_LOGIN", false);
            }
        } catch (Exception e) {
            AccDataReport.sharedInstance().e("登录完成后处理出现异常", "异常信息 ： " + e.toString());
            AccLog.e("登录完成后处理出现异常:" + e.toString());
            PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
            PlatformSharedUtils.putAndApply(activity, "IS_LOGIN", false);
            if (AccUtils.isNoPage(dataBundle.getString("LOGIN_PAGE")) && listener != null) {
                listener.onRequestFailed(ErrorResult.RESULT_ERROR.getCode(), ErrorResult.RESULT_ERROR.getMessage());
            }
        }
    }

    /**
     * 登录成功的处理
     *
     * @param activity         主Activity
     * @param dataBundle       带过来的参数
     * @param dialogFragment   DialogFragment
     * @param activityListener Account回调
     */
    public void loginSuccessManager(final Activity activity, Bundle dataBundle, final DialogFragment dialogFragment, FragmentHandleAble activityListener) {
        // Only masked Bundle contents reach the report and the log.
        AccDataReport.sharedInstance().i("中台登录成功", "nowLoginType = " + AccConfig.nowLoginType + "，bundle = " + maskBundle(dataBundle));
        AccLog.i("登录成功的类型 = " + AccConfig.nowLoginType);
        AccLog.e("开始处理登录成功后的逻辑:" + maskBundle(dataBundle));

        //防沉迷处理
        if (checkAntiAddiction(dataBundle, dialogFragment, activityListener)) {
            return;
        }

        //保存opToken
        String opToken = dataBundle.getString("OP_TOKEN");
        //密码错误次数清0
        passwordError = 0;
        // Saves the session from the Bundle. Absent string keys store empty strings and an absent
        // SUPPORT_PASSWORD stores false. Every call uses the application context except
        // setLoginId.
        Context applicationContext = activity.getApplicationContext();
        AccSharedUtils.setSdkToken(applicationContext, dataBundle.getString("SDK_TOKEN", ""));
        PlatformSharedUtils.setQuickToken(applicationContext, dataBundle.getString("QUICK_TOKEN", ""));
        AccSharedUtils.setLoginUid(applicationContext, dataBundle.getString("USER_ID", ""));
        AccSharedUtils.setLoginId(activity, dataBundle.getString("Login_ID", ""));
        AccSharedUtils.setLoginType(applicationContext, AccConfig.nowLoginType);
        AccSharedUtils.setSupportPassword(applicationContext, dataBundle.getBoolean("SUPPORT_PASSWORD"));

        // Auto and quick logins carry no entered account or password, so for COMMON logins both
        // are restored from local storage. A manual COMMON login instead saves the LOGIN_ACCOUNT
        // it was given.
        String loginPage = dataBundle.getString("LOGIN_PAGE", "");
        //自动登录或快速登录时从本地取密码和登录账号
        boolean isAutoLogin = "AUTO_LOGIN".equals(loginPage) || "QUICK_LOGIN".equals(loginPage);
        if (isAutoLogin && AccConfig.nowLoginType == LoginType.COMMON) {
            // 自动登录
            AccountSafetyInfo accountSafetyInfo = SqliteUtils.getInstance().getAccSafetyInfo(applicationContext);
            if (accountSafetyInfo != null) {
                // PASSWORD comes from the locally stored safety info. When there is none, the
                // Bundle keeps whatever PASSWORD it already had.
                dataBundle.putString("PASSWORD", accountSafetyInfo.getPassword());
            } else {
                AccLog.e("自动登录时登录的是通行证,获取本地数据库信息失败,密码无法更新");
            }
            // The stored account is kept in encoded form and decoded here; an empty value is used
            // as is.
            String loginString = AccSharedUtils.getCommonLoginAccount(applicationContext);
            if (!TextUtils.isEmpty(loginString)) {
                loginString = AESUtils.decode(loginString);
            }
            // 一键登录
            if (AccSharedUtils.isOneKeyLogin(applicationContext)) {
                // The flag is only set when the stored one-key status is on; otherwise any
                // IS_ONE_KEY_LOGIN already in the Bundle stays.
                dataBundle.putBoolean("IS_ONE_KEY_LOGIN", true);
            }
            dataBundle.putString("LOGIN_ACCOUNT", loginString);
        } else if (AccConfig.nowLoginType == LoginType.COMMON) {
            //手动登录
            AccSharedUtils.setCommonLoginAccount(applicationContext, dataBundle.getString("LOGIN_ACCOUNT", ""));
        }

        // For WEBCAST logins, a non-empty auth code from the Bundle is saved. On auto or quick
        // login, the stored code is put under PASSWORD, just as the common branch restores the
        // password.
        if (AccConfig.nowLoginType == LoginType.WEBCAST) {
            //保存授权码
            String authcode = dataBundle.getString("WEBCAST_AUTH_CODE", "");
            if (!TextUtils.isEmpty(authcode)) {
                AccSharedUtils.setWebcastAuthCode(applicationContext, authcode);
            }
            if (isAutoLogin) {
                dataBundle.putString("PASSWORD", AccSharedUtils.getWebcastAuthCode(activity));
            }
        }
        // Written from the Bundle after the auto-login branch may have set it; an absent flag
        // stores false.
        AccSharedUtils.setOneKeyLoginStatus(applicationContext, dataBundle.getBoolean("IS_ONE_KEY_LOGIN"));

        //保存数据至本地数据库
        AccUtils.insertDao(applicationContext, dataBundle);
        AccUtils.insertAccountInfo(applicationContext, dataBundle);
        //上传pushToken
        AccUtils.uploadPushToken(activity, dataBundle.getString("OP_TOKEN"));
        //重置隐私授权标记
        PlatformSharedUtils.setDisAuthPrivacyTag(activity, false);

        // IS_LOGIN is true before loginSuccess is called. activityListener is used without a null
        // check here, so callers that reach this point must supply one.
        PlatformSharedUtils.putAndApply(activity, "IS_LOGIN", true);
        activityListener.loginSuccess(dataBundle);
        //请求加载配置
        LoadingPZNetwork.getInstance().getLoadingPZ(activity, opToken);

        // Switch-account mode ends, and on a FragmentActivity AccUtils.closeAllFragment is called.
        Account.getInstance().setSwitchAccount(false);
        if (activity instanceof FragmentActivity) {
            AccUtils.closeAllFragment((FragmentActivity) activity);
        }
    }

    /**
     * 描述：处理防沉迷逻辑
     *
     * @param bundle           带过来的参数
     * @param dialogFragment   弹框的Fragment
     * @param activityListener Account回调
     *
     * @return true 表示登录流程已被拦截
     */
    private boolean checkAntiAddiction(Bundle bundle, DialogFragment dialogFragment, FragmentHandleAble activityListener) {
        // args and bundle are the same object, so writes through either reach the caller. With
        // account features off, nothing is checked or written and false is returned.
        Bundle args = bundle;
        if (PlatformSdk.config().isAccountEnable()) {
            //实名状态
            long status = args.getLong("STATUS");
            // STATUS 1 or 2 counts as real-named, the same test channelCreateLoginResult uses. Any
            // other value records the player as non-adult and lets the login go on.
            if (status == 1 || status == 2) {
                //防沉迷状态
                long indulgenceStatus = args.getLong("ANTI_ADDICTION_STATUS");
                // ANTI_ADDICTION_STATUS 1 means play time is limited. dialogFragment must not be
                // null on these paths, because its context is used to store the adult flag.
                if (indulgenceStatus == 1) {
                    long leftTime = args.getLong("ANTI_ADDICTION_LEFT_TIME");
                    //未成年玩家
                    PlatformSharedUtils.setIsAdult(dialogFragment.getContext(), false);
                    AccLog.i("玩家未成年,被限制登录时长,剩余可玩时间 = " + leftTime);
                    // With no time left, the LANDING page is shown, then TIP with the server's
                    // description or the built-in text. The open dialog is dismissed and true is
                    // returned, so loginSuccessManager stops.
                    if (leftTime <= 0) {
                        bundle.putBoolean("IS_SHOW_AUTO_LOGIN", false);
                        if (activityListener != null) {
                            activityListener.switchDialog("LANDING", bundle);
                        }
                        bundle.putBoolean("ERROR_IS_LOGIN", true);
                        String antiIndulgenceDesc = args.getString("ANTI_ADDICTION_DESC");
                        if (TextUtils.isEmpty(antiIndulgenceDesc)) {
                            antiIndulgenceDesc = "未成年玩家仅可在每周的周五、周六、周日及法定节假日的晚上20时至21时登录游戏。您已被认证为未成年玩家，当前无法进入游戏。";
                        }
                        bundle.putString("ERROR_MSG", antiIndulgenceDesc);
                        if (activityListener != null) {
                            activityListener.switchDialog("TIP", bundle);
                        }
                        if (dialogFragment != null && dialogFragment.isVisible()) {
                            dialogFragment.dismissAllowingStateLoss();
                        }
                        return true;
                    }
                    long interval = args.getLong("ANTI_ADDICTION_INTERVAL");
                    // Time remains: the timer starts with the server's interval and left time, and
                    // the login continues even when a tip is shown below.
                    AuthTimer.getInstance().startTimer(interval, leftTime);
                    //判断玩家的登陆剩余时间 5分钟或10分钟的时候弹框
                    long reminderTimer = 0;
                    // Going by the five- and ten-minute comments, lefttime is in seconds: 300 or
                    // less gives a 5-minute warning, 301 to 600 a 10-minute one, and more than 600
                    // none. Example: 450 replaces ${count} with 10, while 900 shows nothing.
                    if (leftTime <= 300) {
                        //剩余5分钟
                        reminderTimer = 5;
                    } else if (leftTime <= 600) {
                        // 剩余10分钟
                        reminderTimer = 10;
                    }
                    //玩家的登陆剩余时间 5分钟或10分钟的时候弹框
                    if (reminderTimer > 0) {
                        //弹框提示
                        String message = ErrorResult.REMAIN_GAME_TIME.getMessage();
                        String newMessage = message.replace("${count}", "" + reminderTimer);
                        args.putString("ERROR_MSG", newMessage);
                        if (activityListener != null) {
                            activityListener.switchDialog("TIP", args);
                        }
                    }
                } else {
                    //检查是否成年
                    String adult = args.getString("ADULT");
                    if ("false".equals(adult) && activityListener != null) {
                        AccLog.i("当前用户未成年,星游号:" + args.getString("USER_ID", ""));
                        bundle.putBoolean("IS_SHOW_AUTO_LOGIN", false);
                        activityListener.switchDialog("LANDING", bundle);
                        PlatformSharedUtils.setIsAdult(dialogFragment.getContext(), false);
                        bundle.putBoolean("ERROR_IS_LOGIN", true);
                        bundle.putString("ERROR_MSG", ErrorResult.NONAGE.getMessage());
                        activityListener.switchDialog("TIP", bundle);
                        if (dialogFragment != null && dialogFragment.isVisible()) {
                            dialogFragment.dismissAllowingStateLoss();
                        }
                        return true;
                    }
                    PlatformSharedUtils.setIsAdult(dialogFragment.getContext(), true);
                    AccLog.i("当前用户已成年,星游号:" + args.getString("USER_ID", ""));
                }
            } else {
                PlatformSharedUtils.setIsAdult(dialogFragment.getContext(), false);
                AccLog.i("当前用户未实名,不检查是否成年,星游号:" + args.getString("USER_ID", ""));
            }
        }
        return false;
    }

    /**
     * 对错误情况进行处理
     *
     * @param activity         主Activity
     * @param jsonData         参数
     * @param dataBundle       带过来的参数
     * @param dialogFragment   DialogFragment
     * @param activityListener Account回调
     * @param listener         请求网络回调
     */
    public void resultErrorManager(Activity activity, String jsonData, Bundle dataBundle, final DialogFragment dialogFragment, final FragmentHandleAble activityListener, final OnRequestCallback listener) throws Exception {
        // A null Bundle is replaced so the error keys below can always be written. The JSON is
        // parsed again here; a malformed body throws to the caller, as declared by throws
        // Exception.
        Bundle args = dataBundle;
        if (args == null) {
            args = new Bundle();
        }
        AccDataReport.sharedInstance().w("请求失败统一处理", "arguments = " + maskBundle(args));

        AccLog.e("失败统一处理:" + maskBundle(args));
        JSONObject jsonObject = new JSONObject(jsonData);
        int errorCode = jsonObject.getInt("code");
        String errorMsg = jsonObject.optString("message");
        String loginPage = args.getString("LOGIN_PAGE", "");
        // Negative codes and 130104 store ERROR_CODE and ERROR_MSG in the Bundle, open the
        // re-login tip for TOKEN_PAST_DUE, and close the visible dialog. No toast is shown on this
        // path.
        if (errorCode < 0 || errorCode == 130104) {
            args.putInt("ERROR_CODE", errorCode);
            args.putString("ERROR_MSG", errorMsg);
            // The listener hears of the error only when AccUtils.isNoPage accepts the LOGIN_PAGE
            // value; the same rule applies in the other branch.
            if (AccUtils.isNoPage(loginPage) && listener != null) {
                listener.onRequestFailed(errorCode, errorMsg);
            }
            if (errorCode == LoginError.TOKEN_PAST_DUE && activityListener != null) {
                //需要重新登录
                activityListener.switchDialog("TIP_RE_LOGIN", args);
            }

            if (dialogFragment != null && dialogFragment.isVisible()) {
                dialogFragment.dismissAllowingStateLoss();
            }
        } else {
            if (AccUtils.isNoPage(loginPage) && listener != null) {
                listener.onRequestFailed(errorCode, errorMsg);
            }
            // Every non-negative code ends in a toast or a dialog switch, but only the
            // COMMON_LOGIN page, with an activityListener present, gets code-specific handling.
            if ("COMMON_LOGIN".equals(loginPage) && activityListener != null) {
                // PASSWORD_ERROR appears in both branches. From a BaseSwitchFragment it leads to
                // phone-code login, like an expired quick token; from a BaseCommonLoginFragment it
                // counts towards the three-error tip. The switch only happens while the fragment
                // is visible, and the toast is shown either way.
                if ((errorCode == LoginError.QUICK_TOKEN_PAST_DUE || errorCode == LoginError.PASSWORD_ERROR) && dialogFragment instanceof BaseSwitchFragment) {
                    //切换到手机号验证码登录
                    if (activityListener != null && dialogFragment.isVisible()) {
                        args.putString("LOGIN_LAST_PAGE_TAG", "SWITCH_ACCOUNT");
                        args.putString("LOGIN_ACCOUNT", "");
                        activityListener.switchDialog("PHONE_CODE_LOGIN", args);
                    }
                    PlatformUtils.showToast(activity, errorMsg);

                } else if (errorCode == LoginError.ACCOUNT_FORMAT_ERROR || errorCode == LoginError.PASSWORD_FORMAT_ERROR || errorCode == LoginError.ACCOUNT_NOT_EXIST || errorCode == LoginError.PASSWORD_ERROR) {
                    // Example: the first and second such errors show a toast and leave the count
                    // at 1 and then 2; the third opens PASSWORD_ERROR_TIP instead of a toast and
                    // resets the count to 0. The same codes from other fragments only show a
                    // toast.
                    if (activityListener != null && dialogFragment instanceof BaseCommonLoginFragment) {
                        //密码错误计数,达到3次弹出提示
                        passwordError++;
                        AccLog.e("密码输入错误次数:" + passwordError);
                        if (passwordError >= 3) {
                            passwordError = 0;
                            activityListener.switchDialog("PASSWORD_ERROR_TIP", args);
                        } else {
                            PlatformUtils.showToast(activity, errorMsg);
                        }
                    } else {
                        PlatformUtils.showToast(activity, errorMsg);
                    }
                } else {
                    PlatformUtils.showToast(activity, errorMsg);
                }
            } else {
                PlatformUtils.showToast(activity, errorMsg);
            }

        }
    }

    /**
     * Channel回调中心的登录的处理
     *
     * @param activity   主Activity
     * @param jsonData   参数
     * @param dataBundle 带过来的参数
     * @param listener   请求网络回调
     */
    public void channelCreateLoginResult(Activity activity, String jsonData, Bundle dataBundle, OnRequestCallback listener) {
        AccDataReport.sharedInstance().i("中台渠道登录接口完成", "处理的信息" + maskBundle(dataBundle));
        AccLog.e("Channel登录完成处理: " + maskBundle(dataBundle));
        // Handles a channel login reply. Unlike createLoginResult, there is no real-name page and
        // no anti-addiction check. The listener is used without a null check on the success,
        // empty-reply and exception paths, so it must be supplied.
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            if (jsonObject.length() > 0) {
                int code = jsonObject.getInt("code");
                if (code == 0) {
                    dataBundle = parseData(dataBundle, jsonObject);
                    PlatformSharedUtils.setLoginResult(activity, jsonData);
                    long status = dataBundle.getLong("STATUS");
                    // Example: STATUS 2 with ADULT "true" sets both flags true; STATUS 3, or an
                    // absent ADULT, sets the matching flag false.
                    boolean isRealName = status == 1 || status == 2;
                    boolean isAdult = "true".equals(dataBundle.getString("ADULT"));
                    Account.getInstance().setRealName(isRealName);
                    Account.getInstance().setAdult(isAdult);
                    channelLoginSuccessManager(activity, dataBundle, listener);
                } else {
                    // ERROR_IS_LOGIN is set before channelResultErrorManager, which also turns
                    // channel auto login off.
                    dataBundle.putBoolean("ERROR_IS_LOGIN", true);

                    channelResultErrorManager(activity, jsonData, dataBundle, listener);
                }
            } else {
                PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                listener.onRequestFailed(ErrorResult.RESULT_ERROR.getCode(), ErrorResult.RESULT_ERROR.getMessage());
            }
        } catch (Exception e) {
            AccDataReport.sharedInstance().e("Channel登录完成后出现异常:" + e.toString());
            AccLog.e("Channel登录完成后出现异常:" + e.toString());
            PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
            listener.onRequestFailed(ErrorResult.RESULT_ERROR.getCode(), ErrorResult.RESULT_ERROR.getMessage());
        }
    }

    /**
     * 登录成功的处理
     *
     * @param activity   主Activity
     * @param dataBundle 带过来的参数
     * @param listener   请求网络回调
     */
    private void channelLoginSuccessManager(final Activity activity, Bundle dataBundle, OnRequestCallback listener) {
        AccDataReport.sharedInstance().i("中台渠道登录成功", "nowLoginType = " + AccConfig.nowLoginType + " ，bundle = " + maskBundle(dataBundle));
        AccLog.i("登录成功的类型 = " + AccConfig.nowLoginType);
        AccLog.e("开始处理 Channel 登录成功后的逻辑:" + maskBundle(dataBundle));
        //保存opToken
        String opToken = dataBundle.getString("OP_TOKEN");
        AccSharedUtils.setSdkToken(activity, dataBundle.getString("SDK_TOKEN", ""));
        PlatformSharedUtils.setQuickToken(activity, dataBundle.getString("QUICK_TOKEN", ""));
        AccSharedUtils.setLoginUid(activity, dataBundle.getString("USER_ID", ""));
        AccSharedUtils.setLoginId(activity, dataBundle.getString("Login_ID", ""));
        AccSharedUtils.setLoginType(activity, LoginType.CUSTOMIZED);
        AccUtils.insertDao(activity.getApplicationContext(), dataBundle);
        //上传pushToken
        AccUtils.uploadPushToken(activity, dataBundle.getString("OP_TOKEN"));
        PlatformSharedUtils.putAndApply(activity, "IS_LOGIN", true);
        // The listener gets a null result and the filled Bundle, after IS_LOGIN is set.
        listener.onRequestSuccess(null, dataBundle);
        //请求加载配置
        LoadingPZNetwork.getInstance().getLoadingPZ(activity, opToken);

        Account.getInstance().setSwitchAccount(false);
    }

    /**
     * Channel登录的统一出错处理
     *
     * @param activity   主Activity
     * @param jsonData   参数
     * @param dataBundle 带过来的参数
     * @param listener   请求网络回调
     */
    public void channelResultErrorManager(Activity activity, String jsonData, Bundle dataBundle, OnRequestCallback listener) throws Exception {
        // A null Bundle is replaced with an empty one so the log line can be built.
        Bundle args = dataBundle;
        if (args == null) {
            args = new Bundle();
        }
        AccDataReport.sharedInstance().w("渠道失败统一处理", "渠道处理的信息" + maskBundle(args));
        AccLog.e("Channel失败统一处理:" + maskBundle(args));
        JSONObject jsonObject = new JSONObject(jsonData);
        int errorCode = jsonObject.getInt("code");
        String errorMsg = jsonObject.optString("message");
        // Only non-negative codes produce a toast and a listener failure; negative codes stay
        // silent here. Either way, channel auto login is switched off afterwards.
        if (errorCode >= 0) {
            PlatformUtils.showToast(activity, errorMsg);
            if (listener != null) {
                listener.onRequestFailed(errorCode, errorMsg);
            }
        }
        AccConfig.channelAutoLogin = false;
    }


    /**
     * 解析登录信息
     *
     * @param dataBundle 数据
     * @param jsonObject sdk登录接口返回json数据
     */
    public Bundle parseData(Bundle dataBundle, JSONObject jsonObject) throws JSONException {
        // Writes reply fields into dataBundle in place and returns the same object. The top-level
        // tokens are always written, as empty strings when absent, so they replace older values.
        // QUICK_TOKEN and the nested sections are written only when present.
        try {
            //验证通行证token
            String verifyToken = jsonObject.optString("verifytoken");
            dataBundle.putString("VERIFY_TOKEN", verifyToken);
            //登录接口
            String sdkToken = jsonObject.optString("sdktoken");
            dataBundle.putString("SDK_TOKEN", sdkToken);
            String opToken = jsonObject.optString("optoken");
            dataBundle.putString("OP_TOKEN", opToken);
            String loginid = jsonObject.optString("loginid");
            dataBundle.putString("Login_ID", loginid);
            // QUICK_TOKEN keeps its previous value when the reply has no quicklogintoken.
            if (jsonObject.has("quicklogintoken")) {
                String quickToken = jsonObject.optString("quicklogintoken");
                dataBundle.putString("QUICK_TOKEN", quickToken);
            }

            if (jsonObject.has("userinfo")) {
                // Nested objects are read back as JSON text and parsed again. An empty object
                // writes nothing from its section.
                JSONObject userInfoObject = new JSONObject(jsonObject.optString("userinfo"));
                // Numbers are read with optInt and stored as longs, so absent ones become 0.
                // SUPPORT_PASSWORD is true only when supportpassword is 1.
                if (userInfoObject.length() > 0) {
                    //用户id
                    dataBundle.putString("USER_ID", userInfoObject.optInt("id") + "");
                    // 昵称
                    dataBundle.putString("NICK", userInfoObject.optString("nick"));
                    // 头像地址url
                    dataBundle.putString("AVATAR_URL", userInfoObject.optString("avatarurl"));
                    // 登录账号类型
                    dataBundle.putLong("ID_TYPE", userInfoObject.optInt("idtype"));
                    // 相关id
                    dataBundle.putString("REF_ID", userInfoObject.optString("refid"));
                    // 性别
                    dataBundle.putLong("GENDER", userInfoObject.optInt("gender"));
                    //头像
                    dataBundle.putString("AVATAR", userInfoObject.optString("avatar"));
                    // 星游币
                    dataBundle.putLong("COIN", userInfoObject.optInt("coin"));
                    //用户注册时间
                    dataBundle.putString("CREATE_TIME", userInfoObject.optString("createtime"));
                    // 用户信息修改时间
                    dataBundle.putLong("USER_INFO_TIME", userInfoObject.optInt("userinfotime"));
                    // 用户信息修改费用
                    dataBundle.putLong("USER_INFO_COST", userInfoObject.optInt("userinfocost"));
                    // 通行证是否可以修改密码
                    dataBundle.putBoolean("SUPPORT_PASSWORD", userInfoObject.optInt("supportpassword") == 1);
                    dataBundle.putLong("USER_INFO_PUNISH_STATUS", userInfoObject.optInt("userinfopunishstatus"));
                }
            }

            if (jsonObject.has("bindinfo")) {
                JSONObject bindJson = new JSONObject(jsonObject.optString("bindinfo"));
                if (bindJson.length() > 0) {
                    if (bindJson.has("mobile")) {
                        JSONObject mobileObject = new JSONObject(bindJson.optString("mobile"));
                        if (mobileObject.length() > 0) {
                            // 手机号
                            dataBundle.putString("MOBILE_NUMBER", mobileObject.optString("mobilenum"));
                            // 绑定手机时间
                            dataBundle.putLong("MOBILE_TIME", mobileObject.optInt("mobiletime"));
                        }
                    }
                    if (bindJson.has("realname")) {
                        JSONObject realNameObject = new JSONObject(bindJson.optString("realname"));
                        if (realNameObject.length() > 0) {
                            // 实名信息等级
                            dataBundle.putLong("REAL_NAME_LEVEL", realNameObject.optInt("realnamelevel"));
                            // realnameinfo defaults to "{}", so a reply without it stores
                            // REAL_NAME_LEVEL but leaves ID_NUMBER, NAME, STATUS and the other
                            // real-name keys unwritten, and later getLong calls on them read 0.
                            JSONObject realNameInfoObject = new JSONObject(realNameObject.optString("realnameinfo", "{}"));
                            // ADULT is stored as the text "true" or "false", which
                            // checkAntiAddiction and channelCreateLoginResult compare as strings.
                            if (realNameInfoObject.length() > 0) {
                                // 身份证号
                                dataBundle.putString("ID_NUMBER", realNameInfoObject.optString("id"));
                                // 姓名
                                dataBundle.putString("NAME", realNameInfoObject.optString("name"));
                                //fresh_time
                                dataBundle.putString("FRESH_TIME", realNameInfoObject.optString("freshtime"));
                                // 实名状态
                                dataBundle.putLong("STATUS", realNameInfoObject.optInt("status"));
                                // 实名认证失败原因
                                dataBundle.putString("DESC_MESSAGE", realNameInfoObject.optString("desc"));
                                // 实名认证次数
                                dataBundle.putLong("TIMES", realNameInfoObject.optInt("times"));
                                // 成年人
                                dataBundle.putString("ADULT", "" + realNameInfoObject.optBoolean("adult"));

                            }
                        }
                    }
                }
            }
            // The anti-addiction values go under the ANTI_ADDICTION_* keys that checkAntiAddiction
            // reads. Without this section those keys keep whatever they held.
            if (jsonObject.has("antiindulgenceinfo")) {
                JSONObject antiindulgenceinfoObject = new JSONObject(jsonObject.optString("antiindulgenceinfo"));
                if (antiindulgenceinfoObject.length() > 0) {
                    dataBundle.putLong("ANTI_ADDICTION_STATUS", antiindulgenceinfoObject.optInt("status"));
                    dataBundle.putLong("ANTI_ADDICTION_INTERVAL", antiindulgenceinfoObject.optInt("interval"));
                    dataBundle.putLong("ANTI_ADDICTION_LEFT_TIME", antiindulgenceinfoObject.optInt("lefttime"));
                    dataBundle.putString("ANTI_ADDICTION_DESC", antiindulgenceinfoObject.optString("desc"));
                }
            }
        } catch (Exception e) {
            // Any failure is only logged. The Bundle is returned with whatever was written before
            // the failure, so a malformed section also stops the sections after it.
            AccLog.e("解析登录信息异常 : " + e.toString());
        }
        return dataBundle;
    }


    /**
     * 对错误情况进行处理 不走页面流程的
     *
     * @param activity   主Activity
     * @param jsonData   参数
     * @param dataBundle 带过来的参数
     */
    public void resultErrorManager(Activity activity, String jsonData, Bundle dataBundle) throws Exception {
        // Error handling for requests made outside the account dialog. There is no listener or
        // fragment to update, so the only outputs are a toast or the re-login page.
        Bundle args = dataBundle;
        if (args == null) {
            args = new Bundle();
        }
        AccLog.e("不在AccountActivity页面发起的请求失败统一处理:" + maskBundle(args));
        JSONObject jsonObject = new JSONObject(jsonData);
        int errorCode = jsonObject.getInt("code");
        String errorMsg = jsonObject.optString("message");
        // Negative codes are silent except TOKEN_PAST_DUE, which opens the account Activity at
        // TIP_RE_LOGIN with ERROR_CODE and ERROR_MSG set. Non-negative codes show the server
        // message. 130104 gets no special treatment in this overload.
        if (errorCode < 0) {
            args.putInt("ERROR_CODE", errorCode);
            args.putString("ERROR_MSG", errorMsg);
            if (errorCode == LoginError.TOKEN_PAST_DUE) {
                //需要重新登录
                AccUtils.startAccountActivity(activity, "TIP_RE_LOGIN", args);
            }

        } else {
            PlatformUtils.showToast(activity, errorMsg);
        }
    }

    /**
     * 查询用户信息
     *
     * @param activity    Activity
     * @param iGetUserCon 返回数据接口
     */
    public void userInfo(final Activity activity, final OnRequestCallback<String> iGetUserCon) {
        AccLog.d("获取星游币");
        // Uses getBaseUrlNoENC rather than getBaseUrl, and the request overload with flags true,
        // false.
        String requestUrl = HttpRequest.getInstance().getBaseUrlNoENC(activity) + "/sdk/userinfo";

        //请求addHeader需要的参数
        HttpOption httpOption = new HttpOption.Builder()
                .setUrl(requestUrl)
                .build();
        HashMap<String, Object> params = new HashMap<>();
        params.put("sdktoken", AccSharedUtils.getSdkToken(activity));
        AccDataReport.sharedInstance().sdkEventRequest("获取星游币接口-请求", requestUrl, maskParams(params));
        HttpRequest.getInstance().request(true, false, httpOption, params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    AccDataReport.sharedInstance().sdkEventResponse("获取星游币接口-响应", result);
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.length() > 0) {
                        int code = jsonObject.getInt("code");
                        if (code == 0) {
                            AccLog.d("user info result：" + result);
                            // The reply is parsed a second time into resultObject; both objects
                            // hold the same data.
                            JSONObject resultObject = new JSONObject(result);
                            // Local data comes from SQLite, then from AccUtils. When neither
                            // exists, nothing is updated and only a log line is written.
                            ChangeDataBean changeDataBean = SqliteUtils.getInstance().getChangeData(activity.getApplicationContext());
                            if (changeDataBean == null) {
                                changeDataBean = AccUtils.getChangeDataBean(activity);
                            }
                            if (changeDataBean != null && resultObject.length() > 0) {
                                // This reply uses the field names userinfotime, userinfocost and
                                // coin, unlike the "time", "cost" and "balance" of the modify
                                // replies. getInt and getLong throw on non-numeric values, which
                                // skips the update.
                                long gender = resultObject.has("gender") ? resultObject.getInt("gender") : changeDataBean.getGender();
                                String nick = resultObject.has("nick") ? resultObject.getString("nick") : changeDataBean.getNick();
                                long userinfotime = resultObject.has("userinfotime") ? resultObject.getLong("userinfotime") : changeDataBean.getUserInfoTime();
                                long userinfocost = resultObject.has("userinfocost") ? resultObject.getLong("userinfocost") : changeDataBean.getUserInfoCost();
                                long coin = resultObject.has("coin") ? resultObject.getInt("coin") : changeDataBean.getCoin();

                                String avatar = resultObject.has("avatar") ? resultObject.optString("avatar") : changeDataBean.getAvatar();
                                String avatarUrl = resultObject.has("avatarurl") ? resultObject.optString("avatarurl") : changeDataBean.getAvatarUrl();
                                UserInfo userInfo = new UserInfo(gender, nick, userinfotime, userinfocost, coin, avatar, avatarUrl);
                                AccLog.d("user info：" + userInfo);
                                SqliteUtils.getInstance().updateUserInfo(activity, userInfo);
                            } else {
                                PlatformLog.d("update UserInfo fail");
                            }
                        }
                    } else {
                        PlatformLog.d(ErrorResult.RESULT_ERROR.getMessage());
                    }
                } catch (Exception e) {
                    PlatformLog.d(ErrorResult.RESULT_ERROR.getMessage());
                }
                // The listener receives the raw reply after any local update, whatever the code
                // was and even when parsing failed. Callers that care must check the code
                // themselves.
                iGetUserCon.onRequestSuccess(result, null);
            }

            @Override
            public void onFailed(int errorCode, String message) {
                AccDataReport.sharedInstance().e("获取星游币接口-响应失败", "获取星游币接口失败 errorCode:" + errorCode + ",message:" + message);
                PlatformLog.d(message);
                // Transport failures reach the caller without a toast.
                iGetUserCon.onRequestFailed(errorCode, message);
            }

            @Override
            public void onFinish() {

            }
        });
    }


    /**
     * 授权登录预检查
     */
    public void authLoginVerify(final Activity activity, final String redirecturl, final OnRequestCallback<String> iAuthLoginVerifyCon) {
        // Checks the redirect address with the server for the configured game. On code 0 the
        // listener receives the raw reply with a null Bundle.
        AccLog.d("检查授权登录 directUrl : " + redirecturl);

        PlatformSdk.showLoading(activity);
        String requestUrl = HttpRequest.getInstance().getBaseUrlNoENC(activity) + "/sdk/h5/login/auth/precheck";
        HttpOption httpOption = new HttpOption.Builder()
                .setUrl(requestUrl)
                .build();
        HashMap<String, Object> params = new HashMap<>();
        params.put("sdktoken", AccSharedUtils.getSdkToken(activity));
        params.put("gameid", PlatformSdk.config().gameId());
        params.put("redirecturi", redirecturl);

        AccDataReport.sharedInstance().sdkEventRequest("授权登录检查接口-请求", requestUrl, maskParams(params));
        // Both flags are false here, and the base URL is the NoENC one, as in userInfo.
        HttpRequest.getInstance().request(false, false, httpOption, params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    AccDataReport.sharedInstance().sdkEventResponse("授权登录检查接口-响应", result);
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.length() > 0) {
                        int code = jsonObject.getInt("code");
                        if (code == 0) {
                            iAuthLoginVerifyCon.onRequestSuccess(result, null);
                        } else {
                            resultErrorManager(activity, result, new Bundle());
                        }
                    } else {
                        PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                    }
                } catch (Exception e) {
                    PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                }

            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                AccDataReport.sharedInstance().e("授权登录检查接口-响应失败", "errorCode: " + errorCode + ", message: " + errorMsg);
                PlatformLog.d("授权登录 errorCode : " + errorCode + " message : " + errorMsg);
                PlatformUtils.showToast(activity, errorMsg);
            }

            @Override
            public void onFinish() {
                PlatformSdk.dismissLoading();
            }

        });
    }

}
