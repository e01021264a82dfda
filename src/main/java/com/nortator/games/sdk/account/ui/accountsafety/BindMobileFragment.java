/*
 * Runs the bind-mobile dialog: the user enters a number, requests an SMS code, then submits the
 * code. sendVerifyCode checks the number and, on success, starts a 60-second countdown on the code
 * button and moves focus to the code field. verificationCode checks both fields and, on success,
 * stores the number returned by the server, then finishes the activity. The countdown timer is
 * shared state between the send callback and dismiss, which cancels it. The back key closes only
 * this dialog.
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
import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.network.AccountNetwork;
import com.nortator.games.sdk.account.storage.SqliteUtils;
import com.nortator.games.sdk.account.utils.AccDataReport;
import com.nortator.games.sdk.account.utils.AccLog;
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.account.utils.CountDownTimerUtils;
import com.nortator.games.sdk.core.ui.TitleUtils;
import com.nortator.games.sdk.core.utils.JsonParseUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

/**
 * 绑定手机号功能页
 *
 */
public class BindMobileFragment extends BaseDialogFragment implements TextView.OnEditorActionListener {

    private EditText mobile, verifyCode;
    private Button getVerifyCode;

    /**
     * Created only after a code is sent successfully, and set back to null when dismiss cancels
     * it.
     */
    private CountDownTimerUtils countDownTimerUtils;    //倒计时工具类

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourcesUtil.getLayout(getContext(), "dl_sdk_acc_bind_mobile"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AccDataReport.sharedInstance().sdkEventPage("账号安全-绑定手机号页-展示");
        initView(view);
        initEvent();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_bind_mobile_get_code")) {
            AccDataReport.sharedInstance().sdkEventClick("账号安全-绑定手机号页-获取验证码按钮-点击");
            sendVerifyCode();  //获取验证码
        } else if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_bind_mobile_bind")) {
            AccDataReport.sharedInstance().sdkEventClick("账号安全-绑定手机号页-绑定按钮-点击");
            verificationCode();  //绑定手机号
        } else {
            AccDataReport.sharedInstance().sdkEventClick("账号安全-绑定手机号页-关闭按钮-点击");
            AccUtils.setTitleClick(this, v, getActivity());
        }
    }

    /**
     * IME "next" on the mobile field moves focus to the code field; every NEXT action is consumed,
     * and other actions return false so the default handling runs.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_NEXT:
                if (v.getId() == mobile.getId() && mobile.hasFocus()) {
                    verifyCode.requestFocus();
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * 发送验证码
     */
    private void sendVerifyCode() {
        //关闭软键盘
        PlatformUtils.closeInputMethod(getDialog());
        //检验账号
        String mobileStr = mobile.getText().toString().trim();
        if (TextUtils.isEmpty(mobileStr)) {
            PlatformUtils.showToastOne(getActivity(), "手机号不能为空");
            return;
        }
        // Only length and first character are checked: "12345678901" passes, while "23456789012"
        // or a 10-character entry is rejected before any request.
        if (mobileStr.length() != 11 || mobileStr.charAt(0) != '1') {
            PlatformUtils.showToastOne(getActivity(), "手机号格式不正确");
            return;
        }
        // The fragment, its arguments and fragmentHandleAble go to the network call along with the
        // number; only the success path has code here.
        AccountNetwork.getInstance().changeMobileSendVerifyCode(getActivity(), mobileStr, getArguments(), this, fragmentHandleAble, new OnRequestCallback<String>() {
            @Override
            public void onRequestSuccess(String result, Bundle bundle) {
                //成功后倒计时
                countDownTimerUtils = new CountDownTimerUtils(getVerifyCode, 60000, 1000);
                if (countDownTimerUtils != null) countDownTimerUtils.start();
                // After a 500 ms delay, focus moves to the code field and the keyboard opens.
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        verifyCode.requestFocus();
                        PlatformUtils.showSoftInput(getActivity(), verifyCode);
                    }
                }, 500);
            }

            @Override
            public void onRequestFailed(int e, String msg) {

            }
        });
    }

    /**
     * 验证码验证
     */
    private void verificationCode() {
        //关闭软键盘
        PlatformUtils.closeInputMethod(getDialog());
        //检验账号
        String mobileStr = mobile.getText().toString().trim();
        if (TextUtils.isEmpty(mobileStr)) {
            PlatformUtils.showToastOne(getActivity(), "手机号不能为空");
            return;
        }
        // The number is checked again because the bind button can be pressed without first
        // requesting a code or after editing the number.
        if (mobileStr.length() != 11 || mobileStr.charAt(0) != '1') {
            PlatformUtils.showToastOne(getActivity(), "手机号格式不正确");
            return;
        }
        String verifyCodeStr = verifyCode.getText().toString().trim();
        if (TextUtils.isEmpty(verifyCodeStr)) {
            PlatformUtils.showToastOne(getActivity(), "验证码不能为空");
            return;
        }
        AccountNetwork.getInstance().changeMobileVerificationCode(getActivity(), mobileStr, verifyCodeStr, getArguments(), this, fragmentHandleAble, new OnRequestCallback<String>() {
            @Override
            public void onRequestSuccess(String mobile, Bundle bundle) {
                PlatformUtils.showToast(getActivity(), "绑定手机号成功");
                // The number is saved in SQLite and then mirrored through JsonParseUtils before
                // the activity finishes.
                SqliteUtils.getInstance().bindMobile(getContext(), mobile);     //缓存绑定的手机号
                JsonParseUtils.updateMobileNumber(getContext(), mobile);    //同步更新手机号
                fragmentHandleAble.finishActivity();    //返回上一页面
            }

            @Override
            public void onRequestFailed(int e, String msg) {

            }
        });
    }

    private void initEvent() {
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    AccLog.e("BindMobileFragment-监听到返回键dismiss()");
                    // dismissAllowingStateLoss closes the dialog even after its state has been
                    // saved, without throwing.
                    dismissAllowingStateLoss();
                    return true;
                }
                return false;
            }
        });
        mobile.setOnEditorActionListener(this);
        // The bind button's listener is attached in initView, and the title bar's in TitleUtils.
        getVerifyCode.setOnClickListener(customClick);
    }

    private void initView(View view) {
        // Unlike the safety page, the first TitleUtils flag is true here.
        TitleUtils.getInstance().init(view, true, false, getTitle(), customClick);

        mobile = (EditText) view.findViewById(ResourcesUtil.getId("dl_sdk_acc_bind_mobile_number"));
        verifyCode = (EditText) view.findViewById(ResourcesUtil.getId("dl_sdk_acc_bind_mobile_code"));
        getVerifyCode = (Button) view.findViewById(ResourcesUtil.getId("dl_sdk_acc_bind_mobile_get_code"));
        view.findViewById(ResourcesUtil.getId("dl_sdk_acc_bind_mobile_bind")).setOnClickListener(customClick);
    }

    /**
     * 关闭
     */
    @Override
    public void dismiss() {
        // Cancelling stops the countdown from updating the button after the dialog closes, and the
        // null lets a later send create a new timer.
        super.dismiss();
        //关闭fragment
        if (countDownTimerUtils != null) {  //销毁倒计时
            countDownTimerUtils.cancel();
            countDownTimerUtils = null;
        }
    }

    @Override
    protected String getTitle() {
        return "绑定手机";
    }
}
