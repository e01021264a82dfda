/*
 * Runs the account-safety phone verification dialog. On view creation it reports a page event,
 * builds the views, fills the phone label from stored safety info and wires the buttons. The
 * get-code button asks AccountNetwork to send a verification code, using the fragment arguments.
 * On success it starts a 60-second countdown on that button and focuses the code field. The verify
 * button submits the trimmed code, and the server's returned action picks the next dialog, which
 * receives the response bundle. countDownTimerUtils is shared by the send callback and dismiss,
 * which cancels it.
 */
package com.nortator.games.sdk.account.ui.accountsafety;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

/**
 * 账号安全中心 手机验证页
 */
public class SafetyVerifyFragment extends BaseDialogFragment {

    private TextView mobile;        //手机号
    private EditText verifyCode;    //验证码
    private Button getVerifyCode;   //获取验证码
    /**
     * Null until the first successful send, and null again after dismiss; each later successful
     * send replaces it with a fresh timer.
     */
    private CountDownTimerUtils countDownTimerUtils;    //倒计时

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout, like every view id here, is looked up by name at runtime through
        // ResourcesUtil rather than through generated R constants.
        return inflater.inflate(ResourcesUtil.getLayout(getContext(), "dl_sdk_acc_safety_verify"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AccDataReport.sharedInstance().sdkEventPage("账号安全-身份验证页-展示");
        // initView must run first, because initData writes to mobile and initEvent registers a
        // listener on getVerifyCode, both assigned there.
        initView(view);
        initData();
        initEvent();
    }

    @Override
    public void onClick(View view) {
        // Ids are resolved by name on each click. Any view other than the two buttons, such as the
        // title bar controls registered through TitleUtils in initView, falls through to the close
        // branch.
        if (view.getId() == ResourcesUtil.getId("dl_sdk_acc_safety_verify_get_code")) {
            AccDataReport.sharedInstance().sdkEventClick("账号安全-身份验证页-获取验证码按钮-点击");
            sendVerifyCode();
        } else if (view.getId() == ResourcesUtil.getId("dl_sdk_acc_safety_verify")) {
            AccDataReport.sharedInstance().sdkEventClick("账号安全-身份验证页-验证按钮-点击");
            verificationCode();
        } else {
            AccDataReport.sharedInstance().sdkEventClick("账号安全-身份验证页-关闭按钮-点击");
            AccUtils.setTitleClick(this, view, getActivity());
        }
    }

    /**
     * 发送验证码
     */
    private void sendVerifyCode() {
        // The fragment arguments go out as request data, together with this fragment and
        // fragmentHandleAble for the network layer to use.
        AccountNetwork.getInstance().safetySendVerifyCode(getActivity(), getArguments(),
                this, fragmentHandleAble, new OnRequestCallback<String>() {
                    @Override
                    public void onRequestSuccess(String verifyToken, Bundle bundle) {
                        // 60000 ms in 1000 ms steps gives 60 one-second ticks driving the
                        // getVerifyCode button.
                        countDownTimerUtils = new CountDownTimerUtils(getVerifyCode, 60000L, 1000L);
                        if (countDownTimerUtils != null) {
                            countDownTimerUtils.start();
                        }
                        //显示软键盘
                        getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                verifyCode.requestFocus();
                                PlatformUtils.showSoftInput(getActivity(), verifyCode);
                            }
                        }, 500);
                    }

                    @Override
                    public void onRequestFailed(int errorCode, String message) {

                    }
                });
    }

    /**
     * 验证码校验
     * 按返回的 action 进入换绑手机、修改密码或设置用户名页面
     */
    private void verificationCode() {
        // The keyboard is closed before validation, so it also closes when the code turns out to
        // be empty.
        PlatformUtils.closeInputMethod(getDialog());
        // Trimming means a code made only of spaces counts as empty and never reaches the server.
        String code = verifyCode.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            PlatformUtils.showToastOne(getActivity(), "验证码不能为空");
            return;
        }
        AccountNetwork.getInstance().safetyVerificationCode(getActivity(), code, getArguments(),
                this, fragmentHandleAble, new OnRequestCallback<Integer>() {
                    @Override
                    public void onRequestSuccess(Integer action, Bundle bundle) {
                        // The mapping is 2 to change the bound mobile, 5 to change the password,
                        // and 6 to set a user name. Any other value leaves this dialog open with
                        // no change.
                        if (action == 2) {
                            fragmentHandleAble.switchDialog("CHANGE_BIND_MOBILE", bundle);
                        } else if (action == 5) {
                            fragmentHandleAble.switchDialog("CHANGE_PWD", bundle);
                        } else if (action == 6) {
                            fragmentHandleAble.switchDialog("SET_ACCOUNT", bundle);
                        }
                    }

                    @Override
                    public void onRequestFailed(int errorCode, String message) {

                    }
                });
    }

    private void initEvent() {
        //返回键
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN of the back key is consumed. The matching ACTION_UP returns
                // false and is left to the default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    AccLog.e("SafetyVerifyFragment-监听到返回键dismiss()");
                    dismissAllowingStateLoss();
                    return true;
                } else {
                    return false;
                }
            }
        });
        // The get-code button is wired here, while the verify button gets customClick in initView.
        getVerifyCode.setOnClickListener(customClick);
    }

    private void initData() {
        // SQLite is tried first and AccUtils is the fallback. If both give null, the whole
        // activity finishes and the phone label is never set.
        AccountSafetyInfo data = SqliteUtils.getInstance().getAccSafetyInfo(getContext());
        if (data == null) {
            data = AccUtils.getAccountSafetyInfo(getContext());
        }
        if (data == null) {
            AccLog.e("验证手机页面->查询数据库信息为空");
            fragmentHandleAble.finishActivity();
            return;
        }
        AccLog.e("验证手机页面->查询数据库信息:" + data.toString());
        if (TextUtils.isEmpty(data.getMobile_number())) {
            // With no stored number, the label keeps only its prefix, so the row stays visible but
            // blank.
            mobile.setText("手机号：");
        } else {
            mobile.setText("手机号：" + data.getMobile_number());
        }

    }

    private void initView(View view) {
        TitleUtils.getInstance().init(view, true, false, getTitle(), customClick);
        mobile = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_safety_verify_mobile"));
        verifyCode = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_safety_verify_code"));
        getVerifyCode = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_safety_verify_get_code"));
        view.findViewById(ResourcesUtil.getId("dl_sdk_acc_safety_verify")).setOnClickListener(customClick);
    }

    @Override
    protected String getTitle() {
        return "验证手机";
    }

    @Override
    public void dismiss() {
        // Cancelling the running countdown here stops it from updating the button of a dialog that
        // is already closed.
        super.dismiss();
        if (countDownTimerUtils != null) {  //当前页面在倒计时
            countDownTimerUtils.cancel();
            countDownTimerUtils = null;
        }
    }
}
