/*
 * Shows a dialog page where the user enters a new password. The page is reported on creation, the
 * title bar and commit button get customClick, a masked phone number is filled in from the
 * arguments, and Back dismisses the dialog. onClick sends the commit button to resetPassword.
 * resetPassword checks the input, AES-encodes it and passes it with the fragment arguments to
 * CommonNetwork.restPassword; on success it asks AccUtils to close the activity's fragments.
 * newPwd is only assigned in initView, so initView must run before any commit click.
 */
package com.nortator.games.sdk.commonlogin.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.nortator.games.sdk.account.base.BaseDialogFragment;
import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.utils.AccDataReport;
import com.nortator.games.sdk.account.utils.AccLog;
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.commonlogin.network.CommonNetwork;
import com.nortator.games.sdk.core.ui.TitleUtils;
import com.nortator.games.sdk.core.utils.AESUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

public class ResetPasswordFragment extends BaseDialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourcesUtil.getLayout(getContext(), "dl_sdk_acc_reset_pwd"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AccDataReport.sharedInstance().sdkEventPage("重置密码页-展示");

        // Order matters: initView assigns newPwd and the click listeners before initData fills in
        // the phone label and initEvent hooks the dialog's key events.
        initView(view);
        initData(view);
        initEvent();
    }

    @Override
    public void onClick(View v) {
        // Only the commit button id is matched explicitly; every other click routed here, such as
        // the title-bar buttons, takes the close branch and is handed to AccUtils.setTitleClick.
        if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_reset_pwd_commit")) {
            AccDataReport.sharedInstance().sdkEventClick("重置密码页-确认按钮-点击");
            resetPassword();
        } else {
            AccDataReport.sharedInstance().sdkEventClick("重置密码页-关闭按钮-点击");
            AccUtils.setTitleClick(this, v, getActivity());
        }
    }

    private EditText newPwd;

    private void resetPassword() {
        // The keyboard is closed first, even when the checks below then reject the input.
        PlatformUtils.closeInputMethod(getDialog());
        final String pwd = newPwd.getText().toString();
        if (TextUtils.isEmpty(pwd)) {
            PlatformUtils.showToastOne(getActivity(), "密码不能为空");
            return;
        }

        // Only the lower bound is checked here: a five-character entry such as "abcde" is rejected
        // with the 6-16 message, while any entry of six or more characters passes on.
        if (pwd.length() < 6) {
            PlatformUtils.showToastOne(getActivity(), "密码长度为6-16位");
            return;
        }

        // Only the AES-encoded text is passed to the request, together with the unchanged fragment
        // arguments that also carry the MOBILE value read in initData.
        final String encodedPwd = AESUtils.encode(pwd);
        CommonNetwork.getInstance().restPassword(getActivity(), encodedPwd, getArguments(), this, fragmentHandleAble, new OnRequestCallback<String>() {
            @Override
            public void onRequestSuccess(String value, Bundle args) {
                PlatformUtils.showToast(getActivity(), "密码重置成功");
                AccUtils.closeAllFragment(getActivity());
            }

            @Override
            public void onRequestFailed(int code, String message) {

            }
        });


    }

    private void initEvent() {
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the down event of Back is consumed, so one press dismisses once;
                // dismissAllowingStateLoss does not fail if the state was already saved.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    AccLog.e("ResetPasswordFragment-监听到返回键dismiss()");
                    dismissAllowingStateLoss();
                    return true;
                }
                return false;
            }
        });
    }

    private void initData(View view) {
        Bundle bundle = getArguments();
        // getArguments() must be non-null here; a missing or empty MOBILE key leaves the phone
        // label with its layout text.
        String mobile = bundle.getString("MOBILE", "");
        if (!TextUtils.isEmpty(mobile)) {
            ((TextView) view.findViewById(ResourcesUtil.getId("dl_sdk_acc_reset_pwd_phone_num"))).setText("手机号：" + AccUtils.setEncryptPhone(mobile));
        }

    }

    private void initView(View view) {
        TitleUtils.getInstance().init(view, true, false, getTitle(), customClick);
        view.findViewById(ResourcesUtil.getId("dl_sdk_acc_reset_pwd_commit")).setOnClickListener(customClick);
        newPwd = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_reset_pwd_new_pwd"));
    }


    @Override
    protected String getTitle() {
        return "重置密码";
    }

}
