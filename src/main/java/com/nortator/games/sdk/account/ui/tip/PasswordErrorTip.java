/*
 * Shows the password-error dialog: it inflates its layout, reports a page view once the view
 * exists, and registers the customer-service button, the forgot-password button and the title bar
 * with customClick. onClick tells clicks apart by view id and reports each one before acting.
 * Forgot-password passes this dialog's current arguments on to the VERIFY_PHONE dialog.
 */
package com.nortator.games.sdk.account.ui.tip;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nortator.games.sdk.account.base.BaseDialogFragment;
import com.nortator.games.sdk.account.plugins.AccountPluginsUtils;
import com.nortator.games.sdk.account.utils.AccDataReport;
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.core.ui.TitleUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

/**
 * 密码错误提示页面
 */
public class PasswordErrorTip extends BaseDialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourcesUtil.getLayout(getContext(), "dl_sdk_acc_password_error_tip"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AccDataReport.sharedInstance().sdkEventPage("密码错误提示页-展示");

        initView(view);
    }

    @Override
    public void onClick(View v) {
        // Ids are looked up by name at click time through ResourcesUtil, so these strings must
        // match ids in the inflated layout.
        if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_password_error_service")) {
            AccDataReport.sharedInstance().sdkEventClick("密码错误提示页-联系客服按钮-点击");
            AccountPluginsUtils.openCustomerService(getActivity());

        } else if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_password_error_forgot_pwd")) {
            AccDataReport.sharedInstance().sdkEventClick("密码错误提示页-找回密码按钮-点击");
            fragmentHandleAble.switchDialog("VERIFY_PHONE", getArguments());

        } else {
            // Any id not matched above, such as a title bar control, is reported as a close click
            // and then handled by AccUtils.setTitleClick.
            AccDataReport.sharedInstance().sdkEventClick("密码错误提示页-关闭按钮-点击");
            AccUtils.setTitleClick(this, v, getActivity());
        }
    }

    /**
     * 初始化View事件
     */
    private void initView(View view) {
        TitleUtils.getInstance().init(view, true, false, getTitle(), customClick);
        view.findViewById(ResourcesUtil.getId("dl_sdk_acc_password_error_service")).setOnClickListener(customClick);
        view.findViewById(ResourcesUtil.getId("dl_sdk_acc_password_error_forgot_pwd")).setOnClickListener(customClick);
    }

    @Override
    protected String getTitle() {
        return "提示";
    }
}
