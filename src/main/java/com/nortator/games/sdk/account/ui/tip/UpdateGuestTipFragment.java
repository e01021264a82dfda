/*
 * Shows a tip that asks a guest account to upgrade, with an upgrade button and the title bar's
 * close button. View setup and the back-key listener follow the same pattern as the other tip
 * dialogs. Upgrading dismisses this dialog and opens RegisterFragment in upgrade mode. Closing
 * passes the arguments to AccUtils.closeDialog.
 */
package com.nortator.games.sdk.account.ui.tip;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortator.games.sdk.account.base.BaseDialogFragment;
import com.nortator.games.sdk.account.ui.fragment.RegisterFragment;
import com.nortator.games.sdk.account.utils.AccDataReport;
import com.nortator.games.sdk.account.utils.AccLog;
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.core.ui.TitleUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

/**
 * 游客账号升级提示页面
 */
public class UpdateGuestTipFragment extends BaseDialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourcesUtil.getLayout(getContext(), "dl_sdk_acc_update_guest_tip"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AccDataReport.sharedInstance().sdkEventPage("游客升级提示页-展示");
        initView(view);
        initEvent();
    }

    @Override
    public void onClick(View v) {
        // 立即升级
        if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_tip_guest_update")) {
            AccDataReport.sharedInstance().sdkEventClick("游客升级提示页-立即升级按钮-点击");
            // Dismissal is requested first through AccUtils.delayedDismiss. The register page is
            // then built with both LOGIN_PAGE and ACCOUNT_PAGE_TAG set to UPGRADE_GUEST, and it
            // shares this dialog's fragmentHandleAble.
            AccUtils.delayedDismiss(this);
            Bundle bundle = new Bundle();
            bundle.putString("LOGIN_PAGE", "UPGRADE_GUEST");
            bundle.putString("ACCOUNT_PAGE_TAG", "UPGRADE_GUEST");
            RegisterFragment registerFragment = new RegisterFragment();
            registerFragment.setFragmentHandleAble(fragmentHandleAble);
            // Added under the tag REGISTER_COMMON with the new bundle, not with this dialog's
            // arguments.
            AccUtils.addBeginTransaction(getActivity(), registerFragment, "REGISTER_COMMON", bundle);
        } else if (v.getId() == ResourcesUtil.getId("dl_sdk_core_base_title_close")) {
            AccDataReport.sharedInstance().sdkEventClick("游客升级提示页-关闭按钮-点击");
            closePage();
        }
    }

    private void initEvent() {
        // 禁止返回键
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consumes only the back key's down event; all other events return false.
                return keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN;
            }
        });
    }

    private void initView(View view) {
        TitleUtils.getInstance().init(view, false, false, getTitle(), customClick);
        TextView tipText = (TextView) view.findViewById(ResourcesUtil.getId("dl_sdk_acc_update_guest_tip_text"));
        tipText.setMovementMethod(ScrollingMovementMethod.getInstance());
        view.findViewById(ResourcesUtil.getId("dl_sdk_acc_tip_guest_update")).setOnClickListener(customClick);
    }

    private void closePage() {
        AccLog.e("UpdateGuestTipFragment页面关闭数据:" + getArguments().toString());
        AccUtils.closeDialog(this, getArguments());
    }

    @Override
    protected String getTitle() {
        return "提示";
    }
}
