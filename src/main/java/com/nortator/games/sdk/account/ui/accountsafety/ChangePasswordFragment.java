/*
 * Dialog fragment that resets the account password. On creation it logs a page event, binds the
 * views, loads the account safety info to show which account is affected, and makes the back key
 * dismiss the dialog. The commit button checks the new password, encodes it with AESUtils and
 * sends it. On success, the quick token returned by the request is written to the local database,
 * to AccUtils and to the platform preferences, and the hosting activity is finished.
 */
package com.nortator.games.sdk.account.ui.accountsafety;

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
import com.nortator.games.sdk.account.bean.AccountSafetyInfo;
import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.network.AccountNetwork;
import com.nortator.games.sdk.account.storage.SqliteUtils;
import com.nortator.games.sdk.account.utils.AccDataReport;
import com.nortator.games.sdk.account.utils.AccLog;
import com.nortator.games.sdk.account.utils.AccSharedUtils;
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.core.ui.TitleUtils;
import com.nortator.games.sdk.core.utils.AESUtils;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

public class ChangePasswordFragment extends BaseDialogFragment {

    /**
     * Shows either the bound mobile number or a username, chosen in initData.
     */
    private TextView mobile;
    private EditText newPwd;

    private AccountSafetyInfo accountSafetyInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourcesUtil.getLayout(getContext(), "dl_sdk_acc_change_pwd"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AccDataReport.sharedInstance().sdkEventPage("账号安全-修改密码页-展示");
        // initView must run before initData, which writes to the mobile label it binds.
        initView(view);
        initData();
        initEvent();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_change_pwd_commit")) { //确认按钮
            AccDataReport.sharedInstance().sdkEventClick("账号安全-修改密码页-确认按钮-点击");
            changePassword();
        } else { // 标题右侧关闭按钮
            AccDataReport.sharedInstance().sdkEventClick("账号安全-修改密码页-关闭按钮-点击");
            AccUtils.setTitleClick(this, v, getActivity());
        }
    }

    /**
     * Change the password
     */
    private void changePassword() {
        PlatformUtils.closeInputMethod(getDialog());

        // The input is not trimmed, so leading or trailing spaces count toward the length and are
        // sent as part of the password.
        String newPwdText = newPwd.getText().toString();
        if (TextUtils.isEmpty(newPwdText)) {
            PlatformUtils.showToastOne(getActivity(), "密码不能为空");
            return;
        }

        // Only a minimum is enforced: "abc12" (5 characters) is rejected and "abc123" is accepted;
        // no upper bound is checked here.
        if (newPwdText.length() < 6) {
            PlatformUtils.showToastOne(getActivity(), "密码长度为6-16位");
            return;
        }

        // The text is encoded before the request, so the request carries the AESUtils output
        // rather than the typed text.
        newPwdText = AESUtils.encode(newPwdText);
        AccountNetwork.getInstance().safetyChangePassword(getActivity(), newPwdText, getArguments(),
                this, fragmentHandleAble, new OnRequestCallback<String>() {
                    @Override
                    public void onRequestSuccess(String quickToken, Bundle param) {
                        PlatformUtils.showToast(getActivity(), "密码重置成功");
                        AccSharedUtils.setSupportPassword(getActivity(), true);
                        SqliteUtils.getInstance().changePassword(getContext(), quickToken);

                        AccUtils.modifyAccountPwd(getContext(), quickToken);
                        PlatformSharedUtils.setQuickToken(getContext(), quickToken);
                        fragmentHandleAble.finishActivity();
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
                // Back is consumed only on ACTION_DOWN and dismisses the dialog, allowing state
                // loss; every other key event returns false.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    AccLog.e("ChangePasswordFragment-监听到返回键dismiss()");
                    dismissAllowingStateLoss();
                    return true;
                }
                return false;
            }
        });
    }

    private void initData() {
        // Reads the local database first and falls back to AccUtils; if both give null, the
        // activity is finished before the label is set.
        accountSafetyInfo = SqliteUtils.getInstance().getAccSafetyInfo(getContext());
        if (accountSafetyInfo == null) {
            accountSafetyInfo = AccUtils.getAccountSafetyInfo(getContext());
        }

        if (accountSafetyInfo == null) {
            AccLog.e("修改密码页面->查询数据库信息为空");
            fragmentHandleAble.finishActivity();
            return;
        }

        AccLog.e("修改密码页面->查询数据库信息:" + accountSafetyInfo);
        String mobileText = accountSafetyInfo.getMobile_number();
        if (TextUtils.isEmpty(mobileText)) {
            // Without a bound number, the login account is shown, falling back to refId when the
            // login account is empty.
            String user = TextUtils.isEmpty(accountSafetyInfo.getLoginAccount()) ? accountSafetyInfo.getRefId() : accountSafetyInfo.getLoginAccount();
            mobile.setText("用户名：" + user);
        } else {
            mobile.setText("手机号：" + accountSafetyInfo.getMobile_number());
        }
    }

    private void initView(View v) {
        TitleUtils.getInstance().init(v, true, false, getTitle(), customClick);
        mobile = v.findViewById(ResourcesUtil.getId("dl_sdk_acc_change_pwd_mobile"));
        newPwd = v.findViewById(ResourcesUtil.getId("dl_sdk_acc_change_pwd_new_pwd"));
        // Only the commit button is attached here; the title bar gets the same customClick through
        // TitleUtils.
        v.findViewById(ResourcesUtil.getId("dl_sdk_acc_change_pwd_commit")).setOnClickListener(customClick);
    }

    @Override
    protected String getTitle() {
        return "重置密码";
    }
}
