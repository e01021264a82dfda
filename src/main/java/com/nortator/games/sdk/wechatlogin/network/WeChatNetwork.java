/*
 * Runs the WeChat sign-in chain, from the authorization code to a platform login or a profile
 * sync. getWeChatAccessToken swaps the code in option for an openid and refresh_token, then
 * ConfigImpl.loginPlatform picks the next step: weChatLogin then createLoginResult then
 * loginSuccessManager (with checkAntiAddiction), or syncData. The loading dialog is shown once at
 * the start and dismissed by whichever callback ends the chain. Each request and response is
 * reported through AccDataReport with the secret and tokens masked, while the real values go to
 * the server.
 */
package com.nortator.games.sdk.wechatlogin.network;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.nortator.games.sdk.account.bean.ChangeDataBean;
import com.nortator.games.sdk.account.bean.LoginBean;
import com.nortator.games.sdk.account.bean.account.UserInfo;
import com.nortator.games.sdk.account.code.LoginType;
import com.nortator.games.sdk.account.core.Account;
import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.network.AccountNetwork;
import com.nortator.games.sdk.account.storage.SqliteUtils;
import com.nortator.games.sdk.account.utils.AccDataReport;
import com.nortator.games.sdk.account.utils.AccLog;
import com.nortator.games.sdk.account.utils.AccSharedUtils;
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.account.utils.AuthTimer;
import com.nortator.games.sdk.core.code.ErrorResult;
import com.nortator.games.sdk.core.config.ConfigImpl;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.network.HttpOption;
import com.nortator.games.sdk.core.network.HttpRequest;
import com.nortator.games.sdk.core.network.HttpRequestCallback;
import com.nortator.games.sdk.core.network.HttpUtils;
import com.nortator.games.sdk.core.network.LoadingPZNetwork;
import com.nortator.games.sdk.core.utils.BiUtils;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.wechatlogin.DLLoginWeChat;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Holds only static methods and no shared fields, so every call passes the Activity and Bundle
 * along the chain; the Activity is cast to FragmentActivity in several places, so callers must
 * supply one.
 */
public class WeChatNetwork {

    // 获取 微信 access_token 接口
    private static final String WECHAT_GET_ACCESS_TOKEN = "https://api.weixin.qq.com/sns/oauth2/access_token";

    /**
     * Entry point once WeChat returns an authorization code, expected in option under
     * "WECHAT_CODE". It does not dismiss the loading dialog on success, because the follow-up
     * request's onFinish does that.
     */
    public static void getWeChatAccessToken(final Activity activity, final Bundle option) {
        AccLog.d("微信登录开始获取access_token:" + option.toString());
        PlatformSdk.showLoading(activity);
        HttpOption httpOption = new HttpOption.Builder()
                .setUrl(WECHAT_GET_ACCESS_TOKEN)
                .build();
        HashMap<String, Object> params = new HashMap<>();
        params.put("appid", PlatformSdk.config().weChatAppId());
        params.put("secret", PlatformSdk.config().weChatAppSecret());
        // A missing code is sent as an empty string rather than aborting, so WeChat's errcode
        // response handles it in onSuccess.
        params.put("code", option.getString("WECHAT_CODE", ""));
        params.put("grant_type", "authorization_code");
        // 上报时不带出 secret
        HashMap<String, Object> reportParams = new HashMap<>(params);
        // Only the copy used for reporting is masked; params still carries the real secret for the
        // request.
        reportParams.put("secret", "***");
        AccDataReport.sharedInstance().sdkEventRequest("微信获取access_token接口-请求", WECHAT_GET_ACCESS_TOKEN, reportParams.toString());
        // The GET goes straight to the WeChat API, not to the SDK base URL, so none of the SDK's
        // own headers are built here.
        HttpRequest.getInstance().requestNoIntercept(true, false, httpOption, params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    // Two JSONObjects are parsed from the same text so masking tokens in
                    // reportJson cannot alter the values read from resultJson.
                    JSONObject resultJson = new JSONObject(result);
                    // 上报时不带出 token
                    JSONObject reportJson = new JSONObject(result);
                    if (reportJson.has("access_token")) {
                        reportJson.put("access_token", "***");
                    }
                    if (reportJson.has("refresh_token")) {
                        reportJson.put("refresh_token", "***");
                    }
                    AccDataReport.sharedInstance().sdkEventResponse("微信获取access_token接口-响应", reportJson.toString());
                    // WeChat signals failure by including errcode, so its absence is the success
                    // test; a body with errcode takes the WECHAT_AUTH_FAIL path.
                    if (!resultJson.has("errcode")) {

                        // optString yields an empty string rather than throwing when a field is
                        // absent, so a reply lacking openid still moves on to the next request.
                        String refreshToken = resultJson.optString("refresh_token");
                        String openId = resultJson.optString("openid");
                        // For loginPlatform 1 the openid is used to log in; for 3 it syncs the
                        // profile of an account already signed in. Any other value sends no
                        // further request.
                        if (ConfigImpl.loginPlatform == 1) {

                            // onRequestSuccess is left empty because weChatLogin hands a
                            // successful reply to createLoginResult itself; only failures come
                            // back through this listener.
                            weChatLogin(activity, option, refreshToken, openId, new OnRequestCallback<LoginBean>() {
                                @Override
                                public void onRequestSuccess(LoginBean result, Bundle bundle) {
                                }

                                @Override
                                public void onRequestFailed(int errorCode, String message) {
                                    // OnRequestCallback has no onFailed, so this resolves to the
                                    // enclosing HttpRequestCallback's onFailed, which reports,
                                    // dismisses loading and shows a toast.
                                    onFailed(errorCode, message);
                                }
                            });
                        } else if (ConfigImpl.loginPlatform == 3) {
                            syncData(activity, option, refreshToken, openId);
                        }
                    } else {
                        onFailed(ErrorResult.WECHAT_AUTH_FAIL.getCode(), ErrorResult.WECHAT_AUTH_FAIL.getMessage());
                    }
                } catch (Exception e) {
                    // Any JSON parse error, including a non-JSON body, is turned into RESULT_ERROR
                    // and shown through the same onFailed.
                    onFailed(ErrorResult.RESULT_ERROR.getCode(), ErrorResult.RESULT_ERROR.getMessage());
                }
            }

            @Override
            public void onFailed(int errorCode, String message) {
                AccDataReport.sharedInstance().e("微信获取access_token接口-响应失败", "errorCode = " + errorCode + ", message = " + message);
                // Here the dialog is dismissed, as no follow-up request will run to dismiss it in
                // its own onFinish.
                PlatformSdk.dismissLoading();
                PlatformUtils.showToast(activity, message);
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * 微信登陆
     */
    private static void weChatLogin(final Activity activity, final Bundle option, String refreshToken, String openId, final OnRequestCallback<LoginBean> listener) {
        // Logs in to the platform server with the WeChat refresh_token and openid, sending device
        // and runtime info from BiUtils alongside.
        String appinfo = BiUtils.getInstance().getJson();
        Map<String, Object> header = HttpUtils.setEncodeHeaders("deviceid", "device_id");
        // Unlike the token request, this one targets the SDK's configured base URL and goes
        // through request(), not requestNoIntercept.
        String url = HttpRequest.getInstance().getBaseUrl() + "/sdk/wechat/login/app/refreshtoken";
        HttpOption httpOption = new HttpOption.Builder()
                .setUrl(url)
                .setHeaders(header)
                .build();
        HashMap<String, Object> params = new HashMap<>();
        params.put("appid", PlatformSdk.config().weChatAppId());  // 微信 appid
        params.put("refreshtoken", refreshToken);  // refresh token
        params.put("openid", openId);   // open id
        params.put("deviceid", PlatformSdk.config().deviceId()); // 设备id
        params.put("gameid", PlatformSdk.config().gameId()); // 游戏id
        params.put("appinfo", appinfo); // 运行信息
        params.put("deviceinfo", BiUtils.getInstance().getDeviceInfo()); // 设备信息
        // 上报时不带出 token
        HashMap<String, Object> reportParams = new HashMap<>(params);
        // The report copy hides the refresh token; the header map is reported unmasked as built.
        reportParams.put("refreshtoken", "***");
        AccDataReport.sharedInstance().sdkEventRequest("微信登录接口-请求", url, reportParams.toString(), header.toString());
        HttpRequest.getInstance().request(httpOption, params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                AccDataReport.sharedInstance().sdkEventResponse("微信登录接口-响应", result);
                // The raw body goes to createLoginResult unparsed; parsing and its errors are
                // handled there.
                createLoginResult(activity, result, option);
            }

            @Override
            public void onFailed(int errorCode, String message) {
                AccDataReport.sharedInstance().e("微信登录接口-响应失败", "errorCode = " + errorCode + ", message = " + message);
                // A failed login request clears IS_LOGIN before telling the listener, so a stale
                // true from an earlier session does not remain.
                PlatformSharedUtils.putAndApply(activity, "IS_LOGIN", false);
                listener.onRequestFailed(errorCode, message);
            }

            @Override
            public void onFinish() {
                // onFinish is where the loading dialog from getWeChatAccessToken is dismissed on
                // the weChatLogin path.
                PlatformSdk.dismissLoading();
            }
        });
    }


    /**
     * Turns the login server reply into an outcome: a finished login, the real-name page, or an
     * error; every outcome but the first and the real-name-free path leaves IS_LOGIN false.
     */
    private static void createLoginResult(Activity activity, String result, Bundle option) {
        try {
            JSONObject resultJson = new JSONObject(result);
            // An empty object "{}" is treated as a malformed reply and skips the code check.
            if (resultJson.length() > 0) {
                // getInt throws when "code" is missing, which lands in the catch block and shows
                // RESULT_ERROR.
                int resultCode = resultJson.getInt("code");
                if (resultCode == 0) {
                    // parseData builds the Bundle read below from option and the JSON; the raw
                    // reply is also saved with setLoginResult.
                    Bundle bundle = AccountNetwork.getInstance().parseData(option, resultJson);
                    PlatformSharedUtils.setLoginResult(activity, result);

                    long authLevel = bundle.getLong("REAL_NAME_LEVEL");
                    long authStatus = bundle.getLong("STATUS");
                    // STATUS other than 0 and 3 counts as verified and finishes login. Example:
                    // STATUS 2 goes straight to loginSuccessManager; STATUS 0 or 3 falls to the
                    // REAL_NAME_LEVEL check.
                    if (authStatus != 0 && authStatus != 3) {
                        // 实名认证成功,处理登录成功逻辑
                        AccLog.d("实名认证成功,处理登录成功逻辑");
                        loginSuccessManager(activity, bundle);
                    } else {

                        // Only REAL_NAME_LEVEL outside 0 and 1 forces the real-name page. Example:
                        // STATUS 3 with level 2 opens it, while STATUS 3 with level 1 still logs
                        // in.
                        if (authLevel != 0 && authLevel != 1) {
                            // 用户未实名或认证失败,需要实名认证，即将跳转实名页面
                            AccLog.e("用户未实名或认证失败,需要实名认证,即将跳转实名页面");
                            bundle.putInt("OPEN_AUTH_LOCATION", 1);
                            String action;
                            // STATUS 0 opens the verification form, and the other value that
                            // reaches here (3) opens the result page instead.
                            if (authStatus == 0) {
                                action = "AUTH_REAL_NAME";
                            } else {
                                action = "REAL_NAME_RESULT";
                            }
                            // The user is not logged in until verification completes, so IS_LOGIN
                            // is set false before the page opens.
                            PlatformSharedUtils.putAndApply(activity, "IS_LOGIN", false);
                            AccLog.e("来自外部Activity,跳转到AccountActivity的实名页面");
                            AccUtils.startAccountActivity(activity, action, bundle);
                            AccUtils.closeFragment((FragmentActivity) activity, "TIP_RE_LOGIN");
                        } else {
                            // 用户未实名或认证失败,服务器返回不弹实名框,处理登录成功逻辑
                            AccLog.d("用户未实名或认证失败,服务器返回不弹实名框,处理登录成功逻辑");
                            loginSuccessManager(activity, bundle);
                        }
                    }
                } else {
                    // ERROR_IS_LOGIN marks the error as coming from login before
                    // resultErrorManager reads the non-zero code from the reply.
                    option.putBoolean("ERROR_IS_LOGIN", true);
                    PlatformSharedUtils.putAndApply(activity, "IS_LOGIN", false);
                    AccountNetwork.getInstance().resultErrorManager(activity, result, option);
                }
            } else {
                PlatformSharedUtils.putAndApply(activity, "IS_LOGIN", false);
                PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
            }
        } catch (Exception e) {
            // A JSON error or a missing Bundle key's side effects end here with IS_LOGIN false and
            // a generic toast.
            AccLog.e("登录完成后处理出现异常:" + e.toString());
            PlatformSharedUtils.putAndApply(activity, "IS_LOGIN", false);
            PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
        }
    }

    /**
     * 登录成功后管理
     *
     * @param activity  activity
     * @param bundle    bundle
     */
    public static void loginSuccessManager(final Activity activity, final Bundle bundle) {

        // 微信登录成功

        AccLog.e("微信登录成功,开始处理之后的逻辑:" + bundle.toString());
        // The operator token is read before anything else because the Bundle may be cleared below;
        // getLoadingPZ uses this copy.
        String token = bundle.getString("OP_TOKEN");
        // Missing keys are stored as empty strings, so the stored values are never null after this
        // step.
        AccSharedUtils.setSdkToken(activity, bundle.getString("SDK_TOKEN", ""));
        PlatformSharedUtils.setQuickToken(activity, bundle.getString("QUICK_TOKEN", ""));
        AccSharedUtils.setLoginUid(activity, bundle.getString("USER_ID", ""));
        AccSharedUtils.setLoginId(activity, bundle.getString("Login_ID", ""));
        AccSharedUtils.setLoginType(activity, LoginType.WECHAT);
        // 缓存到本地数据库
        AccUtils.insertDao(activity.getApplicationContext(), bundle);
        // 游戏防沉迷
        if (checkAntiAddiction(activity, bundle)) {
            // When anti-addiction rules block entry, the tip page is already open and login stops
            // before IS_LOGIN is set true, though the tokens and database row above stay saved.
            return;
        }
        // IS_LOGIN becomes true only after the anti-addiction check passes or allows a limited
        // session.
        PlatformSharedUtils.putAndApply(activity, "IS_LOGIN", true);
        AccSharedUtils.setOneKeyLoginStatus(activity, false);
        AccLog.e("来自外部Activity,跳转到AccountActivity的登录成功页面");
        // A non-empty dl_sdk_avatar_url config switches to finishing inside the current Activity:
        // reporting success to the game directly instead of showing the LOGIN_SUCCESS page.
        if (!TextUtils.isEmpty(PlatformSdk.config().getConfigStringValue("dl_sdk_avatar_url"))) {
            String verifyToken = bundle.getString("VERIFY_TOKEN");
            AccLog.d("login wx success result verifyToken empty: " + TextUtils.isEmpty(verifyToken));
            // The game callback fires only when VERIFY_TOKEN is present; with none, fragments
            // still close and login state is still saved.
            if (!TextUtils.isEmpty(verifyToken)) {
                AccUtils.loginCallback(0,
                        verifyToken,
                        ErrorResult.LOGIN_SUCCESS.getCode(),
                        ErrorResult.LOGIN_SUCCESS.getMessage());
            }

            // Clearing the Bundle removes login data once used; token was captured earlier for
            // getLoadingPZ.
            if (bundle != null) {
                bundle.clear();
            }
            AccUtils.closeAllFragmentExceptTip((FragmentActivity) activity);
        } else {
            // Without the avatar config, AccountActivity's LOGIN_SUCCESS page takes the full
            // Bundle and finishes the flow.
            AccUtils.startAccountActivity(activity, "LOGIN_SUCCESS", bundle);
        }
        // The next three calls run on both branches after login completes.
        LoadingPZNetwork.getInstance().getLoadingPZ(activity, token);
        // Resets the switching-account flag so later logins are not treated as account switches.
        Account.getInstance().setSwitchAccount(false);
        // Closes any open re-login tip, since the login it asked for has now succeeded.
        AccUtils.closeFragment((FragmentActivity) activity, "TIP_RE_LOGIN");
    }


    /**
     * 游戏防沉迷
     *
     * @param activity activity
     * @param bundle   bundle
     * @return true-已限制登录并显示提示页面  false-继续登录
     */
    private static boolean checkAntiAddiction(Activity activity, final Bundle bundle) {
        // Anti-addiction checks run only when isAccountEnable is true; otherwise the method
        // returns false and login continues unchanged.
        boolean is_anti_addiction = PlatformSdk.config().isAccountEnable();
        if (is_anti_addiction) {
            long status = bundle.getLong("STATUS");
            // Per the comments, STATUS 1 and 2 mean real-named; any other value marks the user as
            // not adult and skips the age checks.
            if (status == 1 || status == 2) {
                // 实名
                long anti_addiction_status = bundle.getLong("ANTI_ADDICTION_STATUS");
                // ANTI_ADDICTION_STATUS 1 means play time is limited and ANTI_ADDICTION_LEFT_TIME
                // decides whether entry is refused.
                if (anti_addiction_status == 1) {
                    // 限制登录
                    PlatformSharedUtils.setIsAdult(activity, false);
                    long leftTime = bundle.getLong("ANTI_ADDICTION_LEFT_TIME");
                    AccLog.i("玩家未成年,被限制登录时长,剩余可玩时间 = " + leftTime);
                    // No time left refuses entry: the tip page opens with ANTI_ADDICTION_DESC, or
                    // the built-in weekend-evening text when the server sends none, and true stops
                    // the login.
                    if (leftTime <= 0) {
                        bundle.putBoolean("ERROR_IS_LOGIN", true);
                        String antiAddictionDesc = bundle.getString("ANTI_ADDICTION_DESC");
                        if (TextUtils.isEmpty(antiAddictionDesc)) {
                            antiAddictionDesc = "未成年玩家仅可在每周的周五、周六、周日及法定节假日的晚上20时至21时登录游戏。您已被认证为未成年玩家，当前无法进入游戏。";
                        }
                        // ERROR_IS_LOGIN and ERROR_MSG are placed on the Bundle here, and it is
                        // then passed to the TIP page.
                        bundle.putString("ERROR_MSG", antiAddictionDesc);
                        AccLog.e("限制登录-来自外部Activity,跳转到AccountActivity的提示页面");
                        AccUtils.startAccountActivity(activity, "TIP", bundle);
                        AccUtils.closeFragment((FragmentActivity) activity, "TIP_RE_LOGIN");
                        return true;
                    } else {
                        // With time left, AuthTimer is started with the server's interval and
                        // remaining time to track the session after login.
                        long interval = bundle.getLong("ANTI_ADDICTION_INTERVAL");
                        AuthTimer.getInstance().startTimer(interval, leftTime);
                        int minute = 0;
                        // The 5*60 and 10*60 bounds read leftTime as seconds. Example: leftTime
                        // 400 skips the first test, passes the second, and the tip shows 10
                        // minutes; 700 sets no minute and shows no tip.
                        if (leftTime <= 5 * 60) {
                            minute = 5;
                        } else if (leftTime <= 10 * 60) {
                            minute = 10;
                        }
                        // The REMAIN_GAME_TIME message has its "${count}" placeholder replaced
                        // with the minute figure.
                        if (minute > 0) {
                            bundle.putString("ERROR_MSG", ErrorResult.REMAIN_GAME_TIME.getMessage().replace("${count}", "" + minute));
                            AccLog.e("限制登录-来自外部Activity,跳转到AccountActivity的提示页面");
                            AccUtils.startAccountActivity(activity, "TIP", bundle);
                            AccUtils.closeFragment((FragmentActivity) activity, "TIP_RE_LOGIN");
                        }
                        // Returns false even after showing the warning tip, so login still
                        // completes for a minor with time left.
                        return false;
                    }
                } else {
                    // An unlimited status with ADULT "false" refuses entry outright; any other
                    // ADULT value, missing included, counts as adult.
                    if ("false".equals(bundle.getString("ADULT"))) {
                        AccLog.i("当前用户未成年,多乐号:" + bundle.getString("USER_ID", ""));
                        PlatformSharedUtils.setIsAdult(activity, false);
                        bundle.putBoolean("ERROR_IS_LOGIN", true);
                        bundle.putString("ERROR_MSG", ErrorResult.NONAGE.getMessage());
                        AccLog.d("来自外部Activity,跳转到AccountActivity的提示页面");
                        AccUtils.startAccountActivity(activity, "TIP", bundle);
                        AccUtils.closeFragment((FragmentActivity) activity, "TIP_RE_LOGIN");
                        return true;
                    } else {
                        // 已成年
                        PlatformSharedUtils.setIsAdult(activity, true);
                        AccLog.i("当前用户已成年,多乐号:" + bundle.getString("USER_ID", ""));
                    }
                }
            } else {
                //未实名
                PlatformSharedUtils.setIsAdult(activity, false);
                AccLog.i("当前用户未实名,不检查是否成年,多乐号:" + bundle.getString("USER_ID", ""));
            }
        }
        // Reached when the check is disabled, the user is not real-named, or an adult passes, all
        // of which allow login.
        return false;
    }


    /**
     * 同步信息
     *
     * @param activity activity
     * @param bundle   bundle
     * @param refresh_token 微信获取的refresh_token
     * @param openid 微信获取的openid
     */
    private static void syncData(final Activity activity, final Bundle bundle, String refresh_token, String openid) {
        // Used when loginPlatform is 3 to bind WeChat data to an account already logged in,
        // sending the stored SDK token rather than device info.
        String url = HttpRequest.getInstance().getBaseUrl() + "/sdk/wechat/app/user/refreshtoken";
        HttpOption httpOption = new HttpOption.Builder()
                .setUrl(url)
                .build();
        HashMap<String, Object> params = new HashMap<>();
        // The SDK token comes from storage saved by an earlier login, so this needs a prior
        // successful login to identify the account.
        params.put("sdktoken", AccSharedUtils.getSdkToken(activity)); // sdk token
        params.put("refreshtoken", refresh_token);  // refresh token
        params.put("openid", openid); // open id
        params.put("appid", PlatformSdk.config().weChatAppId());  // 微信 appid
        // 上报时不带出 token
        HashMap<String, Object> reportParams = new HashMap<>(params);
        // Both tokens are masked in the report copy; the WeChat appid and openid are reported as
        // sent.
        reportParams.put("sdktoken", "***");
        reportParams.put("refreshtoken", "***");
        AccDataReport.sharedInstance().sdkEventRequest("同步微信信息接口-请求", url, reportParams.toString());
        // Loading from getWeChatAccessToken is dismissed in this callback's onFinish, whatever the
        // outcome.
        HttpRequest.getInstance().request(httpOption, params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    AccDataReport.sharedInstance().sdkEventResponse("同步微信信息接口-响应", result);
                    // As in createLoginResult, an empty object is a malformed reply and a missing
                    // "code" throws into the catch.
                    JSONObject resultJson = new JSONObject(result);
                    if (resultJson.length() > 0) {
                        int resultCode = resultJson.getInt("code");
                        if (resultCode == 0) {
                            ChangeDataBean localChangeDataBean;
                            // optJSONObject gives null rather than throwing when "userinfo" is
                            // absent or not an object, and the null test below handles that case.
                            JSONObject userInfo = resultJson.optJSONObject("userinfo");

                            // The local profile comes from the SQLite table first, falling back to
                            // AccUtils.getChangeDataBean only when none is found there.
                            ChangeDataBean changeDataBean = SqliteUtils.getInstance().getChangeData(activity.getApplicationContext());
                            if (changeDataBean == null) {
                                localChangeDataBean = AccUtils.getChangeDataBean(activity);
                            } else {
                                localChangeDataBean = changeDataBean;
                            }
                            // A merge needs local data, a non-empty userinfo and a registered
                            // syncWechatCallback; if any is missing the user sees only a failure
                            // toast and nothing is saved.
                            if (localChangeDataBean != null && userInfo != null && userInfo.length() > 0 && DLLoginWeChat.syncWechatCallback != null) {

                                String newNick, newAvatar, newAvatarUrl;
                                long newCoins;
                                int newGender;
                                // Each field takes the server value when its key exists and keeps
                                // the local one otherwise. Gender falls back to 2 when the server
                                // value is not an int or reading the local value throws.
                                if (userInfo.has("gender")) {
                                    newGender = userInfo.optInt("gender", 2);
                                } else {
                                    try {
                                        newGender = (int) localChangeDataBean.getGender();
                                    } catch (Exception e) {
                                        AccLog.e("gender error: " + e.toString());
                                        newGender = 2;
                                    }
                                }
                                if (userInfo.has("nick")) {
                                    newNick = userInfo.getString("nick");
                                } else {
                                    newNick = localChangeDataBean.getNick();
                                }

                                if (userInfo.has("avatar")) {
                                    newAvatar = userInfo.getString("avatar");
                                } else {
                                    newAvatar = localChangeDataBean.getAvatar();
                                }
                                if (userInfo.has("avatarurl")) {
                                    newAvatarUrl = userInfo.getString("avatarurl");
                                } else {
                                    newAvatarUrl = localChangeDataBean.getAvatarUrl();
                                }

                                if (userInfo.has("coin")) {
                                    newCoins = userInfo.optLong("coin");
                                } else {
                                    newCoins = localChangeDataBean.getCoin();
                                }

                                // Time and cost fields are copied from local data unchanged, since
                                // the server reply is not read for them.
                                UserInfo userInfoBean = new UserInfo(newGender,
                                        newNick,
                                        localChangeDataBean.getUserInfoTime(),
                                        localChangeDataBean.getUserInfoCost(),
                                        newCoins,
                                        newAvatar,
                                        newAvatarUrl);
                                // The merged profile is saved to SQLite before the game callback,
                                // so data read back inside onResult matches what it receives.
                                SqliteUtils.getInstance().updateUserInfo(activity, userInfoBean);
                                // The callback gets gender, nick and both avatar fields but not
                                // coins, which are only saved locally.
                                DLLoginWeChat.syncWechatCallback.onResult(newGender, newNick, newAvatar, newAvatarUrl);

                            } else {
                                PlatformUtils.showToast(activity, "信息同步失败");
                            }
                        } else {
                            // A non-zero code goes to the shared error handler with the original
                            // Bundle, as in the login path.
                            AccountNetwork.getInstance().resultErrorManager(activity, result, bundle);
                        }
                    } else {
                        PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                    }
                } catch (Exception e) {
                    AccLog.e("同步信息解析异常 : " + e.toString());
                    PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                }
            }

            @Override
            public void onFailed(int errorCode, String message) {
                AccDataReport.sharedInstance().e("同步微信信息接口-响应失败", "errorCode = " + errorCode + ", message = " + message);
                // Network failure only reports and shows a toast; no local data is changed.
                PlatformUtils.showToast(activity, message);
            }

            @Override
            public void onFinish() {
                // Closes the dialog opened in getWeChatAccessToken, ending the sync path.
                PlatformSdk.dismissLoading();
            }
        });
    }
}
