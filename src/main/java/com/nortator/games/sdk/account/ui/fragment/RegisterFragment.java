/*
 * Runs the phone-number registration dialog, used both to upgrade a guest account and for
 * standalone registration depending on the ACCOUNT_PAGE_TAG argument. onViewCreated calls initView
 * to bind the views, build the consent text from config and prepare the hint animation, then
 * initEvent to attach listeners. The get-code button checks the phone and consent, asks
 * AccountNetwork for an SMS code and starts a 60-second countdown on the button. The commit button
 * checks every field, AES-encodes phone and password, submits them and on success opens the
 * real-name dialog, closes the login pages and dismisses itself. dismiss cancels the countdown.
 */
package com.nortator.games.sdk.account.ui.fragment;

import android.content.DialogInterface;
import android.graphics.Color;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortator.games.sdk.account.base.BaseDialogFragment;
import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.network.AccountNetwork;
import com.nortator.games.sdk.account.utils.AccDataReport;
import com.nortator.games.sdk.account.utils.AccLog;
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.account.utils.CountDownTimerUtils;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.ui.TitleUtils;
import com.nortator.games.sdk.core.utils.AESUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

/**
 * 注册(游客升级注册/注册中心独立注册)
 */
public class RegisterFragment extends BaseDialogFragment implements TextView.OnEditorActionListener {

    private EditText phoneNum, password, verifyCode;
    private Button getVerifyCode;
    /**
     * Created only after a code request succeeds; cancelled and cleared in dismiss so the
     * countdown stops with the dialog.
     */
    private CountDownTimerUtils mCountDownTimerUtils;
    private CheckBox privacyCheckBox;
    /**
     * Hint image over the consent checkbox; shown and animated when the user proceeds without
     * consent, hidden again once the box is checked.
     */
    private ImageView privacyCheckBoxAnimal;
    private CheckBox showOrHidePwd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is looked up by resource name through ResourcesUtil instead of generated R
        // constants, as are all ids, strings and animations in this class.
        return inflater.inflate(ResourcesUtil.getLayout(getContext(), "dl_sdk_acc_register"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A page-view event is reported every time the view is created.
        AccDataReport.sharedInstance().sdkEventPage("通行证注册页-展示");
        // initView must run first, because initEvent attaches listeners to the fields that
        // initView assigns.
        initView(view);
        initEvent();
    }

    @Override
    public void onClick(View v) {
        // Clicks arrive through customClick, which is set on both buttons and passed to the title
        // bar; any id other than the two buttons, such as the title's back button, falls through
        // to AccUtils.setTitleClick.
        if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_register_get_code")) {
            AccDataReport.sharedInstance().sdkEventClick("通行证注册页-获取验证码按钮-点击");
            sendVerifyCode();
        } else if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_register_commit")) {
            AccDataReport.sharedInstance().sdkEventClick("通行证注册页-下一步按钮-点击");
            verificationCode();
        } else {
            AccDataReport.sharedInstance().sdkEventClick("通行证注册页-返回按钮-点击");
            AccUtils.setTitleClick(this, v, getActivity());
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the "next" IME action is handled; returning false for others leaves them to the
        // default handling.
        if (actionId != EditorInfo.IME_ACTION_NEXT) {
            return false;
        }
        // Focus moves phone to password to code; the hasFocus checks restrict the move to the
        // field that is focused, and the event is consumed even if neither branch matches.
        if (v.getId() == phoneNum.getId() && phoneNum.hasFocus()) {
            password.requestFocus();
            PlatformUtils.showSoftInput(getActivity(), password);
        } else if (v.getId() == password.getId() && password.hasFocus()) {
            verifyCode.requestFocus();
        }
        return true;
    }

    private void sendVerifyCode() {
        // The keyboard is closed first so validation toasts are not hidden behind it.
        PlatformUtils.closeInputMethod(getDialog());
        String phone = phoneNum.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            PlatformUtils.showToastOne(getActivity(), "手机号不能为空");
            return;
        }
        // Only length and first character are checked: "13800000000" passes, "1380000000" (10
        // chars) and "23800000000" fail.
        if (phone.length() != 11 || phone.charAt(0) != '1') {
            PlatformUtils.showToastOne(getActivity(), "手机号格式不正确");
            return;
        }
        // Consent gate: the hint image is always shown, but the animation and toast are skipped
        // while mAnimation is still running (isAnimationIng), so repeated taps do not restart it.
        if (!privacyCheckBox.isChecked()) {
            privacyCheckBoxAnimal.setVisibility(View.VISIBLE);
            if (!isAnimationIng) {
                privacyCheckBoxAnimal.startAnimation(mAnimation);
                PlatformUtils.showToastOne(getActivity(), "请先同意并勾选下方用户协议和指引");
            }
            return;
        }
        // The arguments bundle, this fragment and fragmentHandleAble are passed along so the
        // network layer can act on the dialog.
        AccountNetwork.getInstance().sendVerifyCode(getActivity(), phone, getArguments(), this, fragmentHandleAble, new OnRequestCallback<String>() {
            @Override
            public void onRequestSuccess(String data, Bundle bundle) {
                // 60 * 1000 ms total with a 1000 ms tick gives 60 one-second updates on the
                // get-code button.
                mCountDownTimerUtils = new CountDownTimerUtils(getVerifyCode, 60 * 1000, 1000);
                if (mCountDownTimerUtils != null) {
                    mCountDownTimerUtils.start();
                }
                // After 500 ms, focus moves to the code field and the keyboard reopens so the user
                // can type the received code.
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        verifyCode.requestFocus();
                        PlatformUtils.showSoftInput(getActivity(), verifyCode);
                    }
                }, 500);
            }

            @Override
            public void onRequestFailed(int code, String msg) {
            }
        });
    }

    /**
     * Checks run in fixed order: phone empty, phone format, password empty, password length, code
     * empty, consent; the first failing check shows a toast and stops the submit.
     */
    private void verificationCode() {
        PlatformUtils.closeInputMethod(getDialog());
        String phone = phoneNum.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            PlatformUtils.showToastOne(getActivity(), "手机号不能为空");
            return;
        }
        if (phone.length() != 11 || phone.charAt(0) != '1') {
            PlatformUtils.showToastOne(getActivity(), "手机号格式不正确");
            return;
        }
        // Unlike phone and code the password is not trimmed, so leading or trailing spaces count
        // toward its length.
        String pwd = password.getText().toString();
        if (TextUtils.isEmpty(pwd)) {
            PlatformUtils.showToastOne(getActivity(), "密码不能为空");
            return;
        }
        // Passwords shorter than 6 characters are rejected: "abc12" (5) fails, "abc123" passes.
        if (pwd.length() < 6) {
            PlatformUtils.showToastOne(getActivity(), "密码长度为6-16位");
            return;
        }
        String code = verifyCode.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            PlatformUtils.showToastOne(getActivity(), "验证码不能为空");
            return;
        }
        if (!privacyCheckBox.isChecked()) {
            privacyCheckBoxAnimal.setVisibility(View.VISIBLE);
            // Unlike sendVerifyCode, a fresh animation is loaded and started on every failed tap,
            // with no isAnimationIng check and no listener.
            privacyCheckBoxAnimal.startAnimation(AnimationUtils.loadAnimation(getContext(), ResourcesUtil.getAnim("dl_sdk_acc_login_check_alpha")));
            PlatformUtils.showToastOne(getActivity(), "请先同意并勾选下方用户协议和指引");
            return;
        }
        // Phone and password are AES-encoded with AESUtils before sending; the code is sent as
        // typed after trimming.
        String encodeAccount = AESUtils.encode(phone);
        String encodedPassword = AESUtils.encode(pwd);
        AccountNetwork.getInstance().verificationCode(getActivity(), encodeAccount, encodedPassword, code, getArguments(), this, fragmentHandleAble, new OnRequestCallback<String>() {
            @Override
            public void onRequestSuccess(String data, Bundle bundle) {
                // The bundle returned by the request is tagged with open location 2 and handed to
                // the "AUTH_REAL_NAME" dialog.
                bundle.putInt("OPEN_AUTH_LOCATION", 2);
                AccLog.e("注册成功,即将触发实名:" + bundle.keySet());
                fragmentHandleAble.switchDialog("AUTH_REAL_NAME", bundle);
                //关闭登录页面
                AccUtils.closeFragment(getActivity(), "PASSWORD_LOGIN");
                AccUtils.closeFragment(getActivity(), "PHONE_CODE_LOGIN");
                AccUtils.delayedDismiss(RegisterFragment.this);
            }

            @Override
            public void onRequestFailed(int code, String msg) {
            }
        });
    }

    private void initEvent() {
        // Back key down: upgrade mode finishes the whole activity, standalone mode dismisses
        // allowing state loss; any back-key down is consumed even if the tag matches neither.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    String fromTag = getArguments().getString("ACCOUNT_PAGE_TAG");
                    if (fromTag.equals("UPGRADE_GUEST")) {
                        AccLog.e("升级通行证-监听到返回键finishActivity()");
                        fragmentHandleAble.finishActivity();
                    } else if (fromTag.equals("REGISTER_COMMON")) {
                        AccLog.e("晨星通行证注册-监听到返回键dismiss()");
                        dismissAllowingStateLoss();
                    }
                    return true;
                } else
                    return false;
            }
        });
        phoneNum.setOnEditorActionListener(this);
        password.setOnEditorActionListener(this);
        getVerifyCode.setOnClickListener(customClick);
        // Every checkbox change is reported; checking it hides the hint and clears its animation,
        // but only when an animation is attached, while unchecking changes nothing.
        privacyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AccDataReport.sharedInstance().sdkEventClick("通行证注册页-复选框按钮-点击", isChecked ? "选中" : "未选中");
                if (isChecked && privacyCheckBoxAnimal.getAnimation() != null) {
                    privacyCheckBoxAnimal.setVisibility(View.GONE);
                    privacyCheckBoxAnimal.clearAnimation();
                }
            }
        });
        // Links the show/hide checkbox to the password field's visibility.
        AccUtils.showOrHidePassword(showOrHidePwd, password);
    }

    private void initView(View view) {
        // fromPageType is an inherited field filled from the arguments.
        String fromTag = getArguments().getString("ACCOUNT_PAGE_TAG");
        fromPageType = getArguments().getInt("LOGIN_FROM_PAGE_TYPE");
        // The title bar is drawn as an overlay in every mode except guest upgrade.
        boolean overlay = !fromTag.equals("UPGRADE_GUEST");
        TitleUtils.getInstance().init(view, overlay, false, getTitle(), customClick);
        getVerifyCode = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_register_get_code"));
        view.findViewById(ResourcesUtil.getId("dl_sdk_acc_register_commit")).setOnClickListener(customClick);
        phoneNum = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_register_phone_num"));
        password = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_register_password"));
        showOrHidePwd = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_register_show_pwd"));
        AccUtils.setCheckBoxPadding(getContext(), showOrHidePwd);
        verifyCode = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_register_verify_code"));
        privacyCheckBox = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_register_privacy_checkbox"));
        privacyCheckBoxAnimal = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_register_privacy_checkbox_animal"));
        TextView privacyText = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_register_privacy_text"));
        // Enlarges the consent checkbox's touch area by 30 so it is easier to tap.
        PlatformUtils.expandTouchArea(privacyCheckBox, 30);
        //处理勾选文字内容
        String serviceNmae = PlatformSdk.config().getConfigStringValue("dl_sdk_service_agreement_message");
        String guideName = PlatformSdk.config().getConfigStringValue("dl_sdk_user_guide_message");
        String juvenilesGuideName = PlatformSdk.config().getConfigStringValue("dl_sdk_user_guide_children_message");
        if (TextUtils.isEmpty(serviceNmae)) {
            //默认 平台提供的协议 协议
            serviceNmae = "《晨星游戏许可及服务协议》";
        }
        if (TextUtils.isEmpty(guideName)) {
            //默认 平台提供的隐私政策 名称
            guideName = "《晨星游戏隐私保护指引》";
        }
        if (TextUtils.isEmpty(juvenilesGuideName)) {
            //默认 平台提供的未成年人隐私政策 名称
            juvenilesGuideName = "《晨星游戏未成年人隐私保护指引》";
        }
        String privacyContent;
        // A children's guide name of "-1" selects the template without a ${children} placeholder;
        // otherwise all three placeholders are replaced.
        if ("-1".equals(juvenilesGuideName)) {
            privacyContent = getString(ResourcesUtil.getString("dl_sdk_acc_privacy_customer_text"));
            privacyContent = privacyContent.replace("${agreement}", serviceNmae);
            privacyContent = privacyContent.replace("${privacy}", guideName);
        } else {
            privacyContent = getString(ResourcesUtil.getString("dl_sdk_acc_privacy_text"));
            privacyContent = privacyContent.replace("${agreement}", serviceNmae);
            privacyContent = privacyContent.replace("${privacy}", guideName);
            privacyContent = privacyContent.replace("${children}", juvenilesGuideName);
        }
        //处理高亮文本
        privacyText.setText(AccUtils.getClickableSpan(getActivity(), privacyContent, false));
        privacyText.setMovementMethod(LinkMovementMethod.getInstance());
        privacyText.setHighlightColor(Color.TRANSPARENT);
        // The listener keeps isAnimationIng true while mAnimation runs, which sendVerifyCode reads
        // to avoid restarting it.
        mAnimation = AnimationUtils.loadAnimation(getContext(), ResourcesUtil.getAnim("dl_sdk_acc_login_check_alpha"));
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
        // In "-1" mode on a vertical screen the checkbox gets a top margin of 11 dp and the hint
        // 10 dp; otherwise 1 dp and 0 dp, each converted to pixels by dip2px.
        if ("-1".equals(juvenilesGuideName) && PlatformSdk.config().isVertical()) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) privacyCheckBox.getLayoutParams();
            params.topMargin = PlatformUtils.dip2px(getContext(), 11);
            privacyCheckBox.setLayoutParams(params);
            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) privacyCheckBoxAnimal.getLayoutParams();
            params2.topMargin = PlatformUtils.dip2px(getContext(), 10);
            privacyCheckBoxAnimal.setLayoutParams(params2);
        } else {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) privacyCheckBox.getLayoutParams();
            params.topMargin = PlatformUtils.dip2px(getContext(), 1);
            privacyCheckBox.setLayoutParams(params);
            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) privacyCheckBoxAnimal.getLayoutParams();
            params2.topMargin = PlatformUtils.dip2px(getContext(), 0);
            privacyCheckBoxAnimal.setLayoutParams(params2);
        }
    }

    private Animation mAnimation;
    private boolean isAnimationIng;

    /**
     * Stops the countdown so it no longer updates the button once the dialog is gone.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (mCountDownTimerUtils != null) {
            mCountDownTimerUtils.cancel();
            mCountDownTimerUtils = null;
        }
    }

    @Override
    protected String getTitle() {
        // The title follows the same tag as the back-key handling: "UPGRADE_GUEST" gives the
        // upgrade title, any other tag the registration title.
        String fromTag = getArguments().getString("ACCOUNT_PAGE_TAG");
        if (fromTag.equals("UPGRADE_GUEST")) {
            return "通行证升级";
        } else {
            return "晨星通行证注册";
        }
    }
}
