/*
 * Drives a carrier one-key phone-number login page through the OneKeyLoginManager SDK and passes
 * its results into the account module. init must run first: it initialises the SDK, pre-fetches
 * the phone number and sets the ready flag that openLoginAuth checks. openLoginAuth then registers
 * the click and result listeners, picks sizes from the screen ratio and density, builds the page
 * config with getLoginConfig and opens the page. Results either close the page via
 * logoutOneKeyLogin, start token verification, or become toasts through handleErrorCode. The
 * singleton keeps the activity, fragment handler, ratio and failure count between these calls, and
 * customClick reads them when the user picks another login method.
 */
package com.nortator.games.sdk.commonlogin;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.ActionListener;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.nortator.games.sdk.account.bean.LoginBean;
import com.nortator.games.sdk.account.code.LoginType;
import com.nortator.games.sdk.account.config.AccConfig;
import com.nortator.games.sdk.account.core.Account;
import com.nortator.games.sdk.account.interfaces.FragmentHandleAble;
import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.plugins.LoginWeChat;
import com.nortator.games.sdk.account.utils.AccDataReport;
import com.nortator.games.sdk.account.utils.AccLog;
import com.nortator.games.sdk.account.utils.AccSharedUtils;
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.commonlogin.network.CommonNetwork;
import com.nortator.games.sdk.commonutils.manager.AppMonitorManager;
import com.nortator.games.sdk.core.autosize.AutoSizeConfig;
import com.nortator.games.sdk.core.autosize.utils.AutoScreenUtils;
import com.nortator.games.sdk.core.code.ErrorResult;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.network.HttpUtils;
import com.nortator.games.sdk.core.utils.CustomClickListener;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used as a process-wide singleton through getInstance, so every field below is shared by all
 * callers and by the SDK listeners registered from it.
 */
public class OneKeyLogin {

    /**
     * Set only by init. handleErrorCode shows nothing while it is null, and the WeChat path in
     * customClick passes it to LoginWeChat.
     */
    private Activity mAppActivity;
    /**
     * Replaced on each openLoginAuth call. customClick ignores every button while it is null, so
     * the page buttons work only after openLoginAuth has run.
     */
    private FragmentHandleAble mFragmentHandleAble;
    /**
     * True only after both SDK init and the phone pre-fetch return INIT_SUCCESS_CODE. It is
     * cleared by a failing init step and after more than three failed opens in openLoginAuth.
     */
    private boolean mIsInit = false;
    /**
     * Ratio of the long screen side to the short one, used to choose layout sizes. It is
     * recomputed only for vertical games, so landscape games keep the default 1.8. That value is
     * above FOLD_SCALE, so they get the non-fold other-login layout.
     */
    private float scale = 1.8f;
    /**
     * SDK code for success of both steps in init: the SDK init and the phone pre-fetch.
     */
    public static final int INIT_SUCCESS_CODE = 1022;
    /**
     * Same value as OPEN_AUTH_SUCCESS_CODE. The two are read by separate listeners (login result
     * versus page opening), so they never clash.
     */
    public static final int AUTH_LOGIN_SUCCESS_CODE = 1000;
    /**
     * Also listed in ERROR_CODE_NO_HANDLE, so leaving the page closes it without any toast.
     */
    public static final int AUTH_LOGIN_BACK_CODE = 1011;
    public static final int OPEN_AUTH_SUCCESS_CODE = 1000;
    /**
     * An open result with this code is only logged: it adds no failure count and calls no
     * callback.
     */
    public static final int OPEN_AUTH_ING = 1024;
    /**
     * Replaced by each init call. The SDK listeners read this field, not the parameter, so a later
     * init redirects pending results to the newer callback.
     */
    private OneKeyInitCallback mInitCallback;
    /**
     * Holds the density after openLoginAuth has aligned it with AutoSizeConfig's initial density.
     */
    private float currentDensity;
    /**
     * Number of failed page openings. It is reset to 0 by a successful open or a successful
     * one-key login, and is not reset when the failure callback fires.
     */
    private int failureTime = 0;
    /**
     * Ratios below this get the compact sizes and the fold layout for the other-login row. For
     * example, a 1800 by 2000 screen gives 2000 / 1800 ≈ 1.11, below 1.4.
     */
    public static final float FOLD_SCALE = 1.4f;

    /**
     * handleErrorCode checks this list first; a match shows the poor-network toast.
     */
    public static final int[] ERROR_CODE_NETWORK_STATUS = {1001, 1002, 1003, 1005, 1007, 1008, 1014, 1023, 1032, 2003};
    /**
     * Codes handleErrorCode ignores silently. The list includes the init-success, in-progress and
     * back codes, so these never reach the unknown-error toast.
     */
    public static final int[] ERROR_CODE_NO_HANDLE = {1004, 1006, 1011, 1016, 1022, 1024};
    /**
     * A match shows the too-frequent toast; this list is checked after the network list.
     */
    public static final int[] ERROR_CODE_OPERATE_FREQUENT = {1031};

    /**
     * openLoginAuth refuses to open the page while this is false.
     */
    public boolean isInit() {
        return mIsInit;
    }

    /**
     * Asynchronous: the method returns before the outcome is known, and the callback fires later
     * from the SDK listener. A null activity is reported and logged, and the callback is never
     * called.
     */
    public void init(final Activity activity, final OneKeyInitCallback callback) {
        if (activity == null) {
            AccDataReport.sharedInstance().e("一键登录初始化异常", "activity is null");
            AccLog.e("一键登录初始化异常 activity is null");
            return;
        }
        mInitCallback = callback;
        //一键登录预取号超时时间 6s
        OneKeyLoginManager.getInstance().setTimeOutForPreLogin(6);
        OneKeyLoginManager.getInstance().checkProcessesEnable(false);
        // Stored before the SDK call so that handleErrorCode has a non-null activity gate for any
        // later error.
        mAppActivity = activity;
        AccLog.d("一键登录初始化开始");
        //初始化闪验SDK
        OneKeyLoginManager.getInstance().init(activity, PlatformSdk.config().getConfigStringValue("dl_sdk_shanyan_appid"), new InitListener() {
            @Override
            public void getInitStatus(int code, String result) {
                AccDataReport.sharedInstance().i("一键登录-初始化-回调", "code = " + code + ", result = " + result);
                AccLog.d("一键登录初始化结果 code: " + code + "  result: " + result);
                // Runs for every init result, success or not, before any pre-fetch starts.
                OneKeyLoginManager.getInstance().clearScripCache(activity.getApplicationContext());
                //初始化成功后预取号
                if (code == INIT_SUCCESS_CODE) {
                    // Second asynchronous step. mIsInit only becomes true here, so openLoginAuth
                    // stays refused until the pre-fetch also succeeds.
                    OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {
                        @Override
                        public void getPhoneInfoStatus(int code, String result) {
                            AccDataReport.sharedInstance().i("一键登录-初始化-预取号", "code = " + code + ", result = " + result);
                            AccLog.d("一键登录预加载 code: " + code + "  result: " + result);
                            // The pre-fetch reports success with the same 1022 code as init.
                            if (code == INIT_SUCCESS_CODE) {
                                mIsInit = true;
                                if (mInitCallback != null) {
                                    mInitCallback.onInitSuccess();
                                }
                            } else {
                                mIsInit = false;
                                if (mInitCallback != null) {
                                    mInitCallback.onInitFailure(code, result);
                                }
                            }
                        }
                    });
                } else {
                    //初始化失败
                    mIsInit = false;
                    if (mInitCallback != null) {
                        mInitCallback.onInitFailure(code, result);
                    }
                }
            }
        });
    }


    /**
     * 打开一键登录授权准备
     */
    public void openLoginAuth(final Activity activity, final FragmentHandleAble fragmentHandleAble, final OneKeyOpenLoginCallback openLoginCallback) {
        // Needs both a completed init and a non-null activity. Otherwise the else branch reports
        // the local code -100 through the callback.
        if (isInit() && activity != null) {
            //授权页点击事件监听
            OneKeyLoginManager.getInstance().setActionListener(new ActionListener() {
                // This listener only mirrors page clicks into stored state and analytics. The
                // login result itself arrives through the OneKeyLoginListener registered further
                // below.
                @Override
                public void ActionListner(int type, int code, String message) {
                    AccLog.d("点击事件监听 type: " + type + " code: " + code + " message: " + message);
                    //type 1: 协议链接点击，2: 复选框点击，3: 登录按钮点击
                    if (type == 2) {
                        //复选框 选中 code=1，未选中 code=0
                        Account.isOneKeyCheckbox = code == 1;
                        AccDataReport.sharedInstance().i("一键登录页-复选框按钮-点击", "state:" + (code == 1 ? "选中" : "未选中"));
                        // The checkbox state is written to three places: the static Account flag,
                        // AccSharedUtils (read by customClick and getLoginConfig) and the
                        // PlatformSharedUtils privacy-agreement flag.
                        AccSharedUtils.setCheckboxState(activity, (code == 1));
                        PlatformSharedUtils.setPrivacyIsAgree(activity, code == 1);
                    } else if (type == 1) {
                        //协议链接点击，code 为协议序号
                        switch (code) {
                            // The carrier agreement URL comes from the protocolUrl field of the
                            // SDK's operator info JSON. If that JSON cannot be parsed, the error
                            // is only logged and nothing opens.
                            case 0:
                                String operatorInfo = OneKeyLoginManager.getInstance().getOperatorInfo(activity.getApplicationContext());
                                try {
                                    JSONObject jsonObject = new JSONObject(operatorInfo);
                                    String privacyUrl = jsonObject.optString("protocolUrl");
                                    AccDataReport.sharedInstance().sdkEventClick("一键登录页-运营商隐私协议链接-点击", "privacyUrl = " + privacyUrl);
                                    PlatformSdk.launcher().startWebView(AutoSizeConfig.getInstance().getTopActivity(), privacyUrl);
                                } catch (JSONException e) {
                                    AccLog.e("解析运营厂商协议异常" + operatorInfo);
                                }
                                break;
                            // These cases open the platform's own agreement and guide pages
                            // through the launcher. They do not use the policy URLs passed to the
                            // builder in getLoginConfig.
                            case 1:
                                AccDataReport.sharedInstance().sdkEventClick("一键登录页-星辰娱乐许可及服务协议链接-点击");
                                PlatformSdk.launcher().showPrivacyAgreement(AutoSizeConfig.getInstance().getTopActivity());
                                break;
                            case 2:
                                AccDataReport.sharedInstance().sdkEventClick("一键登录页-星辰娱乐隐私保护指引链接-点击");
                                PlatformSdk.launcher().showPrivacyGuide(AutoSizeConfig.getInstance().getTopActivity());
                                break;
                            case 3:
                                AccDataReport.sharedInstance().sdkEventClick("一键登录页-星辰娱乐未成年人隐私保护指引链接-点击");
                                PlatformSdk.launcher().showPrivacyGuideChildren(AutoSizeConfig.getInstance().getTopActivity());
                                break;
                        }
                    } else if (type == 3) {
                        // Login button clicks are only reported; a code of 1 here means the
                        // agreement box was ticked.
                        AccDataReport.sharedInstance().sdkEventClick("一键登录页-本机号码登录按钮-点击", "state:" + (code == 1 ? "已勾选隐私协议" : "未勾选隐私协议"));
                    }

                }
            });

            // Unless the box was ticked earlier in this process, the stored states are reset to
            // unchecked. getLoginConfig reads them for setPrivacyState, so this reset must stay
            // before the setAuthThemeConfig call.
            if (!Account.isOneKeyCheckbox) {
                AccSharedUtils.setCheckboxState(activity, false);
                PlatformSharedUtils.setPrivacyIsAgree(activity, false);
            }
            // Saved for customClick, which hands it to the common, WeChat and guest login paths.
            mFragmentHandleAble = fragmentHandleAble;
            //竖屏方向
            if (PlatformSdk.config().isVertical()) {
                // Example: a 1080 by 2400 screen gives 2400 / 1080 ≈ 2.22, at or above FOLD_SCALE,
                // so getLoginConfig uses the larger size set.
                float width = PlatformUtils.getScreenWidthSize(activity);
                float height = PlatformUtils.getScreenHeightSize(activity);
                if (width > height) {
                    scale = width / height;
                } else {
                    scale = height / width;
                }
                AccLog.i("手机屏幕宽高比例 : " + scale + " ,width= " + width + " ,height= " + height);
            }
            //获取当前屏幕的密度
            currentDensity = activity.getResources().getDisplayMetrics().density;
            //设置当前密度为UI适配的初始密度
            if (currentDensity != AutoSizeConfig.getInstance().getInitDensity()) {
                // Writes the density field of the metrics object returned by the activity's
                // resources. From then on, dp-based sizing through these resources uses the
                // initial adaptation density instead of the device's current one.
                DisplayMetrics appDisplayMetrics = activity.getResources().getDisplayMetrics();
                appDisplayMetrics.density = AutoSizeConfig.getInstance().getInitDensity();
                currentDensity = appDisplayMetrics.density;
                AccLog.d("设置后的屏幕密度: " + currentDensity);
            }
            //获取自定义授权页面配置信息
            OneKeyLoginManager.getInstance().setAuthThemeConfig(getLoginConfig(activity, PlatformSdk.config().isVertical()), null);
            // The first listener reports whether the page opened; the second reports what happened
            // on the page once the user acts.
            OneKeyLoginManager.getInstance().openLoginAuth(false, new OpenLoginAuthListener() {
                @Override
                public void getOpenLoginAuthStatus(int code, String result) {
                    AccDataReport.sharedInstance().i("一键登录页-打开授权页面-回调", "code = " + code + ", result = " + result + ", failureTime = " + failureTime);
                    //拉起授权页回调，如果成功返回值为1000
                    AccLog.d("授权状态 code: " + code + " result: " + result + " failureTime: " + failureTime);
                    // A success resets the failure count and notifies the caller. The in-progress
                    // code only logs, so a repeated open request during an opening is harmless
                    // here.
                    if (code == OPEN_AUTH_SUCCESS_CODE || code == OPEN_AUTH_ING) {
                        if (code == OPEN_AUTH_SUCCESS_CODE) {
                            failureTime = 0;
                            AccDataReport.sharedInstance().sdkEventPage("一键登录页面-展示");
                            if (openLoginCallback != null) {
                                openLoginCallback.onOpenLoginSuccess();
                            }
                        } else {
                            PlatformLog.i("打开授权页进行中，请稍后重试");
                        }
                    } else {
                        // Post-increment compares the old count. Failures with counts 0, 1 and 2
                        // go to handleErrorCode as toasts; the fourth consecutive one (count 3)
                        // clears mIsInit and calls onOpenLoginFailure, which forces a new init
                        // before the next open.
                        if (failureTime++ >= 3) {
                            mIsInit = false;
                            if (openLoginCallback != null) {
                                openLoginCallback.onOpenLoginFailure(code, result);
                            }
                        } else {
                            // Only toasts are shown here; the caller's callback is not invoked for
                            // these first failures.
                            handleErrorCode(code, result);
                        }
                    }
                }
            }, new OneKeyLoginListener() {
                @Override
                public void getOneKeyLoginStatus(final int code, final String result) {
                    try {
                        //成功时的结果含登录token，不上报
                        AccDataReport.sharedInstance().i("一键登录页-一键登录-回调", "code = " + code + ", result = " + (code == AUTH_LOGIN_SUCCESS_CODE ? "" : result));

                        // Checked before any code is handled. Without network only a toast is
                        // shown and the page stays open, even for a successful result.
                        if (!HttpUtils.isNetworkConnected(activity)) {
                            AccDataReport.sharedInstance().e("一键登录页-一键登录-网络异常");
                            showToast(AutoSizeConfig.getInstance().getTopActivity(), ErrorResult.NETWORK_EXCEPTION.getMessage());
                            return;
                        }
                        switch (code) {
                            //一键登录成功，获取token
                            case AUTH_LOGIN_SUCCESS_CODE:
                                try {
                                    // A successful login also clears the open-failure count.
                                    failureTime = 0;
                                    //获取token
                                    String token = new JSONObject(result).optString("token");
                                    //关闭闪验授权页面
                                    logoutOneKeyLogin();
                                    // The page is closed before verification, so it is gone
                                    // whatever the server answers. Both success handlers are
                                    // empty, and the failure handler only logs.
                                    CommonNetwork.getInstance().verifyRealNameStatus(activity, token, fragmentHandleAble, new OnRequestCallback<String>() {
                                        @Override
                                        public void onRequestSuccess(String result, Bundle bundle) {

                                        }

                                        @Override
                                        public void onRequestFailed(int errorCode, String message) {

                                        }
                                    }, new OnRequestCallback<LoginBean>() {
                                        @Override
                                        public void onRequestSuccess(LoginBean result, Bundle bundle) {

                                        }

                                        @Override
                                        public void onRequestFailed(int errorCode, String message) {
                                            AccLog.d("一键登录 errorCode: " + errorCode + ", message: " + message);
                                        }
                                    });
                                } catch (JSONException e) {
                                    AccLog.e("一键登录解析token异常： " + e);
                                    // A result that is not valid JSON still closes the page, so
                                    // the user is not left on it.
                                    logoutOneKeyLogin();
                                }
                                break;
                            //用户取消或点击其他登录方式后回调
                            case AUTH_LOGIN_BACK_CODE:
                                // Cancel or switching to another login method closes the page and
                                // drops all SDK listeners.
                                logoutOneKeyLogin();
                                break;

                            default:
                                // Unknown login codes only produce a toast; the page stays open
                                // for another attempt.
                                handleErrorCode(code, result);
                                break;
                        }
                    } catch (Exception e) {
                        //捕获所有异常，关闭授权页
                        AccDataReport.sharedInstance().e("一键登录页-一键登录-异常", "一键登录回调异常： " + e);
                        AccLog.e("一键登录回调异常： " + e);
                        // Any exception thrown while handling the result closes the page, so a
                        // failed callback never leaves it on screen.
                        logoutOneKeyLogin();
                    }
                }
            });
        } else {
            AccDataReport.sharedInstance().e("一键登录页-打开授权页面-异常", "初始化 activity" + activity);
            AccLog.e("一键登录初始化异常，初始化 activity" + activity);
            if (openLoginCallback != null) {
                // -100 is a local code that no SDK callback produces.
                openLoginCallback.onOpenLoginFailure(-100, "初始化失败");
            }
        }
    }

    /**
     * 处理错误码
     */
    private void handleErrorCode(int code, String result) {
        // mAppActivity is only a gate here; the toasts themselves are shown on AutoSizeConfig's
        // top activity.
        if (mAppActivity == null) {
            AccLog.e("handleErrorCode-> mAppActivity is null");
            return;
        }
        // Order matters: a code is matched against the network list, then the frequency list, and
        // only codes in neither and not in the no-handle list reach the unknown-error branch.
        if (containsCode(ERROR_CODE_NETWORK_STATUS, code)) {
            showToast(AutoSizeConfig.getInstance().getTopActivity(), "您当前网络状态不佳，请稍后重试");
        } else if (containsCode(ERROR_CODE_OPERATE_FREQUENT, code)) {
            showToast(AutoSizeConfig.getInstance().getTopActivity(), "操作过于频繁，请稍后再试");
        } else if (!containsCode(ERROR_CODE_NO_HANDLE, code)) {
            // Example: a code in none of the lists whose result is a JSON object with an integer
            // innerCode gives a toast showing that number. A result that is not JSON, or has no
            // integer innerCode, makes getInt throw, and the generic toast is shown instead.
            try {
                int innerCode = new JSONObject(result).getInt("innerCode");
                showToast(AutoSizeConfig.getInstance().getTopActivity(), "发生未知错误：[" + innerCode + "]，请联系人工客服");
            } catch (JSONException e) {
                AccLog.e("解析innerCode 异常： " + e);
                showToast(AutoSizeConfig.getInstance().getTopActivity(), "发生未知错误，请联系人工客服");
            }
        }
    }

    // 检查是否包含指定错误码
    private boolean containsCode(int[] array, int code) {
        // A linear scan is enough, since the lists hold at most ten codes.
        for (int value : array) {
            if (value == code) {
                return true;
            }
        }
        return false;
    }

    /**
     * 关闭闪验授权页面和移除回调监听
     */
    public void logoutOneKeyLogin() {
        // The listeners are removed after the page closes. The next openLoginAuth registers its
        // ActionListener and result listeners again, which it does on every call.
        OneKeyLoginManager.getInstance().finishAuthActivity();
        OneKeyLoginManager.getInstance().removeAllListener();
    }

    /**
     * Builds the dialog config. All sizes are in dp, with one of two fixed size sets chosen by
     * orientation and screen ratio. The config adds the title bar, the other-login row, a custom
     * agreement toast and up to three app agreements next to the carrier one.
     */
    private ShanYanUIConfig getLoginConfig(Activity context, boolean isVertical) {
        int marginOneKey;
        int marginSwitch;
        int marginLoginBtn;
        int WidthLoginBtn;
        int HeightLoginBtn;
        int loginLayoutHeight = 0;
        int itemSpaceHeight = 0;
        int widthDialog;
        int heightDialog;
        int sloganTextSize;
        int numberTextSize;
        int privacyText1;
        int logBtnTextSize;
        int paddingSloganTop;

        int titleSize;
        // The large set needs both a vertical game and a ratio of at least 1.4. Landscape games
        // always get the compact set, even though their default scale of 1.8 would pass the ratio
        // check.
        if (isVertical && scale >= FOLD_SCALE) {
            marginOneKey = 101;
            marginSwitch = 168;
            marginLoginBtn = 128;
            WidthLoginBtn = 220;
            HeightLoginBtn = 33;
            loginLayoutHeight = 53;
            itemSpaceHeight = 47;
            widthDialog = 320;
            heightDialog = 290;
            sloganTextSize = 12;
            numberTextSize = 33;
            privacyText1 = 222;
            logBtnTextSize = 16;
            paddingSloganTop = 39;
            titleSize = 18;
        } else {
            marginOneKey = 90;
            marginSwitch = 155;
            marginLoginBtn = 115;
            WidthLoginBtn = 222;
            HeightLoginBtn = 32;
            loginLayoutHeight = 50;
            itemSpaceHeight = 44;
            widthDialog = 374;
            heightDialog = 266;
            sloganTextSize = 11;
            numberTextSize = 28;
            privacyText1 = 205;
            logBtnTextSize = 13;
            paddingSloganTop = 33;
            titleSize = 16;
        }

        // Each title falls back to a built-in default when its config value is empty. The 《 and 》
        // brackets are then stripped from both configured and default values.
        String agreementTitle = PlatformSdk.config().getConfigStringValue("dl_sdk_service_agreement_message");
        if (TextUtils.isEmpty(agreementTitle)) {
            agreementTitle = "《星辰娱乐许可及服务协议》";
        }
        agreementTitle = agreementTitle.replace("《", "").replace("》", "");
        String privacyTitle = PlatformSdk.config().getConfigStringValue("dl_sdk_user_guide_message");
        if (TextUtils.isEmpty(privacyTitle)) {
            privacyTitle = "《星辰娱乐隐私保护指引》";
        }
        privacyTitle = privacyTitle.replace("《", "").replace("》", "");
        String vpnTitle = PlatformSdk.config().getConfigStringValue("dl_sdk_user_guide_children_message");
        if (TextUtils.isEmpty(vpnTitle)) {
            vpnTitle = "《星辰娱乐未成年人隐私保护指引》";
        }
        vpnTitle = vpnTitle.replace("《", "").replace("》", "");
        String policyUrl1 = PlatformSdk.config().getConfigStringValue("dl_sdk_policy_url");
        if (TextUtils.isEmpty(policyUrl1)) {
            policyUrl1 = "https://www.xingchen.example/contract.html";
        }
        // Unlike the other two URLs, this one has no fallback when the config value is empty.
        String policyUrl2 = PlatformSdk.config().getConfigStringValue("dl_sdk_privacy_guide_url");
        String policyUrl3 = PlatformSdk.config().getConfigStringValue("dl_sdk_privacy_guide_children_url");
        if (TextUtils.isEmpty(policyUrl3)) {
            policyUrl3 = "https://www.xingchen.example/privacy-guide-children.html";
        }

        Drawable bgDrawable = context.getResources().getDrawable(R.drawable.dl_sdk_core_base_layout_bg);
        Drawable logBtnBackgroundDrawable;
        // Login type 1 together with the one-key flag gives the last-login button background and a
        // smaller row height (37 or 34 dp instead of 47 or 44). Type -1 also shrinks the row but
        // keeps the normal background.
        int type = AccSharedUtils.getLoginType(context);
        if (type == 1) {
            if (AccSharedUtils.isOneKeyLogin(context)) {
                logBtnBackgroundDrawable = context.getResources().getDrawable(R.mipmap.dl_sdk_one_key_last_login_bg);
                if (isVertical && scale >= FOLD_SCALE) {
                    itemSpaceHeight = 37;
                } else {
                    itemSpaceHeight = 34;
                }
            } else {
                logBtnBackgroundDrawable = context.getResources().getDrawable(R.mipmap.dl_sdk_one_key_login_bg);
            }

        } else {
            logBtnBackgroundDrawable = context.getResources().getDrawable(R.mipmap.dl_sdk_one_key_login_bg);
            if (type == -1) {
                if (isVertical && scale >= FOLD_SCALE) {
                    itemSpaceHeight = 37;
                } else {
                    itemSpaceHeight = 34;
                }
            }
        }
        Drawable imgPrivacyChecked = context.getResources().getDrawable(R.mipmap.dl_sdk_acc_privacy_check);
        Drawable imgPrivacyUnchecked = context.getResources().getDrawable(R.mipmap.dl_sdk_acc_privacy_uncheck);
        // Inflated with no parent. Its height is paddingSloganTop dp, for example 39 dp on the
        // large set, and its close button goes through customClick.
        RelativeLayout baseTitleLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.dl_sdk_core_base_title, null);
        TextView titleView = baseTitleLayout.findViewById(R.id.dl_sdk_core_base_title_text);
        String accountTitle = "登 录";
        titleView.setText(accountTitle);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, titleSize);
        baseTitleLayout.findViewById(R.id.dl_sdk_core_base_title_close).setOnClickListener(customClick);
        RelativeLayout.LayoutParams bLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dip2px(paddingSloganTop));
        bLayoutParams.setMargins(0, 0, 0, 0);
        bLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        baseTitleLayout.setLayoutParams(bLayoutParams);
        //添加三方登录布局
        LinearLayout otherLogin;
        // This choice depends on scale alone, not on isVertical, so it can differ from the size
        // set chosen above.
        if (scale < FOLD_SCALE) {
            otherLogin = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dl_sdk_acc_other_login_fold, null);
        } else {
            otherLogin = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dl_sdk_acc_other_login, null);
        }
        // Sets up the click handlers, last-login badges, row height and visible buttons before the
        // row is positioned marginSwitch dp from the top.
        setLoginView(context, otherLogin, itemSpaceHeight);
        RelativeLayout.LayoutParams itemLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dip2px(loginLayoutHeight));
        itemLayoutParams.setMargins(0, dip2px(marginSwitch), 0, 0);
        itemLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        otherLogin.setLayoutParams(itemLayoutParams);
        //自定义Toast
        Toast privacyToast = Toast.makeText(context, "请先同意并勾选下方用户协议和指引", Toast.LENGTH_SHORT);
        View privacyView = View.inflate(context, R.layout.dl_sdk_core_toast_dialog, null);
        if (privacyView != null) {
            TextView message = privacyView.findViewById(R.id.dl_sdk_core_toast_text);
            // mutate gives this view its own drawable state, so setting alpha 180 of 255 does not
            // change other views that use the same background.
            message.getBackground().mutate().setAlpha(180);
            message.setText("请先同意并勾选下方用户协议和指引");
            message.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
            privacyToast = Toast.makeText(context, "请先同意并勾选下方用户协议和指引", Toast.LENGTH_SHORT);
            if (privacyToast != null) {
                boolean isLandscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
                int statusBarHeight = AutoScreenUtils.getStatusBarHeight();
                // In landscape the toast shifts left by half the status bar height. For example, a
                // 75 px bar gives -75 / 2 = -37 in integer division.
                int xOffset = isLandscape ? -statusBarHeight / 2 : 0;
                privacyToast.setGravity(Gravity.CENTER, xOffset, 0);
                privacyToast.setView(privacyView);
            }
        }

        // Example for the large set: a 320 by 290 dp dialog, with the number placed 15 + 39 = 54
        // dp from the top, just below the title bar.
        ShanYanUIConfig.Builder builder = new ShanYanUIConfig
                .Builder()
                .setDialogTheme(true, widthDialog, heightDialog, 0, 0, false)
                //授权页背景
                .setAuthBGImgPath(bgDrawable)
                //标题
                .addCustomView(baseTitleLayout, false, false, null)
                //是否隐藏导航返回按钮
                .setAuthNavHidden(true)
                //隐私协议弹窗是否启用
                .setPrivacyActivityEnabled(false)
                //复选框初始状态
                .setPrivacyState(AccSharedUtils.isSelectCheckbox(context))
                //logo
                .setLogoHidden(true)
                //号码距离标题布局高度
                .setNumFieldOffsetY(15 + paddingSloganTop)
                //号码字体加粗
                .setNumberBold(true)
                //号码字体大小
                .setNumberSize(numberTextSize)
                //认证服务提供厂商文字Y偏移
                .setSloganOffsetY(marginOneKey)
                //认证服务提供厂商文字大小
                .setSloganTextSize(sloganTextSize)
                //未勾选协议时的自定义toast
                .setPrivacyCustomToast(privacyToast)
                //登录按钮Y偏移
                .setLogBtnOffsetY(marginLoginBtn)
                //字体大小使用dp
                .setTextSizeIsdp(true)
                //一键登陆按钮宽度
                .setLogBtnWidth(WidthLoginBtn)
                //一键登陆按钮高度
                .setLogBtnHeight(HeightLoginBtn)
                //点击登录按钮时显示的加载布局
                .setLoadingView(new RelativeLayout(context))
                //一键登录按钮文本内容
                .setLogBtnText("本机号码登录")
                //登录按钮文本大小
                .setLogBtnTextSize(logBtnTextSize)
                //登录按钮背景
                .setLogBtnImgPath(logBtnBackgroundDrawable)
                .addCustomView(otherLogin, false, false, new ShanYanCustomInterface() {
                    @Override
                    public void onClick(Context context, View view) {
                        // Only logs the id; the buttons inside this row are handled by
                        // customClick, set in setLoginView.
                        AccLog.e("当前点击的View: " + view.getId());
                    }
                })
                //复选框选中状态图片
                .setCheckedImgPath(imgPrivacyChecked)
                //未选中
                .setUncheckedImgPath(imgPrivacyUnchecked)
                //设置checkbox大小
                .setCheckBoxWH(17, 17)
                //设置checkbox外边距
                .setCheckBoxMargin(10, 8, 0, 10)
                //隐私协议文字X偏移
                .setPrivacyOffsetX(8)
                //复选框x,y偏移
                .setcheckBoxOffsetXY(10, 5)
                //隐私文字协议位置
                .setPrivacyOffsetY(privacyText1)
                //设置协议文字居左
                .setPrivacyOffsetGravityLeft(true)
                //隐私协议文字大小
                .setPrivacyTextSize(sloganTextSize)
                .setPrivacySmhHidden(false)
                //运营商协议不放在最后
                .setOperatorPrivacyAtLast(false)
                //协议字体颜色
                .setAppPrivacyColor(Color.parseColor("#464646"), Color.parseColor("#3AC67A"))
                //隐私协议文字内容
                .setPrivacyText("我已阅读并同意", "、", "、", "和", "")
                // 开发者自定义协议名称 & 协议链接
                .setAppPrivacyOne(agreementTitle, policyUrl1)
                .setAppPrivacyTwo(privacyTitle, policyUrl2);
        //第三个协议名称为 -1 时不添加
        if (!"-1".equals(vpnTitle)) {
            // Added only when the title is not "-1", so a config value of 《-1》, which becomes -1
            // after stripping, also hides the third agreement.
            builder.setAppPrivacyThree(vpnTitle, policyUrl3);
        }
        // The builder still holds the third-agreement setting only when it was added above.
        return builder.build();
    }

    /**
     * 设置三方登录组件最后一次登录显示及是否显示三方登录按钮
     */
    private void setLoginView(Context context, View otherLogin, int llOtherLoginHeight) {
        RelativeLayout common = otherLogin.findViewById(R.id.dl_sdk_acc_common_login);
        RelativeLayout wechat = otherLogin.findViewById(R.id.dl_sdk_acc_wechat_login);
        // All three buttons share customClick, which tells them apart by view id.
        RelativeLayout guest = otherLogin.findViewById(R.id.dl_sdk_acc_guest_login);

        common.setOnClickListener(customClick);
        wechat.setOnClickListener(customClick);
        guest.setOnClickListener(customClick);
        // Last login type 1 shows the common-login badge unless the last login was one-key, 2
        // shows the WeChat badge, and 0 shows the guest badge. Any other value shows none.
        int lastType = AccSharedUtils.getLoginType(context);
        if (lastType == 1) {
            //判断上次登录是否是一键登录
            if (!AccSharedUtils.isOneKeyLogin(context)) {
                otherLogin.findViewById(R.id.dl_sdk_acc_common_last_login).setVisibility(View.VISIBLE);
            }
        } else if (lastType == 2) {
            otherLogin.findViewById(R.id.dl_sdk_acc_wechat_last_login).setVisibility(View.VISIBLE);
        } else if (lastType == 0) {
            otherLogin.findViewById(R.id.dl_sdk_acc_guest_last_login).setVisibility(View.VISIBLE);
        }
        LinearLayout ll = otherLogin.findViewById(R.id.dl_sdk_acc_other_login_ll);
        int height = llOtherLoginHeight;
        // Example: 47 dp at an initial density of 3.0 gives 47 * 3 + 0.5 = 141.5, stored as 141
        // px, with a 5 dp top margin above the row.
        LinearLayout.LayoutParams candidateLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dip2px(height));
        candidateLayout.setMargins(0, dip2px(5), 0, 0);
        ll.setLayoutParams(candidateLayout);

        // Buttons are hidden only when account config is enabled and that login type is not
        // configured. When account config is disabled, all three stay visible and only an error is
        // logged.
        if (PlatformSdk.config().isAccountEnable()) {
            if (!AccConfig.guestExists()) {
                guest.setVisibility(View.GONE);
            }
            if (!AccConfig.commonExists()) {
                common.setVisibility(View.GONE);
            }
            if (!AccConfig.wechatExists()) {
                wechat.setVisibility(View.GONE);
            }
        } else {
            //未配置相关信息
            AccLog.e("配置信息异常，请检查登录组件配置");
        }
    }

    /**
     * Checks run in a fixed order: network first, then the fragment handler, then the close
     * button, then the agreement checkbox. So the page can always be closed without ticking the
     * box, while the login buttons need both network and a ticked box.
     */
    protected CustomClickListener customClick = new CustomClickListener() {
        @Override
        public void onViewClick(View v) {
            if (!HttpUtils.isNetworkConnected(v.getContext())) {
                AccDataReport.sharedInstance().e("一键登录页-点击登录按钮-网络异常");
                showToast(AutoSizeConfig.getInstance().getTopActivity(), ErrorResult.NETWORK_EXCEPTION.getMessage());
                return;
            }
            if (mFragmentHandleAble == null) {
                AccDataReport.sharedInstance().e("一键登录页 - fragmentHandleAble 为null, 不能点击");
                AccLog.i("fragmentHandleAble 为null, 不能点击");
                return;
            }
            if (v.getId() == R.id.dl_sdk_core_base_title_close) {
                AccDataReport.sharedInstance().sdkEventClick("一键登录页-关闭按钮-点击");
                OneKeyLogin.getInstance().logoutOneKeyLogin();
                return;
            }
            // Reads the state that the ActionListener in openLoginAuth stores on each checkbox
            // click.
            if (!AccSharedUtils.isSelectCheckbox(v.getContext())) {
                showToast(AutoSizeConfig.getInstance().getTopActivity(), "请先同意并勾选下方用户协议和指引");
                return;
            }
            Bundle bundle = new Bundle();
            if (v.getId() == R.id.dl_sdk_acc_common_login) {
                //通行证登录
                AccConfig.nowLoginType = LoginType.COMMON;
                // The bundle tells the common-login screen that it was opened from the one-key
                // page.
                bundle.putString("LOGIN_PAGE", "COMMON_LOGIN");
                bundle.putString("LOGIN_LAST_PAGE_TAG", "ONE_KEY_LOGIN");
                bundle.putInt("LOGIN_FROM_PAGE_TYPE", 1);
                AccDataReport.sharedInstance().sdkEventClick("一键登录页-通行证登录按钮-点击");
                AccUtils.switchCommonLogin(mFragmentHandleAble, bundle);
                // The page closes only after the switch has been started, so the next screen is
                // already requested when the dialog goes away.
                OneKeyLogin.getInstance().logoutOneKeyLogin();
            } else if (v.getId() == R.id.dl_sdk_acc_wechat_login) {
                // init runs right before login on every WeChat click.
                LoginWeChat.init(mAppActivity);
                //微信登录
                AccConfig.nowLoginType = LoginType.WECHAT;
                AccDataReport.sharedInstance().sdkEventClick("一键登录页-微信登录按钮-点击");
                LoginWeChat.login(mAppActivity, mFragmentHandleAble);
                OneKeyLogin.getInstance().logoutOneKeyLogin();
            } else if (v.getId() == R.id.dl_sdk_acc_guest_login) {
                //游客登录
                AccConfig.nowLoginType = LoginType.GUEST;
                bundle.putString("LOGIN_LAST_PAGE_TAG", "ONE_KEY_LOGIN");
                bundle.putInt("LOGIN_FROM_PAGE_TYPE", 1);
                AccDataReport.sharedInstance().sdkEventClick("一键登录页-游客登录按钮-点击");
                // Unlike the common path, the guest bundle has no LOGIN_PAGE entry and is passed
                // directly to switchDialog.
                mFragmentHandleAble.switchDialog("GUEST_LOGIN", bundle);
                OneKeyLogin.getInstance().logoutOneKeyLogin();
            }
        }
    };

    /**
     * Safe to call from SDK callback threads, because the toast is always built and shown on the
     * activity's UI thread.
     */
    private static void showToast(final Activity activity, final String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Screen sizing is reapplied before the toast view is inflated.
                PlatformUtils.setScreenSizeAndDesign(activity);
                // On Android 11 and later, custom-view toasts are not shown while the app is in
                // the background, so a plain text toast is used there.
                if (AppMonitorManager.getInstance().isAppBackground() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                } else {
                    Context context = activity.getApplicationContext();
                    View privacyView = View.inflate(context, R.layout.dl_sdk_core_toast_dialog, null);
                    if (privacyView != null) {
                        TextView msg = privacyView.findViewById(R.id.dl_sdk_core_toast_text);
                        msg.getBackground().mutate().setAlpha(180);
                        msg.setText(message);
                        msg.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
                        // Uses the application context so the toast does not depend on the
                        // activity's window; the view replaces the default toast text.
                        Toast privacyToast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
                        if (privacyToast != null) {
                            boolean isLandscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
                            int statusBarHeight = AutoScreenUtils.getStatusBarHeight();
                            int xOffset = isLandscape ? -statusBarHeight / 2 : 0;
                            privacyToast.setGravity(Gravity.CENTER, xOffset, 0);
                            privacyToast.setView(privacyView);
                            privacyToast.show();
                        }
                    }
                }
            }
        });
    }

    /**
     * dp转px
     */
    private int dip2px(int dipValue) {
        // Always uses AutoSizeConfig's initial density, not the current one, and rounds by adding
        // 0.5 before truncating. Example: 33 dp at density 3.0 gives 33 * 3 + 0.5 = 99.5, returned
        // as 99.
        return (int) (dipValue * AutoSizeConfig.getInstance().getInitDensity() + 0.5f);
    }

    /**
     * The holder is initialised on the first getInstance call, and the JVM's class initialisation
     * makes that creation thread-safe.
     */
    private static class SingleHolder {
        private static OneKeyLogin INSTANCE = new OneKeyLogin();
    }

    public static OneKeyLogin getInstance() {
        return SingleHolder.INSTANCE;
    }

    private OneKeyLogin() {
        // While the holder class is still initialising, INSTANCE is null, so the first
        // construction passes this check. Any later construction, for example by reflection, sees
        // the existing instance and throws.
        if (getInstance() != null) {
            throw new RuntimeException("禁止使用反射来创建 Account 对象!");
        }
    }

}
