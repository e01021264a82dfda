/*
 * A login dialog for phone number plus SMS code, with links to password, account-switch, WeChat
 * and guest login. Every route except code submission first goes through checkPrivacy, which shows
 * an animated hint and a toast while the agreement box is unchecked. Requesting a code validates
 * the phone number, then on success starts a 60-second countdown on the button and moves focus to
 * the code field. Submitting sends the AES-encoded phone and the code, and the returned STATUS
 * picks either the real-name dialog or a second login request. The hint animation and the
 * isAnimationIng flag are shared state between the request paths and the checkbox listener.
 */
package com.nortator.games.sdk.commonlogin.ui;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortator.games.sdk.account.base.BaseCommonLoginFragment;
import com.nortator.games.sdk.account.bean.LoginBean;
import com.nortator.games.sdk.account.bean.account.AccountInfo;
import com.nortator.games.sdk.account.code.LoginType;
import com.nortator.games.sdk.account.config.AccConfig;
import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.network.AccountNetwork;
import com.nortator.games.sdk.account.plugins.LoginWeChat;
import com.nortator.games.sdk.account.utils.AccLog;
import com.nortator.games.sdk.account.utils.AccSharedUtils;
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.account.utils.CountDownTimerUtils;
import com.nortator.games.sdk.commonlogin.R;
import com.nortator.games.sdk.commonutils.manager.SyncObserver;
import com.nortator.games.sdk.core.ui.TitleUtils;
import com.nortator.games.sdk.core.utils.AESUtils;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

import java.util.List;

/**
 * Handles the IME "next" action itself, moving focus from the phone field to the code field, and
 * registers as a sync listener whose callback does nothing.
 */
public class VerifyLoginFragment extends BaseCommonLoginFragment implements
        TextView.OnEditorActionListener , SyncObserver.OnSyncListener{
    /*
     * views
     * */
    //电话号码栏
    private EditText phoneNum;
    //获取验证码
    private Button getVerifyCode;
    private TextView pwdLogin;
    private TextView switchAccount;
    private TextView commonVerifyLogin;
    private TextView wechatLogin;
    private TextView guestLogin;
    //验证码
    private EditText verifyCode;
    private CheckBox privacyCheckBox;
    /**
     * Overlay shown next to the privacy checkbox to draw attention while it is unchecked; the
     * checkbox listener hides it again once checked.
     */
    private ImageView privacyCheckBoxAnimal;
    //验证码倒数
    private CountDownTimerUtils mCountDownTimerUtils;
    /**
     * Loaded once in initView and reused by checkPrivacy and getVerifyCode, so its listener can
     * keep isAnimationIng accurate.
     */
    private Animation mAnimation;
    /**
     * True between animation start and end; while it is set, repeated taps neither restart the
     * hint nor stack extra toasts.
     */
    private boolean isAnimationIng;

    /**
     * 注册成功标识，需触发实名
     */
    private static final String COMMON_VERIFY_LOGIN_AUTH = "1";
    /**
     * 无需实名，直接登录
     */
    private static final String COMMON_VERIFY_LOGIN_NOT_AUTH = "0";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is resolved by resource name at runtime through ResourcesUtil instead of
        // through a generated R constant.
        return inflater.inflate(ResourcesUtil.getLayout(getContext(), "dl_sdk_acc_common_verify_login"),container,false);
    }

    @Override
    protected String getTitle() {
        return "登录";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first, because initData and initEvent both dereference view fields
        // that are assigned only there.
        initView(view);
        initData();
        initEvent();
    }

    @Override
    public void onClick(View v) {
        // Ids are looked up by name on each click; any view that matches none of the buttons falls
        // through to AccUtils.setTitleClick.
        if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_verify_login_get_code")) {
            //获取验证码
            getVerifyCode();
        } else if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_common_login_commit")) {
            //确定
            verifyCommonLogin();
        } else if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_common_password_login")) {
            //密码登录
            passwordLogin();
        } else if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_common_login_switch_account")) {
            //切换账号
            switchAccount();
        } else if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_wechat_login_button")) {
            //微信登录
            wechatLogin();
        } else if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_guest_login_button")) {
            //游客登录
            guestLogin();
        } else {
            AccUtils.setTitleClick(this, v, getActivity());
        }
    }

    /**
     * 游客登录
     */
    private void guestLogin() {
        if (!checkPrivacy()) {
            return;
        }
        // The login type is recorded in AccConfig before switching, so the next dialog sees GUEST
        // as the current type.
        AccConfig.nowLoginType = LoginType.GUEST;
        fragmentHandleAble.switchDialog("GUEST_LOGIN", new Bundle());
    }

    /**
     * 微信登录
     */
    private void wechatLogin() {
        if (!checkPrivacy()) {
            return;
        }
        // All open account fragments are closed before the WeChat login is started with the shared
        // fragmentHandleAble.
        AccUtils.closeAllFragment(getActivity());
        LoginWeChat.init(getActivity());
        LoginWeChat.login(getActivity(), fragmentHandleAble);
    }

    /**
     * 密码登录
     */
    private void passwordLogin() {
        if (!checkPrivacy()) {
            return;
        }
        AccConfig.nowLoginType = LoginType.COMMON;
        fragmentHandleAble.switchDialog("PASSWORD_LOGIN", new Bundle());
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    /**
     * 切换账号页面
     */
    private void switchAccount() {
        if (!checkPrivacy()) {
            return;
        }
        Bundle data = new Bundle();
        // The switch-account page gets a false LOGIN_SWITCH_ACCOUNT_NEED_OTHER flag and this
        // page's tag as LOGIN_LAST_PAGE_TAG.
        data.putBoolean("LOGIN_SWITCH_ACCOUNT_NEED_OTHER", false);
        data.putString("LOGIN_LAST_PAGE_TAG", "COMMON_VERIFY_LOGIN");
        fragmentHandleAble.switchDialog("SWITCH_ACCOUNT", data);
    }

    /**
     * 点击确定,验证码登录
     */
    private void verifyCommonLogin() {
        // Unlike the other entry points, this path skips checkPrivacy. It checks the phone, then
        // the code, then the checkbox, and returns at the first failure with a toast.
        PlatformUtils.closeInputMethod(getDialog());
        String tel = phoneNum.getText().toString().trim();
        if (TextUtils.isEmpty(tel)) {
            PlatformUtils.showToastOne(getActivity(), "手机号不能为空");
            return;
        } else if (tel.length() != 11 || tel.charAt(0) != '1') {
            PlatformUtils.showToastOne(getActivity(), "手机号格式不正确");
            return;
        }
        String verifyCodeText = verifyCode.getText().toString().trim();
        if (TextUtils.isEmpty(verifyCodeText)) {
            PlatformUtils.showToastOne(getActivity(), "验证码不能为空");
            return;
        } else if (!privacyCheckBox.isChecked()) {
            privacyCheckBoxAnimal.setVisibility(View.VISIBLE);
            // This path loads a fresh copy of the hint animation and does not consult
            // isAnimationIng, so every tap restarts the hint and shows the toast.
            privacyCheckBoxAnimal.startAnimation(AnimationUtils.loadAnimation(getContext(), ResourcesUtil.getAnim("dl_sdk_acc_login_check_alpha")));
            PlatformUtils.showToastOne(getActivity(), "请先同意并勾选下方用户协议和指引");
            return;
        }
        Bundle data = new Bundle();
        data.putString("ACCOUNT_PAGE_TAG", "COMMON_VERIFY_LOGIN");
        // Only the phone number is AES-encoded; the code is passed as typed, with an empty string
        // in the second argument.
        String encryptedTel = AESUtils.encode(tel);
        AccountNetwork.getInstance().verificationCode(getActivity(), encryptedTel, "", verifyCodeText
                , data, VerifyLoginFragment.this, fragmentHandleAble, new OnRequestCallback<String>() {
                    @Override
                    public void onRequestSuccess(String result, Bundle data) {
                        // STATUS defaults to "" when absent; any value other than "1" or "0" ends
                        // the flow here without further action.
                        String status = data.getString("STATUS", "");
                        if (COMMON_VERIFY_LOGIN_AUTH.equals(status)) {
                        	// The value 5 for OPEN_AUTH_LOCATION is added to the same bundle that
                        	// came back from the request, which is then handed to the real-name
                        	// dialog.
                        	data.putInt("OPEN_AUTH_LOCATION", 5);
                            AccLog.e("验证码登录时，注册成功,即将触发实名:"+data.toString());
                            fragmentHandleAble.switchDialog("AUTH_REAL_NAME", data);
                        } else if (COMMON_VERIFY_LOGIN_NOT_AUTH.equals(status)) {
                            // The second request reuses the bundle returned by the code check as
                            // its input. Both of its callbacks only log.
                            AccountNetwork.getInstance().commonVerifyLogin(getActivity(), data, VerifyLoginFragment.this,
                                    fragmentHandleAble, new OnRequestCallback<LoginBean>() {
                                        @Override
                                        public void onRequestSuccess(LoginBean loginBean,
                                                                     Bundle extraData) {
                                            AccLog.e("验证码登录时，无需实名登录成功:"+extraData.toString());
                                        }

                                        @Override
                                        public void onRequestFailed(int code, String msg) {
                                            AccLog.e("验证码登录时，无需实名登录失败:"+msg);
                                        }
                                    });
                        }
                    }

                    @Override
                    public void onRequestFailed(int code, String msg) {
                        // A failed code check is only logged here; no toast is shown from this
                        // callback.
                        AccLog.e("验证码登录时，验证验证码失败:"+msg);
                    }
                });
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // IME_ACTION_NEXT is always consumed (returns true), even when the source view is not the
        // phone field; every other action returns false so default handling continues.
        switch (actionId) {
            case EditorInfo.IME_ACTION_NEXT:
                if (v.getId() == phoneNum.getId()) {
                    if (phoneNum.hasFocus()) {
                        verifyCode.requestFocus();
                    }
                }
                return true;
            default:
                break;
        }
        return false;
    }

    private void initEvent() {
        // All buttons share customClick. Only the phone field gets the editor listener, so "next"
        // on the code field is not handled here.
        getVerifyCode.setOnClickListener(customClick);
        pwdLogin.setOnClickListener(customClick);
        switchAccount.setOnClickListener(customClick);
        commonVerifyLogin.setOnClickListener(customClick);
        wechatLogin.setOnClickListener(customClick);
        guestLogin.setOnClickListener(customClick);
        phoneNum.setOnEditorActionListener(this);

    }

    private void initData() {
        List<AccountInfo> switchDatas = AccUtils.getSwitchAccountData(getContext());
        // The switch link appears only when at least one saved account exists; INVISIBLE rather
        // than GONE keeps its layout space.
        if (switchDatas != null && switchDatas.size() > 0) {
            switchAccount.setVisibility(View.VISIBLE);
        } else {
            switchAccount.setVisibility(View.INVISIBLE);
        }
    }

    private void getVerifyCode() {
        // The privacy check runs before phone validation here, so an unchecked box gets the hint
        // even when the phone field is empty.
        if (!checkPrivacy()) {
            return;
        }
        PlatformUtils.closeInputMethod(getDialog());
        String tel = phoneNum.getText().toString().trim();
        //是否是规定的手机号做一下检验
        if (TextUtils.isEmpty(tel)) {
            PlatformUtils.showToastOne(getActivity(), "手机号不能为空");
            return;
        } else if (tel.length() != 11 || tel.charAt(0) != '1') {
            PlatformUtils.showToastOne(getActivity(), "手机号格式不正确");
            return;
        }
        if (!privacyCheckBox.isChecked()) {
            privacyCheckBoxAnimal.setVisibility(View.VISIBLE);
            if (!isAnimationIng) {
                privacyCheckBoxAnimal.startAnimation(mAnimation);
                PlatformUtils.showToastOne(getActivity(), "请先同意并勾选下方用户协议和指引");
            }
            return;
        }
        //调用发送验证码的方法
        Bundle data = new Bundle();
        data.putString("ACCOUNT_PAGE_TAG", "COMMON_VERIFY_LOGIN");
        // The raw phone number is sent for the code request, whereas verifyCommonLogin sends the
        // encoded one.
        AccountNetwork.getInstance().sendVerifyCode(getActivity(), tel, data, VerifyLoginFragment.this
                , fragmentHandleAble, new OnRequestCallback<String>() {
                    @Override
                    public void onRequestSuccess(String s, Bundle bundle) {
                        // 60000 ms total with 1000 ms ticks gives sixty one-second steps on the
                        // button; each successful send replaces the previous timer object.
                        mCountDownTimerUtils = new CountDownTimerUtils(getVerifyCode, 60000L, 1000L);
                        if (mCountDownTimerUtils != null) {
                            mCountDownTimerUtils.start();
                        }
                        // After 500 ms, focus moves to the code field and the soft keyboard opens.
                        getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                verifyCode.requestFocus();
                                PlatformUtils.showSoftInput(getActivity(), verifyCode);
                            }
                        }, 500L);
                    }

                    @Override
                    public void onRequestFailed(int code, String msg) {

                    }
                });
    }

    @Override
    public void dismiss() {
        // The countdown is cancelled and released so it stops updating the button once the dialog
        // is gone; later dismiss calls skip this because of the null check.
        super.dismiss();
        if (mCountDownTimerUtils != null) {
            mCountDownTimerUtils.cancel();
            mCountDownTimerUtils = null;
        }
    }


    private void initView(View view) {
        TitleUtils.getInstance().init(view, false, false, getTitle(), customClick);
        phoneNum = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_verify_login_phone"));
        verifyCode = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_verify_login_code"));

        // setCompoundDrawables draws with the drawable's own bounds, so setBounds is required;
        // here that gives a 39 by 33 pixel icon offset by one pixel.
        Drawable loginDrawable = getResources().getDrawable(R.mipmap.dl_sdk_core_input);
        loginDrawable.setBounds(1, 1, 40, 34);
        verifyCode.setCompoundDrawables(loginDrawable, null, null, null);

        getVerifyCode = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_verify_login_get_code"));
        pwdLogin = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_common_password_login"));
        switchAccount = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_common_login_switch_account"));
        commonVerifyLogin = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_common_login_commit"));
        wechatLogin = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_wechat_login_button"));
        if (!AccConfig.wechatExists()) {
            wechatLogin.setVisibility(View.GONE);
        }
        guestLogin = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_guest_login_button"));
        if (!AccConfig.guestExists()) {
            guestLogin.setVisibility(View.GONE);
        }
        // A stored login-type int decides which "last login" marker to show; each marker becomes
        // visible only when the type equals its constant.
        int loginType = AccSharedUtils.getLoginType(getActivity());
        ImageView lastLoginImagePass = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_common_last_login_right"));
        if (loginType == LoginType.COMMON) {
            lastLoginImagePass.setVisibility(View.VISIBLE);
        }
        ImageView lastLoginImageWx = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_wechat_last_login"));
        if (loginType == LoginType.WECHAT) {
            lastLoginImageWx.setVisibility(View.VISIBLE);
        }
        ImageView lastLoginImageGuest = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_guest_last_login"));
        if (loginType == LoginType.GUEST) {
            lastLoginImageGuest.setVisibility(View.VISIBLE);
        }

        privacyCheckBox = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_verify_login_privacy_checkbox"));
        // The saved checkbox state is restored before the change listener is attached below, so
        // restoring it does not write the state back.
        privacyCheckBox.setChecked(AccSharedUtils.isSelectCheckbox(getContext()));
        privacyCheckBoxAnimal = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_verify_login_privacy_checkbox_animal"));
        // Enlarges the checkbox tap target by 30 via PlatformUtils.
        PlatformUtils.expandTouchArea(privacyCheckBox, 30);
        String privacyText = getString(ResourcesUtil.getString("dl_sdk_acc_privacy_text"));
        String agreement = PlatformUtils.getValue(getActivity(), "service_agreement_message");
        // The configured titles replace the ${agreement}, ${privacy} and ${children} placeholders;
        // each falls back to a fixed title when its configured value is empty.
        agreement = TextUtils.isEmpty(agreement) ? "《多乐游戏许可及服务协议》" : agreement;
        String guide = PlatformUtils.getValue(getActivity(), "user_guide_message");
        guide = TextUtils.isEmpty(guide) ? "《多乐游戏隐私保护指引》" : guide;
        String children = PlatformUtils.getValue(getActivity(), "user_guide_children_message");
        children = TextUtils.isEmpty(children) ? "《多乐游戏未成年人隐私保护指引》" : children;
        privacyText = privacyText.replace("${agreement}", agreement).replace("${privacy}", guide).replace("${children}", children);
        TextView privacy = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_verify_login_privacy_text"));
        // Clickable spans respond only with LinkMovementMethod set; the transparent highlight
        // hides the pressed-span background.
        privacy.setText(AccUtils.getClickableSpan(getActivity(), privacyText, false));
        privacy.setMovementMethod(LinkMovementMethod.getInstance());
        privacy.setHighlightColor(Color.TRANSPARENT);
        mAnimation = AnimationUtils.loadAnimation(getContext(), ResourcesUtil.getAnim("dl_sdk_acc_login_check_alpha"));
        // The listener keeps isAnimationIng in step with the shared hint animation; repeats are
        // ignored.
        mAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isAnimationIng = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isAnimationIng = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        privacyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The hint is hidden only when the box becomes checked and an animation is
                // attached. Both storage calls run on every change, checked or not.
                if (isChecked && privacyCheckBoxAnimal.getAnimation() != null) {
                    privacyCheckBoxAnimal.setVisibility(View.GONE);
                    privacyCheckBoxAnimal.clearAnimation();
                }
                // The state is written to two stores: the account-level checkbox flag and the
                // platform-level privacy-agreed flag.
                AccSharedUtils.setCheckboxState(getActivity(), isChecked);
                PlatformSharedUtils.setPrivacyIsAgree(getActivity(), isChecked);
            }
        });
    }

    private boolean checkPrivacy() {
        //判断是否同意协议
        if (!privacyCheckBox.isChecked()) {
            privacyCheckBoxAnimal.setVisibility(View.VISIBLE);
            if (!isAnimationIng) {
                privacyCheckBoxAnimal.startAnimation(mAnimation);
                PlatformUtils.showToastOne(getActivity(), "请先同意并勾选下方用户协议和指引");
            }
            return false;
        }
        return true;
    }

    /**
     * Sync events are accepted but ignored by this dialog.
     */
    @Override
    public void onSyncUpdate(int eventId, Object data) {

    }
}
