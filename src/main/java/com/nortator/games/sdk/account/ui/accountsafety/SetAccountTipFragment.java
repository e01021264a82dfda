/*
 * Final confirmation step for setting a custom user name. It shows the name from the
 * "CUSTOM_ACCOUNT" argument, set by SetAccountFragment, together with the stored phone number, and
 * asks for the account's old password. A password of at least 6 characters is encoded with
 * AESUtils and sent with the arguments via AccountNetwork.setAccount. On success, on the UI
 * thread, the name from the response bundle and the returned quickToken are written to SQLite,
 * AccUtils and shared preferences, and the other fragments are closed. initView must run before
 * initDate, which writes into accountMessage.
 */
package com.nortator.games.sdk.account.ui.accountsafety;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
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
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.core.ui.TitleUtils;
import com.nortator.games.sdk.core.utils.AESUtils;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

/**
 * 设置自定义账号提示界面
 */
public class SetAccountTipFragment extends BaseDialogFragment {

    /**
     * Holds HTML-formatted text built in initDate, and scrolls when it is longer than the view.
     */
    private TextView accountMessage;  //account + mobile
    private EditText oidPwd;       //旧密码

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourcesUtil.getLayout(getContext(), "dl_sdk_acc_set_account_tip"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AccDataReport.sharedInstance().sdkEventPage("账号按钮-设置用户名提示页-展示");
        initView(view);
        initDate();
        initEvent();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_set_account_tip_commit")) {
            AccDataReport.sharedInstance().sdkEventClick("账号按钮-设置用户名提示页-确认按钮-点击");
            setAccount();
        } else {
            AccDataReport.sharedInstance().sdkEventClick("账号按钮-设置用户名提示页-关闭按钮-点击");
            AccUtils.setTitleClick(this, v, getActivity());
        }
    }


    /**
     * 设置用户名提交
     * 成功后保存新的用户名和 quickToken 并关闭页面
     */
    private void setAccount() {
        PlatformUtils.closeInputMethod(getDialog());
        String pwd1 = oidPwd.getText().toString();
        if (TextUtils.isEmpty(pwd1)) {
            PlatformUtils.showToastOne(getActivity(), "请输入账号原密码");
            return;
        }
        // Only the minimum of 6 characters is checked before the password is sent.
        if (pwd1.length() < 6) {
            PlatformUtils.showToastOne(getActivity(), "密码长度为6-16位");
            return;
        }

        // Only the encoded form is passed to the network call; the plain text stays in the field.
        final String newPwd = AESUtils.encode(pwd1);
        AccountNetwork.getInstance().setAccount(getActivity(), newPwd, getArguments(),
                this, fragmentHandleAble, new OnRequestCallback<String>() {
                    @Override
                    public void onRequestSuccess(final String quickToken, final Bundle bundle) {
                        // If the fragment is no longer attached, getActivity is null and none of
                        // the storage updates below happen.
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    PlatformUtils.showToast(getActivity(), "设置用户名成功");
                                    // The new name is read from the response bundle's
                                    // CUSTOM_ACCOUNT, not from the text field. The returned
                                    // quickToken is then stored as the password.
                                    SqliteUtils.getInstance().changeRefId(getContext(), bundle.getString("CUSTOM_ACCOUNT"));
                                    SqliteUtils.getInstance().changePassword(getContext(), quickToken);
                                    AccUtils.modifyAccountPwd(getContext(), quickToken);
                                    // All storage writes are done before the other fragments are
                                    // closed, and the shared quickToken is set last.
                                    AccUtils.closeAllFragmentExceptTip(getActivity());
                                    PlatformSharedUtils.setQuickToken(getContext(), quickToken);
                                }
                            });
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
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    AccLog.e("SetAccountTipFragment-监听到返回键dismiss()");
                    dismissAllowingStateLoss();
                    return true;
                }
                return false;
            }
        });
    }

    private void initDate() {
        AccountSafetyInfo data = SqliteUtils.getInstance().getAccSafetyInfo(getContext());
        if (data == null) {
            data = AccUtils.getAccountSafetyInfo(getContext());
        }
        if (data == null) {
            AccLog.e("设置自定义账号提醒页面->查询数据库信息为空");
            fragmentHandleAble.finishActivity();
            return;
        }
        AccLog.e("设置自定义账号提醒页面->查询数据库信息:" + data.toString());

        // For name abc123 with a stored number, str becomes the coloured name, then "\n", then the
        // phone line. Without a number, only the trailing newline follows the name.
        String str = "您当前设置的用户名为：<font color='#D28119'>" + getArguments().getString("CUSTOM_ACCOUNT") + "</font>\n";
        if (!TextUtils.isEmpty(data.getMobile_number())) {
            str = str + "手机号：" + data.getMobile_number();
        }
        // Html.fromHtml treats a plain newline as whitespace, so it is turned into a <br /> tag to
        // keep the phone number on its own line.
        accountMessage.setText(Html.fromHtml(str.replace("\n", "<br />")));
    }

    private void initView(View view) {
        TitleUtils.getInstance().init(view, true, false, getTitle(), customClick);
        accountMessage = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_set_account_tip_username"));
        accountMessage.setMovementMethod(ScrollingMovementMethod.getInstance());
        oidPwd = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_set_account_tip_oid_pwd"));
        view.findViewById(ResourcesUtil.getId("dl_sdk_acc_set_account_tip_commit")).setOnClickListener(customClick);
    }

    @Override
    protected String getTitle() {
        return "提示";
    }

}
