/*
 * Shows a dialog where the user enters a phone number, requests a verification code and submits
 * it; when the code is accepted, control passes to the "REST_PASSWORD" dialog. onViewCreated
 * reports a page event, binds the views in initView and only then wires listeners in initEvent,
 * because initEvent reads the fields that initView sets. onClick reports a click event and then
 * runs sendVerifyCode, verificationCode or the title handling. Both request methods check the
 * phone number the same way before calling their network singleton with the fragment, its
 * arguments and fragmentHandleAble.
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
import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.network.AccountNetwork;
import com.nortator.games.sdk.account.utils.AccDataReport;
import com.nortator.games.sdk.account.utils.AccLog;
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.account.utils.CountDownTimerUtils;
import com.nortator.games.sdk.commonlogin.network.CommonNetwork;
import com.nortator.games.sdk.core.ui.TitleUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

public class VerifyPhoneFragment extends BaseDialogFragment implements TextView.OnEditorActionListener {

    private Button getVerifyCode;

    private EditText phoneNum;
    private EditText verifyCode;
    /**
     * Created anew on each successful code request and null until the first one; dismiss cancels
     * it and clears the field again.
     */
    private CountDownTimerUtils countDownTimerUtils;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourcesUtil.getLayout(getContext(), "dl_sdk_acc_verify_phone"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //埋点展示事件
        AccDataReport.sharedInstance().sdkEventPage("验证手机页-展示");
        initView(view);
        initEvent();
    }

    @Override
    public void onClick(View view) {
        // Ids are resolved by name at run time through ResourcesUtil, so they must match the names
        // looked up in initView; any other clicked view falls through to the title handling in the
        // last branch.
        if (view.getId() == ResourcesUtil.getId("dl_sdk_acc_verify_get_code")) {
            //埋点点击发送验证码事件
            AccDataReport.sharedInstance().sdkEventClick("验证手机页-获取验证码按钮-点击");
            sendVerifyCode();
        } else if (view.getId() == ResourcesUtil.getId("dl_sdk_acc_verify_commit")) {
            //埋点点击验证码验证页确定按钮事件
            AccDataReport.sharedInstance().sdkEventClick("验证手机页-验证按钮-点击");
            verificationCode();
        } else {
            //埋点点击关闭按钮事件
            AccDataReport.sharedInstance().sdkEventClick("验证手机页-关闭按钮-点击");
            AccUtils.setTitleClick(this, view, getActivity());
        }
    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // Every IME_ACTION_NEXT is consumed by returning true, but focus moves only when it came
        // from the focused phone field; other actions return false, so the default editor handling
        // runs.
        if (i == EditorInfo.IME_ACTION_NEXT) {
            if (textView.getId() == phoneNum.getId() && phoneNum.hasFocus()) {
                verifyCode.requestFocus();
            }
            return true;
        }
        return false;
    }

    /**
     * 发送验证码
     */
    private void sendVerifyCode() {
        // The keyboard is closed first; after a successful send, the posted Runnable below reopens
        // it on the code field 500 ms later.
        PlatformUtils.closeInputMethod(getDialog());
        String phone = phoneNum.getText().toString().trim();
        if (!TextUtils.isEmpty(phone)) {
            // Only the trimmed length and the first character are checked: "12345678901" passes,
            // while a 10-character input or one starting with "2" shows the format toast and sends
            // nothing.
            if (phone.length() == 11 && phone.charAt(0) == '1') {
                AccountNetwork.getInstance().sendVerifyCode(
                        getActivity(), phone, getArguments(),
                        this, fragmentHandleAble, new OnRequestCallback<String>() {
                            @Override
                            public void onRequestSuccess(String data, Bundle extras) {
                                // The timer is built from the code button, 60000 and 1000 and kept
                                // in the field so dismiss can cancel it; a later successful send
                                // overwrites the field with a new timer.
                                countDownTimerUtils = new CountDownTimerUtils(getVerifyCode, 60000,
                                        1000);
                                if (countDownTimerUtils != null) {
                                    countDownTimerUtils.start();
                                }
                                getHandler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        verifyCode.requestFocus();
                                        PlatformUtils.showSoftInput(getActivity(), verifyCode);
                                    }
                                }, 500);
                            }

                            @Override
                            public void onRequestFailed(int errorCode, String failedMsg) {

                            }
                        });
            } else {
                PlatformUtils.showToastOne(getActivity(), "手机号格式不正确");
            }
        } else {
            PlatformUtils.showToastOne(getActivity(), "手机号不能为空");
        }
    }

    /**
     * 忘记密码,提交验证码
     */
    private void verificationCode() {
        // Checks run in order (phone empty, phone format, code empty), and the first one that
        // fails shows its toast; the request is sent only after all three pass.
        PlatformUtils.closeInputMethod(getDialog());
        String phone = phoneNum.getText().toString().trim();
        if (!TextUtils.isEmpty(phone)) {
            if (phone.length() == 11 && phone.charAt(0) == '1') {
                String verify = verifyCode.getText().toString().trim();
                if (!TextUtils.isEmpty(verify)) {
                    CommonNetwork.getInstance().findPwdVerificationCode(
                            getActivity(), phone, verify, getArguments(),
                            this, fragmentHandleAble, new OnRequestCallback<String>() {
                                @Override
                                public void onRequestSuccess(String data, Bundle extras) {
                                    // The extras Bundle from the success result is passed
                                    // unchanged to the next dialog.
                                    fragmentHandleAble.switchDialog("REST_PASSWORD", extras);
                                }

                                @Override
                                public void onRequestFailed(int errorCode, String failedMsg) {
                                }
                            });
                } else {
                    PlatformUtils.showToastOne(getActivity(), "验证码不能为空");
                }
            } else {
                PlatformUtils.showToastOne(getActivity(), "手机号格式不正确");
            }
        } else {
            PlatformUtils.showToastOne(getActivity(), "手机号不能为空");
        }
    }

    /**
     * Must run after initView, since it registers listeners on phoneNum and getVerifyCode, and
     * after the dialog exists, since getDialog() is dereferenced here.
     */
    private void initEvent() {
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back is consumed and dismisses only on ACTION_DOWN; the matching ACTION_UP and
                // every other key return false.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {// 按键判断
                    AccLog.e("VerifyPhoneFragment-监听到返回键dismiss()");
                    dismissAllowingStateLoss();
                    return true;
                }
                return false;
            }
        });
        // Only the phone field gets the editor listener, so a NEXT action on the code field is not
        // handled by onEditorAction.
        phoneNum.setOnEditorActionListener(this);
        getVerifyCode.setOnClickListener(customClick);
    }

    private void initView(View rootView) {
        TitleUtils.getInstance().init(rootView, true, false, getTitle(), customClick);
        getVerifyCode = rootView.findViewById(ResourcesUtil.getId("dl_sdk_acc_verify_get_code"));
        View verifyCodeCommit = rootView.findViewById(ResourcesUtil.getId("dl_sdk_acc_verify_commit"));
        verifyCodeCommit.setOnClickListener(customClick);
        phoneNum = rootView.findViewById(ResourcesUtil.getId("dl_sdk_acc_verify_input_phone_num"));
        verifyCode = rootView.findViewById(ResourcesUtil.getId("dl_sdk_acc_verify_code"));
    }

    @Override
    protected String getTitle() {
        return "验证手机";
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Stops a running countdown and drops the reference; if no code was ever sent, the field
        // is null and this step does nothing.
        if (countDownTimerUtils != null) {
            countDownTimerUtils.cancel();
            countDownTimerUtils = null;
        }
    }
}
