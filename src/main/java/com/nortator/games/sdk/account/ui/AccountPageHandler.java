/*
 * Maps a page tag carried in a Bundle to either a login request or a fragment shown on the host
 * FragmentActivity, and serves as the FragmentHandleAble that those fragments and login plugins
 * call back into. loadPage stores the activity and bundle, then doLoadPage branches on
 * "LOGIN_PAGE". Most branches end in switchDialog, which reuses, rebuilds or creates the fragment
 * for a tag and hands it to AccUtils.addBeginTransaction, or delegates the tag to a login plugin.
 * onCreate is expected before page loads because it builds the shared loading dialog given to
 * every login call, and onDestroy unregisters from SyncObserver and drops pending delayed posts.
 * Real-name and nickname results go to static callbacks set from outside, and SyncObserver events
 * can refresh the landing page or close all fragments.
 */
package com.nortator.games.sdk.account.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.nortator.games.sdk.account.DLLogin;
import com.nortator.games.sdk.account.base.BaseDialogFragment;
import com.nortator.games.sdk.account.bean.LoginBean;
import com.nortator.games.sdk.account.code.LoginError;
import com.nortator.games.sdk.account.code.LoginType;
import com.nortator.games.sdk.account.config.AccConfig;
import com.nortator.games.sdk.account.core.Account;
import com.nortator.games.sdk.account.interfaces.FragmentHandleAble;
import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.interfaces.account.OnNickCallback;
import com.nortator.games.sdk.account.network.AccountNetwork;
import com.nortator.games.sdk.account.plugins.ChannelSdk;
import com.nortator.games.sdk.account.plugins.LoginCommon;
import com.nortator.games.sdk.account.plugins.LoginGuest;
import com.nortator.games.sdk.account.plugins.LoginWeChat;
import com.nortator.games.sdk.account.plugins.LoginWebcast;
import com.nortator.games.sdk.account.ui.accountsafety.AccountSafetyFragment;
import com.nortator.games.sdk.account.ui.accountsafety.BindMobileFragment;
import com.nortator.games.sdk.account.ui.accountsafety.ChangeBindMobileFragment;
import com.nortator.games.sdk.account.ui.accountsafety.ChangePasswordFragment;
import com.nortator.games.sdk.account.ui.accountsafety.SafetyVerifyFragment;
import com.nortator.games.sdk.account.ui.accountsafety.SetAccountFragment;
import com.nortator.games.sdk.account.ui.accountsafety.SetAccountTipFragment;
import com.nortator.games.sdk.account.ui.auth.AuthCloseTipFragment;
import com.nortator.games.sdk.account.ui.auth.AuthFragment;
import com.nortator.games.sdk.account.ui.auth.AuthResultFragment;
import com.nortator.games.sdk.account.ui.fragment.AuthorizeLoginFragment;
import com.nortator.games.sdk.account.ui.fragment.LoadingDialogFragment;
import com.nortator.games.sdk.account.ui.fragment.LoginFragment;
import com.nortator.games.sdk.account.ui.fragment.LoginSuccessFragment;
import com.nortator.games.sdk.account.ui.fragment.ModifyUserInfoFragment;
import com.nortator.games.sdk.account.ui.fragment.ModifyUserInfoTipFragment;
import com.nortator.games.sdk.account.ui.fragment.ReLoginFragment;
import com.nortator.games.sdk.account.ui.fragment.RegisterFragment;
import com.nortator.games.sdk.account.ui.fragment.SuitableAgeFragment;
import com.nortator.games.sdk.account.ui.tip.PasswordErrorTip;
import com.nortator.games.sdk.account.ui.tip.TipFragment;
import com.nortator.games.sdk.account.ui.tip.UpdateGuestTipFragment;
import com.nortator.games.sdk.account.utils.AccDataReport;
import com.nortator.games.sdk.account.utils.AccLog;
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.commonutils.manager.SyncObserver;
import com.nortator.games.sdk.core.bean.login.RealNameInfo;
import com.nortator.games.sdk.core.code.ErrorResult;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.interfaces.OnRealNameCallback;
import com.nortator.games.sdk.core.ui.SdkToast;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;

import java.util.Map;

/**
 * 管理SDK中所有页面的注册和显示逻辑,并作为页面中的回调中间类转发方法
 */
public class AccountPageHandler implements FragmentHandleAble, SyncObserver.OnSyncListener {

    /**
     * Shared loading dialog created in onCreate, handed to login requests and reused for the
     * "LOADING" tag; onDestroy nulls it only while the activity is still alive.
     */
    private LoadingDialogFragment loadingDialog;
    /**
     * Guards showLoading and dismissLoading so the dialog is added at most once until
     * dismissLoading resets the flag.
     */
    private boolean isShowLoading = false;
    /**
     * Lets the first "TIP_RE_LOGIN" request, when the stored "IS_LOGIN" value is false, trigger
     * DLLogin reLogin without a dialog; it is then set to false, so later requests show
     * ReLoginFragment.
     */
    private boolean isFirstAccountAutoLogin = true;
    /**
     * Static, so the callback outlives any one activity; set through setOnRealNameCallback and
     * read in realNameResult.
     */
    private static OnRealNameCallback onRealNameCallback;
    private static OnNickCallback onNickCallback;
    /**
     * Host activity set by loadPage; every fragment transaction and alive check goes through it,
     * and onDestroy does not clear it.
     */
    private FragmentActivity mActivity;
    /**
     * Bundle from loadPage; doLoadPage reads "LOGIN_PAGE" from it, and the webcast and failure
     * paths reuse it later.
     */
    private Bundle loginBundle;
    /**
     * Main-looper handler for delayed UI steps; onDestroy removes every runnable still pending on
     * it.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Copy of "IS_SHOW_AUTO_LOGIN" from the last LANDING request; onSyncUpdate refreshes the
     * landing page on TYPE_SHOW_LOGIN_PAGE only while it is true.
     */
    private boolean isShowLoginIng = false;

    /**
     * Holder idiom: INSTANCE is built when getInstance first touches this class, and JVM class
     * initialization makes that lazy creation thread-safe.
     */
    private static class SingleHolder {
        private static final AccountPageHandler INSTANCE = new AccountPageHandler();
    }

    /**
     * Each call replaces the activity and bundle, so all later callbacks and delayed steps act on
     * the newest activity.
     */
    public void loadPage(FragmentActivity baseActivityRe, Bundle bundle) {
        this.mActivity = baseActivityRe;
        this.loginBundle = bundle;
        doLoadPage();
    }

    public static AccountPageHandler getInstance() {
        return SingleHolder.INSTANCE;
    }

    /**
     * Registers under PAGE_ACCOUNT_ACTIVITY and makes a new loading dialog; calling it again
     * replaces the earlier dialog instance.
     */
    public void onCreate() {
        SyncObserver.getInstance().registerSyncListener(this, SyncObserver.PAGE_ACCOUNT_ACTIVITY);
        loadingDialog = new LoadingDialogFragment();
    }

    /**
     * Does nothing when loginBundle is null. A missing "LOGIN_PAGE" reads as "" and reaches the
     * default branch, where switchDialog("") matches no case and is passed to
     * LoginCommon.switchDialog.
     */
    public void doLoadPage() {
        if (loginBundle != null) {
            String pageTag = loginBundle.getString("LOGIN_PAGE", "");
            AccDataReport.sharedInstance().i("页面展示逻辑-doLoadPage", "AccountPageHandler--->loginBundle keys=" + loginBundle.keySet());
            AccLog.d("AccountPageHandler--->loginBundle keys=" + loginBundle.keySet());
            switch (pageTag) {
                // For COMMON, WEBCAST and WECHAT login types the landing page first shows its
                // auto-login state without privacy; the success callback is empty, and this
                // handler is also passed to quickLogin as its FragmentHandleAble.
                case "QUICK_LOGIN":
                    if (AccConfig.nowLoginType == LoginType.COMMON || AccConfig.nowLoginType == LoginType.WEBCAST || AccConfig.nowLoginType == LoginType.WECHAT){
                        updateLandingState(false,true);
                    }
                    // 单独接入用户中心快速登录
                    AccountNetwork.getInstance().quickLogin(mActivity, loadingDialog, loginBundle, this, new OnRequestCallback<LoginBean>() {
                        @Override
                        public void onRequestSuccess(LoginBean result, Bundle data) {
                        }

                        @Override
                        public void onRequestFailed(int errorCode, String errorMsg) {
                            AccLog.e("快速登录失败:" + (TextUtils.isEmpty(errorMsg) ? "" : errorMsg) + ",errorCode:" + errorCode);
                            // Expired quick token waits 2300 ms, then shows landing with privacy
                            // and opens the one-key login activity if one-key init succeeded. Any
                            // other error shows landing, with privacy hidden only for
                            // TOKEN_PAST_DUE: e.g. TOKEN_PAST_DUE gives updateLandingState(false).
                            if (errorCode == LoginError.QUICK_TOKEN_PAST_DUE) {
                                // token过期
                                AccLog.i("快速登录失败-token过期");
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The activity can finish during the 2300 ms wait, so it
                                        // is checked again before touching the UI.
                                        if (mActivity != null && !mActivity.isFinishing() && !mActivity.isDestroyed()) {
                                            // token过期展示landing页面
                                            updateLandingState(true);
                                            if (LoginCommon.getInstance().isOneKeyInit()) {
                                                AccLog.i("一键登录初始化成功-尝试拉起一键登录页面");
                                                AccUtils.startAccountActivity(mActivity, "ONE_KEY_LOGIN", null);
                                            } else {
                                                AccLog.i("一键登录初始化失败-不处理，用户可以重新点击立即登录尝试拉起");
                                            }
                                        }
                                    }
                                }, 2300);
                            } else {
                                // 快速登录失败
                                updateLandingState(errorCode != LoginError.TOKEN_PAST_DUE);
                            }
                        }

                    });
                    break;
                // Same landing pre-state as QUICK_LOGIN, gated on the same three login types.
                case "AUTO_LOGIN":
                    if (AccConfig.nowLoginType == LoginType.COMMON || AccConfig.nowLoginType == LoginType.WEBCAST || AccConfig.nowLoginType == LoginType.WECHAT){
                        updateLandingState(false,true);
                    }
                    // 单独接入用户中心自动登录
                    AccountNetwork.getInstance().autoLogin(mActivity, loadingDialog, loginBundle, this, new OnRequestCallback<LoginBean>() {
                        @Override
                        public void onRequestSuccess(LoginBean result, Bundle data) {
                        }

                        @Override
                        public void onRequestFailed(int errorCode, String errorMsg) {
                            AccLog.e("自动登录失败:" + (TextUtils.isEmpty(errorMsg) ? "" : errorMsg) + ",errorCode:" + errorCode);
                            // 自动登录失败
                            updateLandingState(errorCode != LoginError.TOKEN_PAST_DUE);
                        }

                    });
                    break;

                case "COMMON_LOGIN":
                case "COMMON_RE_LOGIN":
                    // 快速登录密码走快速登录,否则走普通登录
                    if (!PlatformUtils.isQuickLoginPwd(loginBundle.getString("PASSWORD"))) {
                        LoginCommon.getInstance().login(mActivity, loadingDialog, loginBundle, this);
                    } else {
                        AccountNetwork.getInstance().quickLogin(mActivity, loadingDialog, loginBundle, this, new OnRequestCallback<LoginBean>() {
                            @Override
                            public void onRequestSuccess(LoginBean result, Bundle data) {
                            }

                            @Override
                            public void onRequestFailed(int errorCode, String errorMsg) {
                                // 登录失败-展示一键登录
                                AccLog.e("重新登录失败:" + (TextUtils.isEmpty(errorMsg) ? "" : errorMsg) + ",errorCode:" + errorCode);
                                // After 1500 ms the same loginBundle is reused for ONE_KEY_LOGIN;
                                // switchDialog itself returns early if the activity is finishing
                                // or destroyed by then.
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        switchDialog("ONE_KEY_LOGIN", loginBundle);
                                    }
                                }, 1500);
                            }
                        });
                    }
                    break;
                case "COMMON_AUTO_LOGIN":
                    // Unlike QUICK_LOGIN and AUTO_LOGIN, the auto-login landing state is shown
                    // here regardless of the current login type.
                    updateLandingState(false, true);
                    LoginCommon.getInstance().login(mActivity, loadingDialog, loginBundle, this);
                    break;
                case "CHANNEL_GUEST_LOGIN":
                    // 非多乐账号体系的游客登录
                    LoginGuest.getInstance().guestLogin(mActivity, null, loginBundle, this, new OnRequestCallback() {
                        @Override
                        public void onRequestSuccess(Object result, Bundle data) {
                        }

                        @Override
                        public void onRequestFailed(int errorCode, String errorMsg) {
                            AccLog.e("非多乐账号体系的游客登录失败:" + (TextUtils.isEmpty(errorMsg) ? "" : errorMsg));
                            finishActivity();
                        }
                    });
                    break;
                case "CHANNEL_LOGIN":
                    // AccConfig.channelAutoLogin is a global re-entry flag: set just before
                    // ChannelSdk.login and reset only by TYPE_CLOSE_ALL_FRAGMENT in onSyncUpdate,
                    // so repeated CHANNEL_LOGIN requests return at once while it stays true.
                    if (AccConfig.channelAutoLogin) {
                        // 当前正在渠道自动登录中,避免重复触发
                        return;
                    }
                    AccConfig.channelAutoLogin = true;
                    // 登录页展示自动登录状态
                    loginBundle.putBoolean("IS_SHOW_AUTO_LOGIN", true);
                    switchDialog("LANDING", loginBundle);
                    ChannelSdk.getInstance().login(mActivity, Account.loginCallback);
                    break;
                default:
                    switchDialog(pageTag, loginBundle);
                    break;
            }
        }
    }

    /**
     * Returns without effect once the activity is gone, and treats a null bundle as an empty one.
     * Tags with no fragment yet are created or delegated; an existing TIP, TIP_RE_LOGIN or LANDING
     * may be rebuilt; the login-page tags near the end are closed and recreated by LoginCommon.
     * Any other existing fragment is passed again to addBeginTransaction with the new bundle.
     */
    @Override
    public void switchDialog(String tag, Bundle bundle) {
        if (mActivity == null || mActivity.isFinishing() || mActivity.isDestroyed()) {
            return;
        }
        Fragment fragmentByTag = mActivity.getSupportFragmentManager().findFragmentByTag(tag);
        Bundle fragmentBundle = bundle == null ? new Bundle() : bundle;
        // Updated on every LANDING request, new or existing; e.g. updateLandingState(true) sets it
        // false and updateLandingState(false, true) sets it true.
        if ("LANDING".equals(tag)){
            isShowLoginIng = fragmentBundle.getBoolean("IS_SHOW_AUTO_LOGIN", false);
        }
        if (fragmentByTag == null) {
            // 还未初始化过此fragment,新建
            AccLog.d("tag = " + tag);
            switch (tag) {
                case "LANDING":
                    // The message is shown 100 ms after the fragment: as a toast when IS_TOAST is
                    // true (the default) or the message is empty, otherwise copied to ERROR_MSG
                    // and shown through TIP. E.g. message "x" with IS_TOAST false opens TIP with
                    // ERROR_MSG "x".
                    final String msg = fragmentBundle.getString("LOGIN_PANEL_MSG", "");
                    final boolean isToast = fragmentBundle.getBoolean("IS_TOAST", true);
                    final Bundle finalBundle = fragmentBundle;
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isToast || TextUtils.isEmpty(msg)) {
                                PlatformUtils.showToast(mActivity,msg);
                            } else {
                                finalBundle.putString("ERROR_MSG", msg);
                                switchDialog("TIP", finalBundle);
                            }
                        }
                    }, 100);
                    fragmentByTag = new LoginFragment();
                    // The runnable has already captured msg, so clearing the key keeps
                    // LoginFragment from showing the same message a second time.
                    fragmentBundle.putString("LOGIN_PANEL_MSG", "");
                    break;
                case "AUTH_REAL_NAME":
                    fragmentByTag = new AuthFragment();
                    break;
                case "REAL_NAME_RESULT":
                    fragmentByTag = new AuthResultFragment();
                    break;
                case "BIND_MOBILE":
                    // 绑定手机页
                    fragmentByTag = new BindMobileFragment();
                    break;
                case "ONE_KEY_LOGIN":
                    // Shows LANDING with only the one-key flag set, then, if the account feature
                    // is enabled and the common plugin exists, starts LoginCommon.login with
                    // LOGIN_PAGE set to ONE_KEY_LOGIN and returns before the final add step;
                    // otherwise it only logs.
                    Bundle bundle2 = new Bundle();
                    bundle2.putBoolean("IS_SHOW_PRIVACY", false);
                    bundle2.putBoolean("IS_SHOW_AUTO_LOGIN", false);
                    bundle2.putBoolean("IS_SHOW_ONE_KEY_LOGIN", true);
                    switchDialog("LANDING", bundle2);
                    if (PlatformSdk.config().isAccountEnable() && AccConfig.commonExists()) {
                        fragmentBundle.putString("LOGIN_PAGE", "ONE_KEY_LOGIN");
                        LoginCommon.getInstance().login(mActivity, loadingDialog, fragmentBundle, this);
                        return;
                    }
                    AccLog.e("登录配置信息异常，请检查登录组件配置" );
                    break;
                case "TIP":
                    fragmentByTag = new TipFragment();
                    break;
                case "TIP_RE_LOGIN":
                    // 重新登录弹窗提示
                    if (!isFirstAccountAutoLogin || (boolean) PlatformSharedUtils.get(mActivity, "IS_LOGIN", false)) {
                        fragmentByTag = new ReLoginFragment();
                    } else {
                        isFirstAccountAutoLogin = false;
                        DLLogin.sharedInstance().reLogin();
                    }
                    break;
                case "PASSWORD_ERROR_TIP":
                    fragmentByTag = new PasswordErrorTip();
                    break;
                case "REGISTER_COMMON":
                    // 账号注册界面
                case "UPGRADE_GUEST":
                    // 游客升级界面
                    fragmentBundle.putString("ACCOUNT_PAGE_TAG", tag);
                    fragmentByTag = new RegisterFragment();
                    break;
                case "UPGRADE_GUEST_TIP":
                    fragmentByTag = new UpdateGuestTipFragment();
                    break;
                case "WECHAT_LOGIN":
                    // WeChat is initialised before each login, so both WeChat tags work without an
                    // earlier setup call.
                    LoginWeChat.init(mActivity);
                    LoginWeChat.login(mActivity, this);
                    break;
                case "WECHAT_AUTO_LOGIN":
                    // 微信自动登录
                    updateLandingState(false);
                    LoginWeChat.init(mActivity);
                    LoginWeChat.login(mActivity, this);
                    break;
                case "WEBCAST_AUTO_LOGIN":
                    updateLandingState(false);
                    // Uses the loginBundle field from loadPage, not the bundle passed to this
                    // call.
                    LoginWebcast.getInstance().login(mActivity, loadingDialog, loginBundle, this);
                    break;
                case "WEBCAST_RE_LOGIN":
                    LoginWebcast.getInstance().login(mActivity, loadingDialog, loginBundle, this);
                    break;
                case "SWITCH_WEBCAST_ACCOUNT":
                case "WEBCAST_LOGIN":
                    // Both webcast tags are forwarded with this call's bundle so the plugin can
                    // tell them apart.
                    LoginWebcast.getInstance().switchDialog(mActivity, tag,fragmentBundle,this);
                    break;
                case "GUEST_LOGIN":
                    // Guest login is handed to the plugin with this call's bundle and this
                    // handler.
                    LoginGuest.getInstance().login(mActivity,fragmentBundle,this);
                    break;
                case "ACCOUNT_SAFETY":
                    fragmentByTag = new AccountSafetyFragment();
                    break;
                case "SAFETY_VERIFY":
                    fragmentByTag = new SafetyVerifyFragment();
                    break;
                case "CHANGE_BIND_MOBILE":
                    // 更换手机页
                    fragmentByTag = new ChangeBindMobileFragment();
                    break;
                case "LOGIN_SUCCESS":
                    fragmentByTag = new LoginSuccessFragment();
                    break;
                case "SET_ACCOUNT_TIP":
                    // 设置账号-tip界面
                    fragmentByTag = new SetAccountTipFragment();
                    break;
                case "SET_ACCOUNT":
                    fragmentByTag = new SetAccountFragment();
                    break;
                case "CHANGE_PWD":
                    // 更换登录密码页
                    fragmentByTag = new ChangePasswordFragment();
                    break;
                case "LOADING":
                    // Reuses the shared dialog, so the text set by showLoading is what appears; a
                    // new dialog is made only when the shared one is null.
                    fragmentByTag = loadingDialog != null ? loadingDialog : new LoadingDialogFragment();
                    break;
                case "SUITABLE_AGE":
                    // 适龄提醒页面
                    fragmentByTag = new SuitableAgeFragment();
                    break;
                case "AUTHORIZE_LOGIN":
                    fragmentByTag = new AuthorizeLoginFragment();
                    break;
                case "MODIFY_USER_INFO_TIP":
                    fragmentByTag = new ModifyUserInfoTipFragment();
                    break;
                case "MODIFY_USER_INFO":
                    fragmentByTag = new ModifyUserInfoFragment();
                    break;
                case "TIP_CLOSE_AUTH":
                    fragmentByTag = new AuthCloseTipFragment();
                    break;
                default:
                    // 登录相关fragment、页面的跳转逻辑
                    LoginCommon.getInstance().switchDialog(mActivity, tag,fragmentBundle,this);
                    break;
            }
        } else if ("TIP".equals(tag)) {
            // A missing ERROR_CODE reads as 0. Only the two game-time codes close and rebuild the
            // TIP; any other code re-adds the existing TipFragment with the new bundle.
            int errorCode = fragmentBundle.getInt("ERROR_CODE");
            if (errorCode == ErrorResult.REMAIN_GAME_TIME.getCode() || errorCode == ErrorResult.NO_GAME_TIME.getCode()) {
                // 游戏时长提示:关闭当前提示并重新创建
                AccUtils.closeFragment(mActivity, "TIP");
                fragmentByTag = new TipFragment();
            }
        } else if ("TIP_RE_LOGIN".equals(tag)) {
            // 清除当前提示
            AccUtils.closeFragment(mActivity, "TIP");
            fragmentByTag = new ReLoginFragment();
        }else if ("LANDING".equals(tag)) {
            // 登陆landing页面更新需重新弹出
            final String msg = fragmentBundle.getString("LOGIN_PANEL_MSG", "");
            final boolean isToast = fragmentBundle.getBoolean("IS_TOAST", true);
            final Bundle finalBundle = fragmentBundle;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isToast || TextUtils.isEmpty(msg)) {
                        PlatformUtils.showToast(mActivity,msg);
                    } else {
                        finalBundle.putString("ERROR_MSG", msg);
                        switchDialog("TIP", finalBundle);
                    }
                }
            }, 100);
            fragmentByTag = new LoginFragment();
            fragmentBundle.putString("LOGIN_PANEL_MSG", "");
        }else if ("PASSWORD_LOGIN".equals(tag) || "SWITCH_ACCOUNT".equals(tag) ||
                "VERIFY_PHONE".equals(tag) || "REST_PASSWORD".equals(tag) ||
                "COMMON_VERIFY_LOGIN".equals(tag)|| "PHONE_CODE_LOGIN".equals(tag)) {
            // 删除原来的fragment，重新添加
            AccUtils.closeFragment(mActivity, tag);
            LoginCommon.getInstance().switchDialog(mActivity, tag,fragmentBundle,this);
            return;
        }
        // Wires this handler into the dialog so its callbacks, such as loginSuccess or
        // showLoading, reach this object.
        if (fragmentByTag instanceof BaseDialogFragment) {
            ((BaseDialogFragment) fragmentByTag).setFragmentHandleAble(this);
        }
        AccUtils.addBeginTransaction(mActivity, fragmentByTag, tag, fragmentBundle);
        AccDataReport.sharedInstance().i("页面展示逻辑-switchDialog", "switchDialog fragmentByTag:" + fragmentByTag + ",tag:" + tag + ",bundle keys:" + fragmentBundle.keySet());
        AccLog.i("switchDialog fragmentByTag:" + fragmentByTag + ",tag:" + tag + ",bundle keys:" + fragmentBundle.keySet());
    }

    /**
     * Shortcut that always clears the auto-login state.
     */
    public void updateLandingState(boolean isShowPrivacy) {
        updateLandingState(isShowPrivacy,false);
    }

    /**
     * The parameter shadows the field; the field is updated only inside switchDialog, from the
     * IS_SHOW_AUTO_LOGIN value put here.
     */
    public void updateLandingState(boolean isShowPrivacy,boolean isShowLoginIng) {
        Bundle bundle2 = new Bundle();
        bundle2.putBoolean("IS_SHOW_PRIVACY", isShowPrivacy);
        bundle2.putBoolean("IS_SHOW_AUTO_LOGIN", isShowLoginIng);
        switchDialog("LANDING", bundle2);
    }

    @Override
    public void loginSuccess(final Bundle data) {
        // If the account feature is off or an avatar URL is set, the VERIFY_TOKEN goes straight to
        // AccUtils.loginCallback with the LOGIN_SUCCESS code and the fragments close; an empty
        // token skips the callback but still closes them. Account enabled with an empty avatar URL
        // shows LOGIN_SUCCESS instead.
        AccLog.i("SDK登录成功:" + data.keySet());
        String avatarUrl = PlatformSdk.config().getConfigStringValue("dl_sdk_avatar_url");
        if (!PlatformSdk.config().isAccountEnable() || !TextUtils.isEmpty(avatarUrl)) {
            String verifyToken = data.getString("VERIFY_TOKEN");
            AccDataReport.sharedInstance().i("SDK登录成功-回调", "verifyToken isEmpty = " + TextUtils.isEmpty(verifyToken));
            AccLog.d("channel login success result verifyToken isEmpty: " + TextUtils.isEmpty(verifyToken));
            // 登录成功直接回调给游戏
            if (!TextUtils.isEmpty(verifyToken)) {
                AccUtils.loginCallback(0, verifyToken, ErrorResult.LOGIN_SUCCESS.getCode(), ErrorResult.LOGIN_SUCCESS.getMessage());
            }
            // Clears the caller's Bundle as well, since it is the same object.
            data.clear();
            AccUtils.closeAllFragmentExceptTip(mActivity);
        } else {
            // 启用账号且未配置头像地址时展示登录成功页面
            switchDialog("LOGIN_SUCCESS", data);
        }
    }

    @Override
    public void modifyUserNikeSuccess(Map<String, Object> data) {
        AccLog.e("修改昵称成功");
        if (onNickCallback != null) {
            onNickCallback.onResult(String.valueOf(data.get("nick")),
                    (Long) data.get("time"),
                    (Long) data.get("cost"),
                    (Long) data.get("coin"));
        }
    }

    @Override
    public void realNameResult(RealNameInfo realNameInfo) {
        if (onRealNameCallback != null) {
            onRealNameCallback.onResult(realNameInfo);
        }
    }

    @Override
    public void showLoading(String msg) {
        if (loadingDialog != null && !loadingDialog.isVisible() && !loadingDialog.isAdded() && !isShowLoading && !mActivity.isFinishing()) {
            loadingDialog.setTipText(msg);
            switchDialog("LOADING", null);
            isShowLoading = true;
        }
    }

    @Override
    public void dismissLoading() {
        if (isShowLoading && loadingDialog != null) {
            loadingDialog.dismissAllowingStateLoss();
            isShowLoading = false;
        }
    }

    @Override
    public void finishActivity() {
        // 清理所有fragment
        AccUtils.closeAllFragmentExceptTip(mActivity);
    }

    /**
     * Unregisters first so no sync event arrives mid-teardown, then removes pending delayed
     * toasts, TIPs and one-key relaunches. Once the loading dialog is nulled, showLoading does
     * nothing until onCreate makes a new one; the toast dialog and platform loading are also
     * dismissed.
     */
    public void onDestroy() {
        AccDataReport.sharedInstance().i("AccountPageHandler onDestroy()");
        AccLog.d("AccountPageHandler onDestroy()");
        SyncObserver.getInstance().unRegisterSyncListener(SyncObserver.PAGE_ACCOUNT_ACTIVITY);
        mHandler.removeCallbacksAndMessages(null);
        isShowLoading = false;
        if (loadingDialog != null && mActivity != null && !mActivity.isFinishing() && !mActivity.isDestroyed()) {
            if (loadingDialog.isVisible()) {
                loadingDialog.dismissAllowingStateLoss();
            }
            loadingDialog = null;
        }
        if (SdkToast.isShowToastIng()) {
            SdkToast.toastDialog.dismiss();
            SdkToast.toastDialog = null;
        }
        PlatformSdk.dismissLoading();
    }

    /**
     * Overwrites any earlier callback; passing null stops forwarding.
     */
    public static void setOnRealNameCallback(OnRealNameCallback callback) {
        onRealNameCallback = callback;
    }

    /**
     * Stores the nickname callback read by modifyUserNikeSuccess, replacing any earlier one.
     */
    public static void setOnUserInfoCallback(OnNickCallback callback) {
        onNickCallback = callback;
    }

    @Override
    public void onSyncUpdate(int type, Object object) {
        AccDataReport.sharedInstance().i("AccountPageHandler onSyncUpdate", "type = " + type + ", object = " + object);
        AccLog.d("AccountPageHandler onSyncUpdate type: " + type + " object: " + object);
        // Any exception, such as a ClassCastException when object is not a Boolean, is turned into
        // one log line.
        try {
            switch (type) {
                case SyncObserver.TYPE_SHOW_LOGIN_PAGE:
                    boolean showPrivacy = (boolean) object;
                    if (PlatformUtils.isLogin(mActivity)) {
                        // 已登录成功
                        Account.getInstance().showLoginPanel(false, "", true);
                    } else {
                        // 未登录成功
                        if (isShowLoginIng){
                            updateLandingState(showPrivacy);
                        }
                    }
                    break;

                case SyncObserver.TYPE_CLOSE_ALL_FRAGMENT:
                    // Resets the channel re-entry flag and tells the login fragment to hide its
                    // auto-login state before every fragment, TIP included, is closed.
                    AccConfig.channelAutoLogin = false;
                    SyncObserver.getInstance().onSyncUpdate(SyncObserver.TYPE_SHOW_AUTO_LOGIN, false, SyncObserver.PAGE_ACCOUNT_LOGIN_FRAGMENT);
                    AccUtils.closeAllFragment(mActivity);
                    break;
            }
        } catch (Exception e) {
            AccLog.e("AccountPageHandler onSyncUpdate Login error");
        }
    }

}
