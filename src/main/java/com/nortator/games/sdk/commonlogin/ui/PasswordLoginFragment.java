/*
 * Shows the pass login page as a dialog fragment: it inflates its layout, prefills the account
 * from the arguments, and onClick branches on the clicked view's id for register, forgot password,
 * login, back and the remaining title click. A login click checks the trimmed account and the raw
 * password locally, then writes the account and the AES-encoded password into the fragment's own
 * argument bundle and hands that bundle to CommonNetwork.commonLogin. onViewCreated must call
 * initView before initData and initEvent, because both read the EditText fields that initView
 * assigns.
 */
package com.nortator.games.sdk.commonlogin.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.nortator.games.sdk.account.base.BaseCommonLoginFragment;
import com.nortator.games.sdk.account.bean.LoginBean;
import com.nortator.games.sdk.account.code.LoginType;
import com.nortator.games.sdk.account.config.AccConfig;
import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.utils.AccDataReport;
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.commonlogin.network.CommonNetwork;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.ui.TitleUtils;
import com.nortator.games.sdk.core.utils.AESUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

/**
 * 功能: 通行证-密码登录页
 */
public class PasswordLoginFragment extends BaseCommonLoginFragment implements TextView.OnEditorActionListener {

    private EditText loginAccount;
    private EditText loginPwd;
    /**
     * Passed together with loginPwd to AccUtils.showOrHidePassword in initEvent.
     */
    private CheckBox showOrHidePwd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is looked up by name through ResourcesUtil, and attachToRoot is false, so the
        // view is returned for the fragment to attach.
        return inflater.inflate(ResourcesUtil.getLayout(getContext(), "dl_sdk_acc_password_login"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AccDataReport.sharedInstance().sdkEventPage("通行证-密码登录页-展示");
        // The order matters: initData and initEvent dereference loginAccount, which stays null
        // until initView has run.
        initView(view);
        initData();
        initEvent();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_common_login_register")) {
            AccDataReport.sharedInstance().sdkEventClick("通行证-密码登录页-注册账号按钮-点击");
            // Registration is blocked when the SDK config disables accounts: the message is
            // reported and toasted, and no dialog switch happens.
            if (!PlatformSdk.config().isAccountEnable()) {
                String returnString = "当前版本不支持该功能";
                AccDataReport.sharedInstance().e(returnString);
                PlatformUtils.showToastOne(this.getActivity(), returnString);
                return;
            }
            // The current arguments are forwarded unchanged to the register dialog.
            fragmentHandleAble.switchDialog("REGISTER_COMMON", getArguments());
        } else if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_common_login_forget_pwd")) {
            AccDataReport.sharedInstance().sdkEventClick("通行证-密码登录页-忘记密码按钮-点击");
            fragmentHandleAble.switchDialog("VERIFY_PHONE", getArguments());
        } else if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_common_login_commit")) {
            AccDataReport.sharedInstance().sdkEventClick("通行证-密码登录页-登录按钮-点击");
            requestLogin();
        } else if (v.getId() == ResourcesUtil.getId("dl_sdk_core_base_title_back")) {
            AccDataReport.sharedInstance().sdkEventClick("通行证-密码登录页-返回按钮-点击");
            PlatformUtils.closeInputMethod(getDialog());
            this.dismissAllowingStateLoss();
        } else {
            AccDataReport.sharedInstance().sdkEventClick("通行证-密码登录页-关闭按钮-点击");
            AccUtils.setTitleClick(this, v, getActivity());
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the Next action is consumed, moving focus from the account field to the password
        // field; other actions return false so default handling still runs.
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            if (v.getId() == loginAccount.getId() && loginAccount.hasFocus()) {
                loginPwd.requestFocus();
            }
            return true;
        }
        return false;
    }

    /**
     * 登录提交数据
     */
    private void requestLogin() {
        // The login type is set to COMMON before validation, so it stays set even when a check
        // below fails and returns early.
        AccConfig.nowLoginType = LoginType.COMMON;
        PlatformUtils.closeInputMethod(getDialog());

        String account = loginAccount.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            PlatformUtils.showToastOne(this.getActivity(), "账号不能为空");
            return;
        }
        if (!AccUtils.setAccount(account)) {
            PlatformUtils.showToastOne(this.getActivity(), "账号只能包含字母和数字");
            return;
        }

        // The password is not trimmed, so spaces count toward its length, and only the lower bound
        // of 6 is checked here: "12345" is rejected, while a 20-character password passes on to
        // the request.
        String nowPassword = loginPwd.getText().toString();
        if (TextUtils.isEmpty(nowPassword)) {
            PlatformUtils.showToastOne(this.getActivity(), "密码不能为空");
            return;
        }
        if (nowPassword.length() < 6) {
            PlatformUtils.showToastOne(this.getActivity(), "密码长度为6-16位");
            return;
        }

        doLoginRequest(account, nowPassword);
    }

    /**
     * 提交登录接口
     */
    private void doLoginRequest(String account, String nowPassword) {
        // The argument bundle is mutated in place and assumed non-null here, unlike initData,
        // which checks; the account and encoded password remain in it after the call.
        Bundle bundle = getArguments();
        bundle.putString("LOGIN_ACCOUNT", account);
        bundle.putString("PASSWORD", AESUtils.encode(nowPassword));
        // The fragment and fragmentHandleAble go to CommonNetwork with the bundle; both callback
        // bodies are empty, so this class does nothing further with the response.
        CommonNetwork.getInstance().commonLogin(getActivity(), bundle, this, fragmentHandleAble, new OnRequestCallback<LoginBean>() {
            @Override
            public void onRequestSuccess(LoginBean response, Bundle bundle) {
            }

            @Override
            public void onRequestFailed(int errorCode, final String message) {
            }
        });
    }

    /**
     * 初始化特殊事件
     */
    private void initEvent() {
        loginAccount.setOnEditorActionListener(this);
        AccUtils.showOrHidePassword(showOrHidePwd, loginPwd);
    }

    /**
     * 绑定数据
     */
    private void initData() {
        if (getArguments() != null) {
            // A missing or empty LOGIN_ACCOUNT leaves the account field as inflated.
            String bindAccount = getArguments().getString("LOGIN_ACCOUNT");
            if (!TextUtils.isEmpty(bindAccount) && loginAccount != null) {
                loginAccount.setText(bindAccount);
            }
        }
    }

    private void initView(View view) {
        // Title bar clicks go to customClick, the same listener wired to the three buttons below.
        TitleUtils.getInstance().init(view, true, false, getTitle(), customClick);
        view.findViewById(ResourcesUtil.getId("dl_sdk_acc_common_login_register")).setOnClickListener(customClick);
        view.findViewById(ResourcesUtil.getId("dl_sdk_acc_common_login_forget_pwd")).setOnClickListener(customClick);
        view.findViewById(ResourcesUtil.getId("dl_sdk_acc_common_login_commit")).setOnClickListener(customClick);
        loginAccount = (EditText) view.findViewById(ResourcesUtil.getId("dl_sdk_acc_common_login_acc"));
        loginPwd = (EditText) view.findViewById(ResourcesUtil.getId("dl_sdk_acc_common_login_pwd"));
        showOrHidePwd = (CheckBox) view.findViewById(ResourcesUtil.getId("dl_sdk_acc_common_login_show_pwd"));
        AccUtils.setCheckBoxPadding(getContext(), showOrHidePwd);

    }
}
