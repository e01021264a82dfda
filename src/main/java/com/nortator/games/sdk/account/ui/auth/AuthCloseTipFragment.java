/*
 * Shows a confirmation dialog when the user tries to leave real-name verification, and reports a
 * page-view event each time its view is created. Both buttons use customClick, as does the title
 * bar, so their clicks reach onClick. Giving up closes all fragments through
 * AccUtils.closeAllFragment. Continuing only dismisses this dialog and records a click event.
 */
package com.nortator.games.sdk.account.ui.auth;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nortator.games.sdk.account.base.BaseDialogFragment;
import com.nortator.games.sdk.account.utils.AccDataReport;
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.core.ui.TitleUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

/**
 * @Description 试图关闭实名认证，由实名认证页面打开
 */

public class AuthCloseTipFragment extends BaseDialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourcesUtil.getLayout(getContext(),"dl_sdk_acc_auth_close_tip"), container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AccDataReport.sharedInstance().sdkEventPage("实名认证-关闭实名认证提示弹框-展示");

        TitleUtils.getInstance().init(view,false,true,getTitle(),customClick);
        view.findViewById(ResourcesUtil.getId("dl_sdk_acc_auth_close_tip_give_up")).setOnClickListener(customClick);
        view.findViewById(ResourcesUtil.getId("dl_sdk_acc_auth_close_tip_go_to")).setOnClickListener(customClick);

    }

    @Override
    public void onClick(View v) {
        // The two buttons share one listener, so onClick tells them apart by comparing the clicked
        // view's id with the resource ids looked up by name.
        if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_auth_close_tip_give_up")){
            AccDataReport.sharedInstance().sdkEventClick("实名认证-关闭实名认证提示弹框-放弃注册按钮-点击");
            AccUtils.closeAllFragment(getActivity());
        }else if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_auth_close_tip_go_to")){
            AccDataReport.sharedInstance().sdkEventClick("实名认证-关闭实名认证提示弹框-继续认证按钮-点击");
            // dismissAllowingStateLoss avoids the IllegalStateException that a plain dismiss
            // throws once the activity has already saved its state.
            dismissAllowingStateLoss();
        }
    }

    @Override
    protected String getTitle() {
        return "提示";
    }
}
