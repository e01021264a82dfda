/*
 * Tells the user the session must be restored and offers two ways out. The message comes from the
 * ERROR_MSG argument when present, otherwise the layout's own text stays. Switch account opens the
 * login panel with fixed arguments, and re-login delegates to AccUtils.reLogin with this fragment
 * and its handler. Back does not close the dialog but swaps it for the LANDING dialog.
 */
package com.nortator.games.sdk.account.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortator.games.sdk.account.DLLogin;
import com.nortator.games.sdk.account.base.BaseDialogFragment;
import com.nortator.games.sdk.account.utils.AccDataReport;
import com.nortator.games.sdk.account.utils.AccLog;
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.core.ui.TitleUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

public class ReLoginFragment extends BaseDialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(ResourcesUtil.getLayout(getContext(), "dl_sdk_acc_re_login"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AccDataReport.sharedInstance().sdkEventPage("重新登录页-展示");

        // 初始化视图
        initView(view);
        // 初始化监听事件
        initEvent();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_re_login_switch_account")) {// 切换账号
            AccDataReport.sharedInstance().sdkEventClick("重新登录页-切换账号按钮-点击");
            // Opens the login panel with false, an empty string and false; this page is not closed
            // here.
            DLLogin.sharedInstance().showLoginPanel(false, "", false);
        } else if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_re_login_login")) {// 重新登录
            AccDataReport.sharedInstance().sdkEventClick("重新登录页-重新登录按钮-点击");
            // Passing this fragment and fragmentHandleAble lets the re-login routine act on the
            // current dialog flow.
            AccUtils.reLogin(getActivity(), this, fragmentHandleAble);
        }
    }

    @Override
    protected String getTitle() {
        return "提示";
    }

    private void initEvent() {
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // 将所有返回键的动作在这里处理
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    AccLog.e("ReLoginFragment-监听到返回键,显示着陆页");
                    // Back is consumed and replaced by the landing dialog, opened with no
                    // arguments.
                    fragmentHandleAble.switchDialog("LANDING", null);
                    return true;
                }
                return false;
            }
        });
    }

    private void initView(View view) {
        TitleUtils.getInstance().init(view, false, true, getTitle(), customClick);
        TextView tv = (TextView) view.findViewById(ResourcesUtil.getId("dl_sdk_acc_re_login_text"));
        String text = "";
        // The null check lets this page open without arguments; then the text stays empty.
        if (getArguments() != null)
            text = getArguments().getString("ERROR_MSG", "");
        // An empty or absent message keeps the layout's default text instead of blanking the view.
        if (!TextUtils.isEmpty(text)) {
            tv.setText(text);
        }
        view.findViewById(ResourcesUtil.getId("dl_sdk_acc_re_login_switch_account")).setOnClickListener(customClick);// 切换账号
        view.findViewById(ResourcesUtil.getId("dl_sdk_acc_re_login_login")).setOnClickListener(customClick);// 重新登录
    }
}
