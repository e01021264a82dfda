/*
 * Shows the phone login page: the user requests a verification code, then logs in with phone plus
 * code, or switches to password login. sendVerifyCode and verifyCommonLogin accept only
 * 11-character numbers that start with '1'. A successful send starts a 60-second countdown on the
 * get-code button and then focuses the code field. Login first verifies the code via
 * AccountNetwork.verificationCode, then reads STATUS from the returned bundle to open real-name
 * authentication or to finish with commonVerifyLogin. lastPageTag, read in initView, decides
 * whether the title shows a back button and where that button leads, and dismiss cancels any
 * running countdown.
 */
package com.nortator.games.sdk.commonlogin.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.nortator.games.sdk.account.base.BaseDialogFragment;
import com.nortator.games.sdk.account.bean.LoginBean;
import com.nortator.games.sdk.account.code.LoginType;
import com.nortator.games.sdk.account.config.AccConfig;
import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.network.AccountNetwork;
import com.nortator.games.sdk.account.utils.AccDataReport;
import com.nortator.games.sdk.account.utils.AccLog;
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.account.utils.CountDownTimerUtils;
import com.nortator.games.sdk.core.ui.TitleUtils;
import com.nortator.games.sdk.core.utils.AESUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

/**
 * 功能: 通行证-验证码登录页（手机号登录）
 */
public class PhoneCodeLoginFragment extends BaseDialogFragment implements TextView.OnEditorActionListener {

    private Button getVerifyCode;
    private EditText phoneNum;
    private EditText verifyCode;
    /**
     * Created on each successful code send; dismiss cancels it and clears the reference.
     */
    private CountDownTimerUtils countDownTimerUtils;

    /**
     * STATUS values in the verification response: "1" routes to real-name authentication and "0"
     * to direct login.
     */
    private final static String COMMON_VERIFY_LOGIN_AUTH = "1";
    private final static String COMMON_VERIFY_LOGIN_NOT_AUTH = "0";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourcesUtil.getLayout(getContext(), "dl_sdk_acc_phone_code_login"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AccDataReport.sharedInstance().sdkEventPage("通行证-验证码登录页-展示");
        initView(view);
        initEvent();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_verify_get_code")) {
            AccDataReport.sharedInstance().sdkEventClick("通行证-验证码登录页-获取验证码按钮-点击");
            sendVerifyCode();
        } else if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_verify_login")) {
            AccDataReport.sharedInstance().sdkEventClick("通行证-验证码登录页-登录按钮-点击");
            verifyCommonLogin();
        } else if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_common_login_pwd")) {
            // Records this page as LOGIN_LAST_PAGE_TAG in the argument bundle, which is mutated in
            // place and passed on to the password page.
            Bundle bundle = getArguments();
            bundle.putString("LOGIN_LAST_PAGE_TAG", "PHONE_CODE_LOGIN");
            AccDataReport.sharedInstance().sdkEventClick("通行证-验证码登录页-密码登录按钮-点击");
            fragmentHandleAble.switchDialog("PASSWORD_LOGIN", bundle);
        } else if (v.getId() == ResourcesUtil.getId("dl_sdk_core_base_title_back")) {
            AccDataReport.sharedInstance().sdkEventClick("通行证-验证码登录页-返回按钮-点击");
            PlatformUtils.closeInputMethod(getDialog());
            // When the user came from one-key login, back reopens that dialog with empty arguments
            // and dismisses this one after 500 ms via AccUtils.delayedDismiss; from any other page
            // it dismisses at once.
            if ("ONE_KEY_LOGIN".equals(lastPageTag)) {
                fragmentHandleAble.switchDialog("ONE_KEY_LOGIN", new Bundle());
                AccUtils.delayedDismiss(this, 500L);
            } else {
                this.dismissAllowingStateLoss();
            }
        } else {
            AccDataReport.sharedInstance().sdkEventClick("通行证-验证码登录页-关闭按钮-点击");
            AccUtils.setTitleClick(this, v, getActivity());
        }
    }

    @Override
    protected String getTitle() {
        return "通行证登录";
    }

    /**
     * 软键盘点击事件
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Next on the phone field moves focus to the code field; the Next action is consumed even
        // for other views, and every other action returns false.
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            if (v.getId() == phoneNum.getId() && phoneNum.hasFocus()) {
                verifyCode.requestFocus();
            }
            return true;
        }
        return false;
    }

    /**
     * 获取验证码
     */
    private void sendVerifyCode() {
        PlatformUtils.closeInputMethod(getDialog());
        final String phone = phoneNum.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            PlatformUtils.showToastOne(getActivity(), "手机号不能为空");
            return;
        }
        // Only length and the first character are checked: "12345678901" passes, while
        // "0123456789" gets the format toast; other characters are not tested.
        if (phone.length() == 11 && phone.charAt(0) == '1') {
            Bundle bundle = getArguments();
            // The tag is written into the argument bundle itself before the send request uses it.
            bundle.putString("ACCOUNT_PAGE_TAG", "COMMON_VERIFY_LOGIN");
            AccountNetwork.getInstance().sendVerifyCode(getActivity(), phone, bundle, this, fragmentHandleAble, new OnRequestCallback<String>() {
                @Override
                public void onRequestSuccess(String response, Bundle bundle) {
                    // 60000 ms in total with a 1000 ms interval gives 60 ticks on the get-code
                    // button.
                    countDownTimerUtils = new CountDownTimerUtils(getVerifyCode, 60000L, 1000L);
                    countDownTimerUtils.start();
                    // Focus and the soft keyboard move to the code field 500 ms after success,
                    // reopening the input method that was closed at the start of this method.
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            verifyCode.requestFocus();
                            PlatformUtils.showSoftInput(getActivity(), verifyCode);
                        }
                    }, 500L);
                }

                @Override
                public void onRequestFailed(int errorCode, String message) {

                }
            });
        } else {
            PlatformUtils.showToastOne(getActivity(), "手机号格式不正确");
        }
    }

    /**
     * 通行证登录验证码登录
     */
    private void verifyCommonLogin() {
        AccConfig.nowLoginType = LoginType.COMMON;
        PlatformUtils.closeInputMethod(getDialog());
        final String phone = phoneNum.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            PlatformUtils.showToastOne(getActivity(), "手机号不能为空");
            return;
        }
        if (phone.length() == 11 && phone.charAt(0) == '1') {
            String verifyStr = verifyCode.getText().toString().trim();
            // The code is only checked for emptiness here; its content is judged by the server
            // request.
            if (TextUtils.isEmpty(verifyStr)) {
                PlatformUtils.showToastOne(getActivity(), "验证码不能为空");
                return;
            }

            // A fresh bundle, not the arguments, carries the plain phone; the request itself
            // receives the AES-encoded phone, an empty second string and the code.
            final Bundle bundle = new Bundle();
            bundle.putString("LOGIN_ACCOUNT", phone);
            bundle.putString("ACCOUNT_PAGE_TAG", "COMMON_VERIFY_LOGIN");

            String encodeAccount = AESUtils.encode(phone);
            AccountNetwork.getInstance().verificationCode(getActivity(), encodeAccount, "", verifyStr, bundle, this, fragmentHandleAble, new OnRequestCallback<String>() {
                @Override
                public void onRequestSuccess(String response, Bundle mBundle) {
                    //需要加以判断, 验证码登录，是否需要实名
                    String resultStr = mBundle.getString("STATUS", "");
                    if (COMMON_VERIFY_LOGIN_AUTH.equals(resultStr)) {
                        //验证码登录需要实名判断逻辑
                        mBundle.putInt("OPEN_AUTH_LOCATION", 5);
                        AccLog.e("验证码登录时，注册成功,即将触发实名:" + mBundle);
                        // The response bundle itself, now holding OPEN_AUTH_LOCATION, is handed to
                        // the AUTH_REAL_NAME dialog.
                        fragmentHandleAble.switchDialog("AUTH_REAL_NAME", mBundle);
                    } else if (COMMON_VERIFY_LOGIN_NOT_AUTH.equals(resultStr)) {
                        // The same response bundle feeds commonVerifyLogin; this class only logs
                        // its success or failure.
                        AccountNetwork.getInstance().commonVerifyLogin(getActivity(), mBundle, PhoneCodeLoginFragment.this, fragmentHandleAble, new OnRequestCallback<LoginBean>() {
                            @Override
                            public void onRequestSuccess(LoginBean mResponse, Bundle mBundle) {
                                AccLog.e("验证码登录时，无需实名登录成功:" + mBundle.toString());
                            }

                            @Override
                            public void onRequestFailed(int errorCode, String message) {
                                AccLog.e("验证码登录时，无需实名登录失败:" + message);
                            }
                        });
                    }
                }

                @Override
                public void onRequestFailed(int errorCode, String message) {
                    AccLog.e("验证码登录时，验证验证码失败:" + message);
                }
            });

        } else {
            PlatformUtils.showToastOne(getActivity(), "手机号格式不正确");
        }
    }

    private void initEvent() {
        // The hardware back key is handled on key-down only and always dismisses directly, without
        // the return to ONE_KEY_LOGIN that the title back button performs.
        this.getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    AccLog.e("VerifyPhoneFragment-监听到返回键dismiss()");
                    PhoneCodeLoginFragment.this.dismissAllowingStateLoss();
                    return true;
                }
                return false;
            }
        });
        phoneNum.setOnEditorActionListener(this);
        // The get-code button is wired here, so initView must already have assigned getVerifyCode.
        getVerifyCode.setOnClickListener(customClick);
    }

    private void initView(View view) {
        // The arguments are read without a null check, so this page must be opened with a bundle.
        Bundle bundle = getArguments();
        //上一页面Tag
        lastPageTag = bundle.getString("LOGIN_LAST_PAGE_TAG", "");
        //跳转来源
        fromPageType = bundle.getInt("LOGIN_FROM_PAGE_TYPE", 0);

        // A back button appears only when arriving from ONE_KEY_LOGIN or SWITCH_ACCOUNT; from
        // SWITCH_ACCOUNT it simply dismisses, because onClick only special-cases ONE_KEY_LOGIN.
        boolean isBack = "ONE_KEY_LOGIN".equals(lastPageTag) || "SWITCH_ACCOUNT".equals(lastPageTag);
        TitleUtils.getInstance().init(view, isBack, false, getTitle(), customClick);
        getVerifyCode = (Button) view.findViewById(ResourcesUtil.getId("dl_sdk_acc_verify_get_code"));
        view.findViewById(ResourcesUtil.getId("dl_sdk_acc_verify_login")).setOnClickListener(customClick);
        view.findViewById(ResourcesUtil.getId("dl_sdk_acc_common_login_pwd")).setOnClickListener(customClick);
        phoneNum = (EditText) view.findViewById(ResourcesUtil.getId("dl_sdk_acc_verify_input_phone_num"));
        verifyCode = (EditText) view.findViewById(ResourcesUtil.getId("dl_sdk_acc_verify_code"));
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Stops the countdown so it no longer updates the button after dismissal; null means no
        // code was sent successfully.
        if (countDownTimerUtils != null) {
            countDownTimerUtils.cancel();
            countDownTimerUtils = null;
        }
    }
}
