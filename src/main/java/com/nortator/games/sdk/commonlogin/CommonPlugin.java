/*
 * Groups static helpers for the one-key login flow and the common account login dialogs.
 * onAppCreate keeps the one-key authorization activities out of screen adaptation. init and
 * openLoginAuth hand off to the OneKeyLogin singleton and report each outcome, and a failed open
 * falls back to the landing dialog. login picks a path from the bundle's LOGIN_PAGE value: network
 * login, a dialog chosen by switchDialog, or the authorization page. switchDialog reuses or
 * creates a fragment keyed by its tag in the activity's fragment manager. The remaining methods
 * forward to the CommonNetwork singleton, and the FragmentHandleAble is passed along every path.
 */
package com.nortator.games.sdk.commonlogin;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.chuanglan.shanyan_sdk.view.CTCCPrivacyProtocolActivity;
import com.chuanglan.shanyan_sdk.view.ShanYanOneKeyActivity;
import com.nortator.games.sdk.account.base.BaseDialogFragment;
import com.nortator.games.sdk.account.bean.LoginBean;
import com.nortator.games.sdk.account.bean.account.AccountInfo;
import com.nortator.games.sdk.account.interfaces.FragmentHandleAble;
import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.ui.fragment.LoadingDialogFragment;
import com.nortator.games.sdk.account.utils.AccDataReport;
import com.nortator.games.sdk.account.utils.AccLog;
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.commonlogin.network.CommonNetwork;
import com.nortator.games.sdk.commonlogin.ui.PasswordLoginFragment;
import com.nortator.games.sdk.commonlogin.ui.PhoneCodeLoginFragment;
import com.nortator.games.sdk.commonlogin.ui.ResetPasswordFragment;
import com.nortator.games.sdk.commonlogin.ui.SwitchAccountFragment;
import com.nortator.games.sdk.commonlogin.ui.VerifyLoginFragment;
import com.nortator.games.sdk.commonlogin.ui.VerifyPhoneFragment;
import com.nortator.games.sdk.core.autosize.AutoSizeConfig;

import java.util.List;

/**
 * Has no fields; all state lives in the OneKeyLogin and CommonNetwork singletons, the activity's
 * fragment manager and the bundles passed in.
 */
class CommonPlugin {


    /**
     * setup
     */
    private static void onAppCreate(Application application) {

        // 一键登录授权页不做屏幕适配
        AutoSizeConfig.getInstance().getExternalAdaptManager()
                .addCancelAdaptOfActivity(ShanYanOneKeyActivity.class)
                .addCancelAdaptOfActivity(CTCCPrivacyProtocolActivity.class);
    }

    /**
     * 初始化一键登录SDK
     */
    private static void init(final Activity activity) {

        // Records the attempt before its outcome, so the report shows a start event even when the
        // callback reports failure.
        AccDataReport.sharedInstance().i("\u4e00\u952e\u767b\u5f55-\u521d\u59cb\u5316");

        // Either result is only reported and logged; there is no retry or UI change, and
        // isOneKeyInit reads the singleton's own state afterwards.
        OneKeyLogin.getInstance().init(activity, new OneKeyInitCallback() {
            @Override
            public void onInitSuccess() {
                AccDataReport.sharedInstance().i("\u4e00\u952e\u767b\u5f55\u521d\u59cb\u5316\u6210\u529f");
                AccLog.d("\u4e00\u952e\u767b\u5f55\u521d\u59cb\u5316\u6210\u529f");
            }

            @Override
            public void onInitFailure(int code, String message) {
                // The detail string joins code and message, e.g. code 1001 and message "x" give
                // "code:1001, message:x".
                AccDataReport.sharedInstance().w("\u4e00\u952e\u767b\u5f55\u521d\u59cb\u5316\u5931\u8d25", "code:" + code + ", message:" + message);
                AccLog.d("\u4e00\u952e\u767b\u5f55\u521d\u59cb\u5316\u5931\u8d25 code: " + code + " error message: " + message);
            }
        });
    }

    /**
     * 是否一键登录初始化
     */
    private static boolean isOneKeyInit() {
        // 查看是否初始化过
        return OneKeyLogin.getInstance().isInit();
    }

    /**
     * 打开授权页面
     *
     * @param activity         FragmentActivity
     * @param fragmentHandleAble FragmentHandleAble
     */
    private static void openLoginAuth(final FragmentActivity activity, final FragmentHandleAble fragmentHandleAble) {

        AccDataReport.sharedInstance().i("\u4e00\u952e\u767b\u5f55\u9875-\u6253\u5f00\u6388\u6743\u9875\u9762-\u8c03\u7528");
        AccLog.d("\u6253\u5f00\u4e00\u952e\u767b\u5f55\u6388\u6743\u9875\u9762");

        OneKeyLogin.getInstance().openLoginAuth(activity, fragmentHandleAble, new OneKeyOpenLoginCallback() {
            @Override
            public void onOpenLoginSuccess() {

                AccDataReport.sharedInstance().i("\u4e00\u952e\u767b\u5f55\u9875-\u6253\u5f00\u6388\u6743\u9875\u9762\u6210\u529f");
                AccLog.d("\u4e00\u952e\u767b\u5f55\u9875\u9762\u6253\u5f00\u6210\u529f");
                // Once the authorization page is showing, every SDK fragment on this activity is
                // closed so no account dialog stays behind it.
                AccUtils.closeAllFragment(activity);
            }

            @Override
            public void onOpenLoginFailure(int code, String message) {

                AccDataReport.sharedInstance().w("\u4e00\u952e\u767b\u5f55\u9875-\u6253\u5f00\u6388\u6743\u9875\u9762\u5931\u8d25", "code:" + code + ", message:" + message);

                AccLog.d("\u4e00\u952e\u767b\u5f55\u9875\u9762\u6253\u5f00\u5931\u8d25 code: "
                        + code + " error message: "
                        + message + " fragmentHandleAble: "
                        + fragmentHandleAble);
                // With no handler there is no dialog to fall back to, so the failure is only
                // reported and logged.
                if (fragmentHandleAble == null) return;
                // 打开失败时跳转到着陆页
                Bundle bundle = new Bundle();
                // 取消显示一键登录按钮
                bundle.putBoolean("IS_SHOW_ONE_KEY_LOGIN", false);
                // 登录页面来源设为着陆页
                bundle.putString("LOGIN_PAGE", "LANDING");
                // Falls back to the landing dialog with the one-key button hidden, so the path
                // that just failed is not offered again.
                fragmentHandleAble.switchDialog("LANDING", bundle);
            }
        });
    }

    /**
     * 登录接口
     *
     * @param activity         FragmentActivity
     * @param fragmentHandleAble FragmentHandleAble
     * @param bundle           Bundle
     * @param dialogFragment   LoadingDialogFragment
     */
    private static void login(
            FragmentActivity activity,
            LoadingDialogFragment dialogFragment,
            Bundle bundle,
            final FragmentHandleAble fragmentHandleAble
    ) {

        // 根据页面来源决定登录方式
        String loginPage = bundle.getString("LOGIN_PAGE", "");

        // Auto-login and re-login go straight to the network with the caller's bundle; the other
        // known values pick a dialog. A missing LOGIN_PAGE reads as "", and "" or any other
        // unknown value does nothing.
        if ("COMMON_AUTO_LOGIN".equals(loginPage) || "COMMON_RE_LOGIN".equals(loginPage)) {
            CommonNetwork.getInstance().commonLogin(
                    activity,
                    bundle,
                    dialogFragment,
                    fragmentHandleAble,
                    new OnRequestCallback<LoginBean>() {
                        // Success needs no action in this method.
                        @Override
                        public void onRequestSuccess(LoginBean data, Bundle bundle) {

                        }

                        @Override
                        public void onRequestFailed(int errorCode, String errorMsg) {
                            // A null or empty errorMsg is logged as an empty string.
                            AccLog.e("\u901a\u884c\u8bc1\u81ea\u52a8\u6216\u91cd\u65b0\u767b\u5f55\u5931\u8d25:" + (TextUtils.isEmpty(errorMsg) ? "" : errorMsg));
                            // 直接重定向到着陆页
                            Bundle bundle = new Bundle();
                            // A fresh bundle replaces the caller's, so the landing dialog gets
                            // only IS_SHOW_PRIVACY and no LOGIN_PAGE.
                            bundle.putBoolean("IS_SHOW_PRIVACY", true);
                            fragmentHandleAble.switchDialog("LANDING", bundle);
                        }
                    }
            );
        } else if ("COMMON_LOGIN".equals(loginPage)) {
            // 本地切换账号列表有数据则跳转切换账号页，否则跳转手机验证码登录页
            List<AccountInfo> list = AccUtils.getSwitchAccountData(activity);
            // A null list and an empty list both count as having no saved accounts.
            if (list != null && list.size() > 0) {
                switchDialog(
                        activity,
                        "SWITCH_ACCOUNT",
                        bundle,
                        fragmentHandleAble
                );
            } else {
                switchDialog(
                        activity,
                        "PHONE_CODE_LOGIN",
                        bundle,
                        fragmentHandleAble
                );
            }
        } else if ("ONE_KEY_LOGIN".equals(loginPage)) {
            // 打开授权页面
            openLoginAuth(activity, fragmentHandleAble);
        } else if ("PASSWORD_LOGIN".equals(loginPage)) {
            // 账号密码登录
            switchDialog(
                    activity,
                    "PASSWORD_LOGIN",
                    bundle,
                    fragmentHandleAble
            );
        }

    }


    /**
     * 切换界面
     */
    private static void switchDialog(
            FragmentActivity activity,
            String fragmentType,
            Bundle bundle,
            FragmentHandleAble fragmentHandleAble
    ) {

        Fragment fragment;
        // 判断当前的fragmentType所对应的fragment是否存在
        fragment = activity.getSupportFragmentManager().findFragmentByTag(fragmentType);

        // 判断bundle是否为空
        if (bundle == null) {
            // A null bundle is replaced here so the putString below and the transaction always get
            // a bundle.
            bundle = new Bundle();
        }

        // A fragment already registered under this tag is reused; only when none exists is one
        // built from the type.
        if (fragment == null) {

            AccLog.d("CommonPlugin-tag = " + fragmentType);
            if ("PASSWORD_LOGIN".equals(fragmentType)) {
                fragment = new PasswordLoginFragment();
            } else if ("SWITCH_ACCOUNT".equals(fragmentType)) {
                fragment = new SwitchAccountFragment();
            } else if ("VERIFY_PHONE".equals(fragmentType)) {

                // Only VERIFY_PHONE records its page tag, and it writes into the caller's bundle,
                // not a copy.
                bundle.putString("ACCOUNT_PAGE_TAG", fragmentType);

                fragment = new VerifyPhoneFragment();
            } else if ("REST_PASSWORD".equals(fragmentType)) {
                fragment = new ResetPasswordFragment();
            } else if ("COMMON_VERIFY_LOGIN".equals(fragmentType)) {
                fragment = new VerifyLoginFragment();
            } else if ("PHONE_CODE_LOGIN".equals(fragmentType)) {
                fragment = new PhoneCodeLoginFragment();
            } else {
                // An unknown type, e.g. "LANDING", falls back to the same choice COMMON_LOGIN
                // makes and rewrites fragmentType so the tag matches the fragment actually added;
                // with two saved accounts, "LANDING" yields a SwitchAccountFragment tagged
                // SWITCH_ACCOUNT.
                List<AccountInfo> list = AccUtils.getSwitchAccountData(activity);
                if (list != null && list.size() > 0) {
                    fragment = new SwitchAccountFragment();
                    fragmentType = "SWITCH_ACCOUNT";
                } else {
                    fragment = new PhoneCodeLoginFragment();
                    fragmentType = "PHONE_CODE_LOGIN";
                }
            }
        } else {
            // Only an existing COMMON_VERIFY_LOGIN fragment causes all fragments to be closed
            // first; other reused fragments are re-added as they are.
            if ("COMMON_VERIFY_LOGIN".equals(fragmentType)) {
                AccUtils.closeAllFragment(activity);
            }
        }

        // The handler is set on both new and reused fragments, so a reused one gets the latest
        // caller's handler.
        if (fragment instanceof BaseDialogFragment) {
            ((BaseDialogFragment) fragment).setFragmentHandleAble(fragmentHandleAble);
        }

        // Uses the possibly rewritten fragmentType as the tag, so later findFragmentByTag calls
        // with that tag find this fragment.
        AccUtils.addBeginTransaction(activity, fragment, fragmentType, bundle);
    }

    /**
     * 重新登录
     */
    private static void reLogin(
            final FragmentActivity activity,
            DialogFragment fragment,
            final FragmentHandleAble fragmentHandleAble,
            String account,
            String pwd
    ) {

        // Builds a bundle carrying the stored account and password for the network login.
        Bundle bundle = new Bundle();
        bundle.putString("LOGIN_ACCOUNT", account);
        bundle.putString("PASSWORD", pwd);

        // This page value is not one that login() checks, so it marks the request only for
        // CommonNetwork's handling.
        bundle.putString("LOGIN_PAGE", "COMMON_RE_LOGIN_2");

        // The dialog passed in goes to the network call instead of a LoadingDialogFragment.
        CommonNetwork.getInstance().commonLogin(
                activity,
                bundle,
                fragment,
                fragmentHandleAble,
                new OnRequestCallback<LoginBean>() {
                    // Success needs no action in this method.
                    @Override
                    public void onRequestSuccess(LoginBean data, Bundle bundle) {

                    }

                    @Override
                    public void onRequestFailed(int errorCode, final String errorMsg) {

                        // Unlike login(), a failure here is only logged; no dialog is switched.
                        AccLog.e("Token\u5931\u6548,\u901a\u884c\u8bc1\u91cd\u65b0\u767b\u5f55\u5931\u8d25:" + (TextUtils.isEmpty(errorMsg) ? "" : errorMsg));
                    }
                }
        );

    }

    /**
     * 通行证登录
     */
    private static void commonLogin(
            final Activity activity,
            final Bundle bundle,
            final DialogFragment fragment,
            final FragmentHandleAble fragmentHandleAble,
            final OnRequestCallback<LoginBean> loginCallback
    ) {
        // Forwards unchanged; the caller's callback receives the success or failure.
        CommonNetwork.getInstance().commonLogin(
                activity,
                bundle,
                fragment,
                fragmentHandleAble,
                loginCallback
        );
    }

    /**
     * 手机号码登录
     */
    private static void mobileNumLogin(
            final Activity activity,
            final Bundle bundle,
            final FragmentHandleAble fragmentHandleAble,
            final OnRequestCallback<LoginBean> loginCallback
    ) {
        // Same forwarding as commonLogin, but no dialog fragment is passed to the network call.
        CommonNetwork.getInstance().mobileNumLogin(
                activity,
                bundle,
                fragmentHandleAble,
                loginCallback
        );
    }


}
