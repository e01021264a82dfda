/*
 * Collects a custom user name and checks it locally, in order, stopping at the first failed check
 * with a toast. A name that passes is added to the fragment's own arguments under "CUSTOM_ACCOUNT"
 * and handed to the "SET_ACCOUNT_TIP" dialog. No request is sent from here; SetAccountTipFragment
 * reads that key to display the name, and submits the change together with the old password.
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

import com.nortator.games.sdk.account.base.BaseDialogFragment;
import com.nortator.games.sdk.account.utils.AccDataReport;
import com.nortator.games.sdk.account.utils.AccLog;
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.core.ui.TitleUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 设置自定义用户名页面
 */
public class SetAccountFragment extends BaseDialogFragment {

    private EditText userName;  //自定义用户名

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourcesUtil.getLayout(getContext(), "dl_sdk_acc_set_account"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AccDataReport.sharedInstance().sdkEventPage("账号按钮-设置用户名页-展示");
        initView(view);
        initEvent();
    }

    @Override
    public void onClick(View v) {
        // Only the commit button is matched by id. Every other clicked view, including the title
        // bar ones registered through TitleUtils, is treated as a close or title click.
        if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_set_account_commit")) {
            AccDataReport.sharedInstance().sdkEventClick("账号按钮-设置用户名页-下一步按钮-点击");
            switchTip();
        } else {
            AccDataReport.sharedInstance().sdkEventClick("账号按钮-设置用户名页-关闭按钮-点击");
            AccUtils.setTitleClick(this, v, getActivity());
        }
    }

    /**
     * 用户名校验
     * 下一步  进入提示页面
     */
    private void switchTip() {
        PlatformUtils.closeInputMethod(getDialog());
        // The text is not trimmed, so spaces count toward the length and fail the first-letter
        // test. For example, "  abcd" has length 6 but starts with a space.
        String customAccount = userName.getText().toString();
        if (TextUtils.isEmpty(customAccount)) {
            PlatformUtils.showToastOne(getActivity(), "用户名不能为空");
            return;
        }
        // Only the lower bound of 6 is tested in this method. For example, "abc12" (5 chars) stops
        // here while "abc123" continues.
        if (customAccount.length() < 6) {
            PlatformUtils.showToastOne(getActivity(), "用户名长度为6-16位");
            return;
        }
        // The first character alone is matched against one ASCII letter, so "9abcde" is rejected
        // here and "abcde1" passes on.
        Pattern pattern = Pattern.compile("[a-zA-Z]");
        Matcher matcher = pattern.matcher(String.valueOf(customAccount.charAt(0)));
        if (!matcher.matches()) {
            PlatformUtils.showToastOne(getActivity(), "用户名必须以字母开头");
            return;
        }

        boolean b = AccUtils.checkCustomAccount(customAccount);
        if (!b) {
            PlatformUtils.showToastOne(getActivity(), "用户名必须包含字母和数字");
            return;
        }
        // b is reused for the second AccUtils test. Both tests must return true before the name is
        // forwarded.
        b = AccUtils.setAccount(customAccount);
        if (!b) {
            PlatformUtils.showToastOne(getActivity(), "用户名只能包含字母和数字");
            return;
        }
        Bundle bundle = getArguments();
        // The arguments bundle is changed in place and passed on, so the tip dialog sees every
        // earlier argument plus CUSTOM_ACCOUNT.
        bundle.putString("CUSTOM_ACCOUNT", customAccount);
        fragmentHandleAble.switchDialog("SET_ACCOUNT_TIP", bundle);
    }

    private void initEvent() {
        //返回键
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN of the back key is consumed and dismisses the dialog. Other
                // events return false.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    AccLog.e("SetAccountFragment-监听到返回键dismiss()");
                    dismissAllowingStateLoss();
                    return true;
                }
                return false;
            }
        });
    }

    private void initView(View view) {
        TitleUtils.getInstance().init(view, true, false, getTitle(), customClick);
        userName = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_set_account_username"));
        view.findViewById(ResourcesUtil.getId("dl_sdk_acc_set_account_commit")).setOnClickListener(customClick);
    }

    @Override
    protected String getTitle() {
        return "设置用户名";
    }

}
