/*
 * Dialog fragment that moves the account's bound mobile number to a new one. On creation it logs a
 * page event, binds the views, loads the account safety info to show the current number, and wires
 * the back key, the keyboard Next action and the buttons. The get-code button checks the new
 * number and requests a verification code; when that succeeds, a 60-second countdown starts on the
 * button and focus moves to the code field. The bind button checks both the number and the code,
 * adds the old and new numbers to the fragment arguments, and submits them.
 */
package com.nortator.games.sdk.account.ui.accountsafety;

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
import com.nortator.games.sdk.account.bean.AccountSafetyInfo;
import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.network.AccountNetwork;
import com.nortator.games.sdk.account.storage.SqliteUtils;
import com.nortator.games.sdk.account.utils.AccDataReport;
import com.nortator.games.sdk.account.utils.AccLog;
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.account.utils.CountDownTimerUtils;
import com.nortator.games.sdk.core.ui.TitleUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

public class ChangeBindMobileFragment extends BaseDialogFragment implements TextView.OnEditorActionListener {

    /**
     * Created only after a code request succeeds, so it stays null until then; dismiss cancels it
     * and clears it.
     */
    private CountDownTimerUtils countDownTimerUtils;//倒计时工具
    /**
     * Shows the currently bound number, set by initData.
     */
    private TextView oidMobile;
    private EditText newMobile;
    private EditText verifyCode;
    private Button getVerifyCode;

    /**
     * Filled by initData; when it is present, its number is added as OLD_PHONE on bind.
     */
    private AccountSafetyInfo accountSafetyInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourcesUtil.getLayout(getContext(), "dl_sdk_acc_change_bind_mobile"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AccDataReport.sharedInstance().sdkEventPage("账号安全-换绑手机号页-展示");
        // initView must run first, because initData writes to oidMobile and initEvent attaches
        // listeners to newMobile and getVerifyCode, which would still be null otherwise.
        initView(view);
        initData();
        initEvent();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; any id other than get-code or bind is treated as the title close
        // button and handed to AccUtils.setTitleClick.
        if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_change_bind_mobile_get_code")) {
            AccDataReport.sharedInstance().sdkEventClick("账号安全-换绑手机号页-获取验证码按钮-点击");
            sendVerifyCode();
        } else if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_change_bind_mobile_bind")) {
            AccDataReport.sharedInstance().sdkEventClick("账号安全-换绑手机号页-绑定按钮-点击");
            verificationCode();
        } else { // 标题右侧关闭按钮
            AccDataReport.sharedInstance().sdkEventClick("账号安全-换绑手机号页-关闭按钮-点击");
            AccUtils.setTitleClick(this, v, getActivity());
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        // Any Next action is consumed by returning true, even one that does not come from
        // newMobile; other actions return false, so the default editor handling applies.
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            if (v.getId() == newMobile.getId() && newMobile.hasFocus()) {
                verifyCode.requestFocus();
            }
            return true;
        }

        return false;
    }

    /*
     * 发送验证码
     * */
    private void sendVerifyCode() {
        PlatformUtils.closeInputMethod(getDialog());
        String newMobileText = newMobile.getText().toString().trim();

        if (TextUtils.isEmpty(newMobileText)) {
            PlatformUtils.showToastOne(getActivity(), "手机号不能为空");
            return;
        }

        // The number must be exactly 11 characters with a leading '1': "13812345678" passes, while
        // "1381234567" (10 characters) or "23812345678" fail; no digits-only check is made.
        if (newMobileText.length() != 11 || newMobileText.charAt(0) != '1') {
            PlatformUtils.showToastOne(getActivity(), "手机号格式不正确");
            return;
        }

        // The request gets the fragment arguments, this fragment and fragmentHandleAble; nothing
        // is done here on failure.
        AccountNetwork.getInstance().changeMobileSendVerifyCode(getActivity(), newMobileText, getArguments(), this, fragmentHandleAble, new OnRequestCallback<String>() {
            @Override
            public void onRequestSuccess(String data, Bundle param) {
                // 60 * 1000 ms in total with a 1000 ms step gives a 60-second countdown that ticks
                // once per second on the get-code button.
                countDownTimerUtils = new CountDownTimerUtils(getVerifyCode, 60 * 1000, 1000);
                if (countDownTimerUtils != null) {
                    countDownTimerUtils.start();
                }

                // After 500 ms, focus moves to the code field and the soft keyboard is shown, so
                // the received code can be typed straight away.
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        verifyCode.requestFocus();
                        PlatformUtils.showSoftInput(getActivity(), verifyCode);
                    }
                }, 500);
            }

            @Override
            public void onRequestFailed(int code, String data) {

            }
        });
    }

    /*
     * 验证换绑
     * */
    private void verificationCode() {
        PlatformUtils.closeInputMethod(getDialog());

        String newMobileText = newMobile.getText().toString().trim();
        if (TextUtils.isEmpty(newMobileText)) {
            PlatformUtils.showToast(getActivity(), "手机号不能为空");
            return;
        }

        // Same 11-character, leading-'1' rule as in sendVerifyCode, but reported through showToast
        // rather than showToastOne.
        if (newMobileText.length() != 11 || newMobileText.charAt(0) != '1') {
            PlatformUtils.showToast(getActivity(), "手机号格式不正确");
            return;
        }

        String codeText = verifyCode.getText().toString().trim();
        if (TextUtils.isEmpty(codeText)) {
            PlatformUtils.showToast(getActivity(), "验证码不能为空");
            return;
        }

        // getArguments returns the fragment's own Bundle, so these puts change the same object
        // passed to the request below. OLD_PHONE is added only when safety info was loaded;
        // LOGIN_ACCOUNT is always added.
        Bundle bundle = getArguments();
        if (accountSafetyInfo != null)
            bundle.putString("OLD_PHONE", accountSafetyInfo.getMobile_number());
        bundle.putString("LOGIN_ACCOUNT", newMobileText);
        AccountNetwork.getInstance().changeMobileVerificationCode(getActivity(), newMobileText, codeText,
                getArguments(), this, fragmentHandleAble, new OnRequestCallback<String>() {
                    @Override
                    public void onRequestSuccess(String quickToken, Bundle param) {

                    }

                    @Override
                    public void onRequestFailed(int code, String data) {

                    }
                });
    }

    private void initEvent() {
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the ACTION_DOWN of Back is consumed and dismisses the dialog; the matching
                // ACTION_UP returns false.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    AccLog.e("ChangeBindMobileFragment-监听到返回键dismiss()");
                    dismissAllowingStateLoss();
                    return true;
                }
                return false;
            }
        });

        // Only the new-number field gets the editor listener, so Next pressed there jumps to the
        // code field.
        newMobile.setOnEditorActionListener(this);
        getVerifyCode.setOnClickListener(customClick);
    }

    private void initData() {
        // Reads the local database first and falls back to AccUtils. If both give null, the
        // hosting activity is finished and no number is shown; initEvent still runs afterwards,
        // because onViewCreated calls it regardless of this return.
        accountSafetyInfo = SqliteUtils.getInstance().getAccSafetyInfo(getContext());
        if (accountSafetyInfo == null) {
            accountSafetyInfo = AccUtils.getAccountSafetyInfo(getContext());
        }

        if (accountSafetyInfo == null) {
            AccLog.e("换绑手机页面->查询数据库信息为空");
            fragmentHandleAble.finishActivity();
            return;
        }

        AccLog.e("换绑手机页面->查询数据库信息:" + accountSafetyInfo);
        String mobile = accountSafetyInfo.getMobile_number();
        // An empty stored number shows the label alone.
        if (TextUtils.isEmpty(mobile)) {
            oidMobile.setText("手机号：");
        } else {
            oidMobile.setText("手机号：" + accountSafetyInfo.getMobile_number());
        }
    }

    private void initView(View v) {
        TitleUtils.getInstance().init(v, true, false, getTitle(), customClick);
        oidMobile = v.findViewById(ResourcesUtil.getId("dl_sdk_acc_change_bind_mobile_oid"));
        newMobile = v.findViewById(ResourcesUtil.getId("dl_sdk_acc_change_bind_mobile_new"));
        verifyCode = v.findViewById(ResourcesUtil.getId("dl_sdk_acc_change_bind_mobile_code"));
        getVerifyCode = v.findViewById(ResourcesUtil.getId("dl_sdk_acc_change_bind_mobile_get_code"));

        v.findViewById(ResourcesUtil.getId("dl_sdk_acc_change_bind_mobile_bind")).setOnClickListener(customClick);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Stops the countdown so it no longer updates the button once the dialog is closed; the
        // null check covers a dismissal before any code was requested.
        if (countDownTimerUtils != null) {
            countDownTimerUtils.cancel();
            countDownTimerUtils = null;
        }
    }

    @Override
    protected String getTitle() {
        return "换绑手机";
    }
}
